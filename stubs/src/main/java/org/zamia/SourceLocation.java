// Stand-in for the Zamia VHDL front end: a line of a source file.
package org.zamia;

public class SourceLocation {

    private final SourceFile fSF;
    private final int fLine;

    public SourceLocation(SourceFile aSF, int aLine) {
        fSF = aSF;
        fLine = aLine;
    }

    @Override
    public String toString() {
        return fSF.getFile().getPath() + ":" + fLine;
    }
}
