package ru.galrivex.retrascope.model.basis;

import java.util.Map;

import ru.galrivex.fortress.expression.NodeVariable;

/**
 * A process of a {@link Module}, which is its parent. The type is {@link StatementType#PROCESS}.
 */
public interface ModuleProcess extends Statement {

    String getName();

    /**
     * Declarations of this process, keyed by the variable node each one declares.
     */
    Map<NodeVariable, VariableDeclaration> getDeclarationMap();

    /**
     * @return <code>true</code> for a process that runs only once, at start-up
     */
    boolean isInitial();
}
