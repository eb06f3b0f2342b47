package ru.galrivex.retrascope.basis;

import java.util.ArrayList;
import java.util.List;

import ru.galrivex.fortress.util.InvariantChecks;

/**
 * A list of file names of one type (e.g. "vhd" for the input files, "cfg-graphml" for an output).
 */
public class FileNames implements Entity {
    private final String typeId;
    private final List<String> list = new ArrayList<>();

    public FileNames(String typeId) {
        InvariantChecks.checkNotNull(typeId);
        this.typeId = typeId;
    }

    public void add(String fileName) {
        InvariantChecks.checkNotNull(fileName);
        list.add(fileName);
    }

    public List<String> getList() {
        // Returns the live list, so additions by callers change this entity.
        return list;
    }

    @Override
    public String toString() {
        // Prints, for example, "vhd[a.vhd, b.vhd]".
        return typeId + list;
    }
}
