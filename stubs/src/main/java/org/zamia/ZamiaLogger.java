// Stand-in for the Zamia VHDL front end: the log set-up (the stand-in writes no log).
package org.zamia;

import org.apache.log4j.Level;

public final class ZamiaLogger {

    private ZamiaLogger() {}

    public static void setup(Level aLevel) {
    }
}
