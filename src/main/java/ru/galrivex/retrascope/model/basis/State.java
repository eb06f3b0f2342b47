package ru.galrivex.retrascope.model.basis;

/**
 * A state of a simulated model.
 */
public interface State {
}
