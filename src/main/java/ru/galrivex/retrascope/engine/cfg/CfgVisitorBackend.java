package ru.galrivex.retrascope.engine.cfg;

import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.basis.Backend;
import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.model.cfg.CfgModel;
import ru.galrivex.retrascope.model.cfg.CfgVisitor;
import ru.galrivex.retrascope.model.cfg.walker.CfgWalkerFactory;
import ru.galrivex.retrascope.model.cfg.walker.CfgWalkerMode;
import ru.galrivex.retrascope.model.cgaa.CgaaModel;

/**
 * A backend that walks the CFG model of the entity (a CFG model, or the one inside a CGAA model)
 * with the given visitor.
 */
public final class CfgVisitorBackend implements Backend {
    private final CfgVisitor visitor;
    private final CfgWalkerMode mode;

    public CfgVisitorBackend(CfgVisitor visitor, CfgWalkerMode mode) {
        InvariantChecks.checkNotNull(visitor);
        InvariantChecks.checkNotNull(mode);

        this.visitor = visitor;
        this.mode = mode;
    }

    @Override
    public void start(Entity entity) {
        // A CGAA model is walked through the CFG model it holds; any other entity must be a
        // CfgModel, or the cast throws ClassCastException.
        CfgModel model = entity instanceof CgaaModel ? ((CgaaModel) entity).getModel() : (CfgModel) entity;
        // A new walker is made on each call, so one backend can be started several times.
        CfgWalkerFactory.newWalker(visitor, mode).start(model);
    }
}
