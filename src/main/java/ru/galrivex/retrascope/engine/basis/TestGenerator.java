package ru.galrivex.retrascope.engine.basis;

import ru.galrivex.retrascope.result.test.Test;
import ru.galrivex.retrascope.result.test.TestCoverage;

/**
 * Generates a test for one model and reports the coverage it reached.
 */
public abstract class TestGenerator {
    /**
     * Builds the test for the model this generator serves.
     */
    public abstract Test generateTest();

    public abstract TestCoverage getCoverage();
}
