/*
 * Represents a loop in the CFG. The loop type, the stay-in-loop condition and the counter's init
 * and step assignments are stored as fields, while the body is kept as the children inherited from
 * the sequential statement. Copies and descriptions are built from these four fields plus the
 * children.
 */
package ru.galrivex.retrascope.model.cfg;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.printer.ExprTreePrinter;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.basis.Assignment;
import ru.galrivex.retrascope.model.basis.Statement;

/**
 * A CFG loop: the counter's initialization, the condition to stay in the loop, the counter's step
 * and the body as children.
 */
public final class CfgLoopStatement extends CfgSequentialStatement {

    /**
     * FOR is the only loop kind.
     */
    public enum Type {
        FOR
    }

    private final Type loopType;
    private final Node condition;
    private final Assignment init;
    private final Assignment increment;

    /**
     * All four arguments are required; a null fails the invariant check before any field is set.
     */
    public CfgLoopStatement(Type loopType, Node condition, Assignment init, Assignment increment) {
        InvariantChecks.checkNotNull(loopType);
        InvariantChecks.checkNotNull(condition);
        InvariantChecks.checkNotNull(init);
        InvariantChecks.checkNotNull(increment);
        this.loopType = loopType;
        this.condition = condition;
        this.init = init;
        this.increment = increment;
    }

    /**
     * The superclass copies the body deeply and gives it new ids, but the condition and both
     * assignments are the same objects as in the source loop.
     */
    private CfgLoopStatement(CfgLoopStatement statement) {
        super(statement);
        loopType = statement.loopType;
        condition = statement.condition;
        init = statement.init;
        increment = statement.increment;
    }

    public Type getLoopType() {
        return loopType;
    }

    public Node getCondition() {
        return condition;
    }

    public Assignment getInit() {
        return init;
    }

    public Assignment getIncrement() {
        return increment;
    }

    @Override
    public Enum<?> getType() {
        // The type is CfgStatementType.LOOP, not a StatementType value.
        return CfgStatementType.LOOP;
    }

    @Override
    public Statement deepCopy() {
        return new CfgLoopStatement(this);
    }

    /**
     * E.g. "FOR i := 0; (i >= 0) and (i <= 7); i := i + 1".
     */
    @Override
    public String getDescription(ExprTreePrinter printer) {
        // The four parts are joined with "; ". Both assignments are printed as "target := value",
        // and the condition is rendered by the given printer.
        return String.format("%s %s; %s; %s", loopType,
                init.getSeparatedDescription(printer, ":="), printer.toString(condition),
                increment.getSeparatedDescription(printer, ":="));
    }
}
