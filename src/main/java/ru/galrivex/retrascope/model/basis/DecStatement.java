package ru.galrivex.retrascope.model.basis;

import ru.galrivex.fortress.expression.NodeVariable;

/**
 * A statement that declares variables.
 */
public interface DecStatement {

    /**
     * @return the declaration of the variable or <code>null</code> if it is not declared here
     */
    Declaration getDeclaration(NodeVariable variable);
}
