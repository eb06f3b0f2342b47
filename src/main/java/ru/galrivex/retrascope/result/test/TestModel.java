package ru.galrivex.retrascope.result.test;

import java.util.ArrayList;
import java.util.List;

import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;

/**
 * The generated tests: one {@link Test} per top module, in the order of the modules.
 */
public final class TestModel implements Entity {
    public static final EntityType TYPE = EntityType.get("test");

    private final List<Test> tests = new ArrayList<Test>();

    public void addTest(Test test) {
        // A null test is rejected here.
        InvariantChecks.checkNotNull(test);
        tests.add(test);
    }

    public List<Test> getTests() {
        // A copy, so adding to it does not add a test. The Test objects themselves are shared.
        return new ArrayList<Test>(tests);
    }
}
