// Stand-in for the Zamia VHDL front end: an instance of an entity (the stand-in's reader builds none).
package org.zamia.instgraph;

public abstract class IGInstantiation extends IGConcurrentStatement {

    public abstract String getLabel();

    /** The module's signature, as IGManager.findModule(String) takes it. */
    public abstract String getSignature();

    public abstract int getNumMappings();

    public abstract IGMapping getMapping(int aIdx);
}
