// Stand-in for the Zamia VHDL front end: an instance of an entity (the stand-in's reader builds none).
package org.zamia.instgraph;

import java.util.List;

public class IGInstantiation extends IGConcurrentStatement {

    private final String fSignature;
    private final List<IGMapping> fMappings;

    IGInstantiation(String aLabel, String aSignature, List<IGMapping> aMappings) {
        super(aLabel);
        fSignature = aSignature;
        fMappings = aMappings;
    }

    /** The module's signature, as IGManager.findModule(String) takes it. */
    public String getSignature() {
        return fSignature;
    }

    public int getNumMappings() {
        return fMappings.size();
    }

    public IGMapping getMapping(int aIdx) {
        return fMappings.get(aIdx);
    }
}
