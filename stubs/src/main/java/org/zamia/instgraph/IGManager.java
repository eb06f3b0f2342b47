// Stand-in for the Zamia VHDL front end: the elaborated modules of a project.
package org.zamia.instgraph;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zamia.Toplevel;

public final class IGManager {

    private final Map<String, IGModule> fModules = new HashMap<>();
    private final Map<String, List<IGObject>> fEntityPorts = new HashMap<>();

    void addEntity(String aSignature, List<IGObject> aPorts) {
        fEntityPorts.put(aSignature, aPorts);
    }

    /** Returns the ports of entity LIB.ENT, null when there is no such entity. */
    List<IGObject> getEntityPorts(String aSignature) {
        return fEntityPorts.get(aSignature);
    }

    /** Registers the module under LIB.ENT(ARCH) and, as the latest architecture, under LIB.ENT. */
    void add(String aEntitySignature, IGModule aModule) {
        fModules.put(aModule.getDUUID().toCompactString(), aModule);
        fModules.put(aEntitySignature, aModule);
    }

    /** Returns null when the project holds no such module. */
    public IGModule findModule(Toplevel aTL) {
        return findModule(aTL.getDUUID().toCompactString());
    }

    public IGModule findModule(String aSignature) {
        return fModules.get(aSignature);
    }
}
