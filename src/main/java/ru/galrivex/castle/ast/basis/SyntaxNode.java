package ru.galrivex.castle.ast.basis;

import ru.galrivex.fortress.util.InvariantChecks;

/**
 * Base of syntax tree nodes: a node carries a tag of its syntax type and a kind.
 *
 * @param <TagT> Enum class listing node tag names of this syntax type.
 */
public abstract class SyntaxNode<TagT extends Enum<TagT>> {

    /**
     * Node kinds.
     */
    public enum Kind {
        /** A node that is not a composition of other nodes. */
        BASIC
    }

    /** Class listing possible node tag field values. */
    private final Class<TagT> tagType;

    /** Node type tag. */
    private final TagT tag;

    /** Node kind. */
    private final Kind kind;

    /**
     * Constructor.
     *
     * @param tagType  Class listing possible node tag field values.
     * @param tag      Node type tag.
     * @param kind     Node kind.
     */
    protected SyntaxNode(final Class<TagT> tagType, final TagT tag, final Kind kind) {
        // All three values are required, so every node has a tag type, a tag and a kind.
        InvariantChecks.checkNotNull(tagType);
        InvariantChecks.checkNotNull(tag);
        InvariantChecks.checkNotNull(kind);

        this.tagType = tagType;
        this.tag = tag;
        this.kind = kind;
    }

    /**
     * Copy constructor.
     *
     * @param node Node to make a copy.
     */
    protected SyntaxNode(final SyntaxNode<TagT> node) {
        // Copying goes through the checking constructor. The tag and kind are enum constants, so
        // sharing them with the source is enough.
        this(node.tagType, node.tag, node.kind);
    }

    /**
     * Returns a deep copy of the node.
     *
     * @return Deep copy of the node.
     */
    @Override
    public abstract SyntaxNode<TagT> clone();
}
