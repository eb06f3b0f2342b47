package ru.galrivex.retrascope.model.cfg;

/**
 * Types of CFG statements other than modules and processes.
 */
public enum CfgStatementType {
    /**
     * Compared through isType, next to the StatementType values used for modules and processes.
     */
    ASSERT,
    BASIC_BLOCK,
    SWITCH,
    CASE,
    WAIT,
    LOOP
}
