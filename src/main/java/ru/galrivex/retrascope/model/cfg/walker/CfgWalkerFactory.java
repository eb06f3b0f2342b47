/*
 * Builds CFG walkers: newWalker wraps a depth-first CfgDfsWalker over the given visitor and hands
 * back that walker's start method as the CfgWalker.
 */
package ru.galrivex.retrascope.model.cfg.walker;

import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.basis.walker.ModelWalker;
import ru.galrivex.retrascope.model.basis.walker.WalkerMode;
import ru.galrivex.retrascope.model.cfg.CfgDfsWalker;
import ru.galrivex.retrascope.model.cfg.CfgVisitor;

/**
 * Makes {@link CfgWalker}s.
 */
public final class CfgWalkerFactory {

    private CfgWalkerFactory() {
    }

    public static CfgWalker newWalker(CfgVisitor visitor, CfgWalkerMode mode) {
        // The mode must be non-null; the walker built below is depth-first.
        InvariantChecks.checkNotNull(mode);
        ModelWalker walker = new CfgDfsWalker(visitor, WalkerMode.DFS);
        return walker::start;
    }
}
