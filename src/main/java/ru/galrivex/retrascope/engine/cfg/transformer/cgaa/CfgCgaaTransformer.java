/*
 * Converts a CFG model into a CGAA model. The engine declares CFG input, CGAA output and one
 * visitor backend. In start, the input modules are copied, the copy is walked depth-first by a
 * visitor that collects transforms per module and process, and a builder turns that collected map
 * into the resulting model.
 */
package ru.galrivex.retrascope.engine.cfg.transformer.cgaa;

import java.util.Map;

import ru.galrivex.retrascope.basis.Engine;
import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;
import ru.galrivex.retrascope.engine.cfg.CfgVisitorBackend;
import ru.galrivex.retrascope.model.cfg.CfgModel;
import ru.galrivex.retrascope.model.cfg.CfgModule;
import ru.galrivex.retrascope.model.cfg.walker.CfgWalker;
import ru.galrivex.retrascope.model.cfg.walker.CfgWalkerFactory;
import ru.galrivex.retrascope.model.cfg.walker.CfgWalkerMode;
import ru.galrivex.retrascope.model.cgaa.CgaaModel;

/**
 * Implements {@link Engine} interface for
 * {@link CfgModel} to {@link CgaaModel}.
 */
public class CfgCgaaTransformer extends Engine {
    public static final String ENGINE_ID = "cfg-cgaa-transformer";

    public CfgCgaaTransformer() {
        super(ENGINE_ID);
        addInputType(CfgModel.TYPE);
        setOutputType(CgaaModel.TYPE);
        addBackend(new CfgVisitorBackend(new CgaaAllConcurrentBackend(), CfgWalkerMode.DFS));
    }

    @Override
    public Entity start(Map<EntityType, Entity> input) {
        CfgCgaaTransformerVisitor cfgInspector = new CfgCgaaTransformerVisitor();

        // The walk and the build work on a copy, so the input CFG model is left as it is.
        CfgModel cfgModel = new CfgModel();
        // The input map must hold a CFG model under CfgModel.TYPE, or getModules fails on null.
        for (CfgModule module : ((CfgModel) input.get(CfgModel.TYPE)).getModules()) {
            cfgModel.addModule((CfgModule) module.deepCopy());
        }

        CfgWalker walker = CfgWalkerFactory.newWalker(cfgInspector, CfgWalkerMode.DFS);
        walker.start(cfgModel);

        // This must follow walker.start, since the builder reads the module map the walk fills. It
        // rewrites the processes of the copied modules and keeps only parentless modules as
        // top-level ones.
        CfgCgaaTransformerBuilder cgaaBuilder = new CfgCgaaTransformerBuilder(cfgInspector.getModuleMap());
        return new CgaaModel(cgaaBuilder.build());
    }
}
