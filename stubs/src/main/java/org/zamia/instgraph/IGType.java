// Stand-in for the Zamia VHDL front end: a type or subtype. All stand-in types are static.
package org.zamia.instgraph;

import java.util.List;

import org.zamia.ZamiaException;
import org.zamia.instgraph.interpreter.IGInterpreterRuntimeEnv;

public abstract class IGType extends IGContainerItem {

    public enum TypeCat {
        INTEGER, REAL, ENUM, ARRAY
    }

    private final TypeCat fCat;
    private final String fBaseId;
    private IGStaticValue fRange;
    private final IGType fElementType;
    private final IGType fIndexType;
    private final List<String> fLiterals;

    /**
     * @param aId printed name, e.g. STD_LOGIC_VECTOR(3 DOWNTO 0)
     * @param aBaseId name of the base type, e.g. STD_LOGIC_VECTOR
     * @param aRange static range of a scalar type, null for arrays
     * @param aLiterals literals of an enumeration type
     */
    IGType(String aId, TypeCat aCat, String aBaseId, IGStaticValue aRange, IGType aElementType,
            IGType aIndexType, List<String> aLiterals) {
        super(aId);
        fCat = aCat;
        fBaseId = aBaseId;
        fRange = aRange;
        fElementType = aElementType;
        fIndexType = aIndexType;
        fLiterals = aLiterals;
    }

    public TypeCat getCat() {
        return fCat;
    }

    /** Sets the range of an enumeration type, whose bounds are values of the type itself. */
    void setRange(IGStaticValue aRange) {
        fRange = aRange;
    }

    String getBaseId() {
        return fBaseId;
    }

    List<String> getLiterals() {
        return fLiterals;
    }

    public boolean isArray() {
        return fCat == TypeCat.ARRAY;
    }

    public IGType getElementType() {
        return fElementType;
    }

    public IGType getIndexType() {
        return fIndexType;
    }

    public boolean isBit() {
        return fCat == TypeCat.ENUM && fBaseId.equals("BIT");
    }

    public boolean isBool() {
        return fCat == TypeCat.ENUM && fBaseId.equals("BOOLEAN");
    }

    public boolean isLogic() {
        return fCat == TypeCat.ENUM && (fBaseId.equals("STD_LOGIC") || fBaseId.equals("STD_ULOGIC"));
    }

    public boolean isInteger() {
        return fCat == TypeCat.INTEGER;
    }

    public boolean isDiscrete() {
        return fCat == TypeCat.INTEGER || fCat == TypeCat.ENUM;
    }

    /** The static range of a scalar type; null for an array type. */
    public IGOperation getRange() {
        return fRange;
    }

    public IGTypeStatic computeStaticType(IGInterpreterRuntimeEnv aEnv, Object aErrorMode, Object aReport)
            throws ZamiaException {
        return (IGTypeStatic) this;
    }

    public String toHRString() {
        return getId();
    }
}
