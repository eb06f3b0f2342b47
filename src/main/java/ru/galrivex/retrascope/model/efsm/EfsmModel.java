package ru.galrivex.retrascope.model.efsm;

import ru.galrivex.retrascope.basis.EntityType;
import ru.galrivex.retrascope.model.basis.Model;

/**
 * An EFSM model: its top-level {@link EfsmModule}s.
 */
public final class EfsmModel extends Model<EfsmModule> {
    /**
     * Key of this model in the entity maps that engines take as their inputs.
     */
    public static final EntityType TYPE = EntityType.get("efsm");
}
