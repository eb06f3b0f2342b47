// Stand-in for the Zamia VHDL front end: the interpreter environment (all stand-in types are static, so it holds nothing).
package org.zamia.instgraph.interpreter;

import org.zamia.ZamiaProject;

public class IGInterpreterRuntimeEnv {

    /**
     * Both arguments are ignored here, unlike Zamia, which keeps them.
     */
    public IGInterpreterRuntimeEnv(Object aCode, ZamiaProject aProject) {
    }
}
