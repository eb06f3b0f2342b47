/*
 * Holds a list of testbench sets, one per test, as an entity tagged with the TYPE constant.
 */
package ru.galrivex.retrascope.result.testbench;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;

/**
 * The printed VHDL testbenches: a set per test.
 */
public final class VhdlTestbenchModel implements Entity {
    public static final EntityType TYPE = EntityType.get("vhdl-testbench");

    private final List<Set<Testbench>> testbenches;

    public VhdlTestbenchModel(List<Set<Testbench>> testbenches) {
        // The list is copied, so later changes to the caller's list don't reach it, but the sets
        // inside are shared.
        this.testbenches = new ArrayList<Set<Testbench>>(testbenches);
    }
}
