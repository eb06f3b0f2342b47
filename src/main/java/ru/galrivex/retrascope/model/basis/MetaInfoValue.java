/*
 * Constant meta-information values; the private constructor prevents any instances.
 */
package ru.galrivex.retrascope.model.basis;

/**
 * Values of meta-information.
 */
public final class MetaInfoValue {
    public static final String LANG_VHDL = "VHDL";

    private MetaInfoValue() {
    }
}
