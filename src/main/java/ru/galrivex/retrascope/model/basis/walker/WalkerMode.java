package ru.galrivex.retrascope.model.basis.walker;

/**
 * Traversal modes of a {@link ModelWalker}.
 */
public enum WalkerMode {
    /** Depth-first; a statement reached on several paths is walked on each of them. */
    DFS,
    /** Depth-first; every statement is walked once. */
    DFS_NO_RPT,
    /** Breadth-first; every statement is walked once. */
    BFS
}
