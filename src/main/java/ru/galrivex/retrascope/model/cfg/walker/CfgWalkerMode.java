package ru.galrivex.retrascope.model.cfg.walker;

/**
 * Traversal modes of a {@link CfgWalker}.
 */
public enum CfgWalkerMode {
    /** Depth-first; a statement reached on several paths is walked on each of them. */
    DFS
}
