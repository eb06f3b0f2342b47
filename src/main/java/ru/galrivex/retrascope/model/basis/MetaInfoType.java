package ru.galrivex.retrascope.model.basis;

/**
 * Keys of meta-information; a key is stored as the constant's name.
 */
public enum MetaInfoType {
    /**
     * A key is stored as the constant's name, so renaming a constant breaks existing keys.
     */
    HDL_LANG,
    FILE_NAME,
    HDL_TYPE_STR,
    PHASE_VAR_NAME
}
