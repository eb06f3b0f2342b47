// Stand-in for the Zamia VHDL front end: a failure of the front end, such as a syntax error.
package org.zamia;

public class ZamiaException extends Exception {

    private static final long serialVersionUID = 1L;

    public ZamiaException(String aMessage) {
        super(aMessage);
    }
}
