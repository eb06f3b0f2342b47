// Stand-in for the Zamia VHDL front end: a type whose range is known.
package org.zamia.instgraph;

import java.util.List;

import org.zamia.SourceLocation;

public class IGTypeStatic extends IGType {

    IGTypeStatic(String aId, TypeCat aCat, String aBaseId, IGStaticValue aRange, IGType aElementType,
            IGType aIndexType, List<String> aLiterals) {
        super(aId, aCat, aBaseId, aRange, aElementType, aIndexType, aLiterals);
    }

    public IGStaticValue getStaticRange() {
        return (IGStaticValue) getRange();
    }

    public IGStaticValue getStaticLeft(SourceLocation aLocation) {
        return getStaticRange().getLeft();
    }

    public IGStaticValue getStaticAscending(SourceLocation aLocation) {
        return getStaticRange().getAscending();
    }

    public IGStaticValue getStaticHigh(SourceLocation aLocation) {
        IGStaticValue range = getStaticRange();
        return range.getAscending().isTrue() ? range.getRight() : range.getLeft();
    }

    public IGStaticValue getStaticLow(SourceLocation aLocation) {
        IGStaticValue range = getStaticRange();
        return range.getAscending().isTrue() ? range.getLeft() : range.getRight();
    }
}
