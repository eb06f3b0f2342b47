// Stand-in for the Zamia VHDL front end: a hierarchical path name.
package org.zamia.util;

public class PathName {

    private final String fPath;

    public PathName(String aPath) {
        fPath = aPath;
    }

    @Override
    public String toString() {
        return fPath;
    }
}
