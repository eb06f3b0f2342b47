// Stand-in for the Zamia VHDL front end: a place in a source file (the stand-in keeps none).
package org.zamia;

public class SourceLocation {
}
