package ru.galrivex.retrascope.model.cfg.walker;

import ru.galrivex.retrascope.model.cfg.CfgModel;

/**
 * Walks a CFG model with the visitor it was made for (see {@link CfgWalkerFactory}).
 */
public interface CfgWalker {

    /**
     * Walks the whole model, calling the visitor's hooks for each statement.
     */
    void start(CfgModel model);
}
