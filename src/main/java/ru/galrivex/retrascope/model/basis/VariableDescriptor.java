/*
 * Collects HDL facts about one variable. Its kind is fixed at construction, while the type
 * attributes (base type, bounds, direction, left and right, ranges, length) are filled in later by
 * setters. Meta-information is a string map in insertion order, and enum keys are stored under
 * their constant names. As a result, addMetaInfo(MetaInfoType.FILE_NAME, v) and
 * getMetaInfo("FILE_NAME") refer to the same entry.
 */
package ru.galrivex.retrascope.model.basis;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.util.InvariantChecks;

/**
 * HDL facts about a variable, kept as the user data of its node: its kind, its declared type
 * bounds and meta-information such as the HDL type text.
 */
public final class VariableDescriptor {

    private final VariableType variableType;
    /**
     * Keys keep their first-insertion order; putting an existing key replaces its value without
     * moving it.
     */
    private final Map<String, String> metaInfo = new LinkedHashMap<String, String>();

    /**
     * Each attribute stays null until its setter runs, and no setter rejects null, so passing null
     * clears a value.
     */
    private DataType base;
    private Node high;
    private Node low;
    private Node ascending;
    private Node left;
    private Node right;
    private Range range;
    private Range reverseRange;
    private Node length;

    public VariableDescriptor(VariableType variableType) {
        InvariantChecks.checkNotNull(variableType);
        this.variableType = variableType;
    }

    public VariableType getVariableType() {
        return variableType;
    }

    public void addMetaInfo(MetaInfoType type, String value) {
        // Stores the entry under type.name(). For example, PHASE_VAR_NAME is found again by the
        // raw string "PHASE_VAR_NAME".
        addMetaInfo(type.name(), value);
    }

    /**
     * Adds meta-information under a raw key, such as the "shift" of a bit vector's lowest index.
     */
    public void addMetaInfo(String key, String value) {
        // A null value is accepted; in that case hasMetaInfo returns true while getMetaInfo
        // returns null.
        metaInfo.put(key, value);
    }

    public String getMetaInfo(String key) {
        // Returns null both for an absent key and for a key stored with a null value; hasMetaInfo
        // tells the two apart.
        return metaInfo.get(key);
    }

    public boolean hasMetaInfo(String key) {
        return metaInfo.containsKey(key);
    }

    public void setBase(DataType base) {
        this.base = base;
    }

    public Node getHigh() {
        return high;
    }

    public void setHigh(Node high) {
        this.high = high;
    }

    public Node getLow() {
        return low;
    }

    public void setLow(Node low) {
        this.low = low;
    }

    public Node getAscending() {
        return ascending;
    }

    public void setAscending(Node ascending) {
        this.ascending = ascending;
    }

    public Node getLeft() {
        return left;
    }

    public void setLeft(Node left) {
        this.left = left;
    }

    public Node getRight() {
        return right;
    }

    public void setRight(Node right) {
        this.right = right;
    }

    public void setRange(Range range) {
        this.range = range;
    }

    public void setReverseRange(Range reverseRange) {
        this.reverseRange = reverseRange;
    }

    public void setLength(Node length) {
        this.length = length;
    }
}
