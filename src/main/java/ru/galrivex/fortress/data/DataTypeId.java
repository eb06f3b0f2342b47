/*
 * Names the family of a data type; DataType adds the width for BIT_VECTOR and the key and value
 * types for MAP.
 */
package ru.galrivex.fortress.data;

public enum DataTypeId {
    LOGIC_BOOLEAN,
    LOGIC_INTEGER,
    LOGIC_REAL,
    BIT_VECTOR,
    MAP,
    UNKNOWN
}
