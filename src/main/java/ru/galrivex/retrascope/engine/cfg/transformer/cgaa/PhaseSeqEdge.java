package ru.galrivex.retrascope.engine.cfg.transformer.cgaa;

/**
 * An edge of a process phase graph: the process may pass from the source phase to the destination
 * phase in one run. Each edge is a distinct object, as the graph requires.
 */
public final class PhaseSeqEdge {
}
