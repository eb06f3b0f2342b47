// Stand-in for the Zamia VHDL front end: a failure of the design database (the stand-in keeps none).
package org.zamia.zdb;

public class ZDBException extends Exception {

    private static final long serialVersionUID = 1L;
}
