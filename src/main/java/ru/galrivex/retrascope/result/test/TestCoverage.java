package ru.galrivex.retrascope.result.test;

/**
 * The coverage a test reaches on a model.
 */
public abstract class TestCoverage {
}
