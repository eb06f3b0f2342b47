/*
 * A case branch of a CFG switch. Its selecting values, or its default flag, live in a CfgCaseData,
 * and isDefault, getValues and getDescription all delegate to that data. deepCopy goes through the
 * private copy constructor.
 */
package ru.galrivex.retrascope.model.cfg;

import java.util.Collection;
import java.util.Set;

import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.printer.ExprTreePrinter;
import ru.galrivex.retrascope.model.basis.Statement;

/**
 * A case of a {@link CfgSwitchStatement}: the values selecting it (or "default") and the body as
 * children.
 */
public final class CfgCaseStatement extends CfgSequentialStatement {

    private final CfgCaseData data;

    public CfgCaseStatement(NodeValue value) {
        data = new CfgCaseData(value);
    }

    public CfgCaseStatement(boolean isDefault) {
        data = new CfgCaseData(isDefault);
    }

    public CfgCaseStatement(Collection<NodeValue> values) {
        data = new CfgCaseData(null, values);
    }

    private CfgCaseStatement(CfgCaseStatement statement) {
        // The superclass part is copied first, then a new CfgCaseData is built from the source
        // statement's data.
        super(statement);
        data = new CfgCaseData(statement.data);
    }

    public boolean isDefault() {
        return data.isValueFree();
    }

    public Set<NodeValue> getValues() {
        return data.getValues();
    }

    @Override
    public Enum<?> getType() {
        // CfgDfsWalker switches on this constant to call onCaseBegin and onCaseEnd for the node.
        return CfgStatementType.CASE;
    }

    @Override
    public Statement deepCopy() {
        return new CfgCaseStatement(this);
    }

    @Override
    public String getDescription(ExprTreePrinter printer) {
        return data.getDescription(printer);
    }
}
