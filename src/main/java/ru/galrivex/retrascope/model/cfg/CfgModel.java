package ru.galrivex.retrascope.model.cfg;

import ru.galrivex.retrascope.basis.EntityType;
import ru.galrivex.retrascope.model.basis.Model;

/**
 * A control-flow graph model: its top-level {@link CfgModule}s.
 */
public final class CfgModel extends Model<CfgModule> {
    /**
     * The key "cfg" names this kind of model.
     */
    public static final EntityType TYPE = EntityType.get("cfg");
}
