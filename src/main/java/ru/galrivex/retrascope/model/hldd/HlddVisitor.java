package ru.galrivex.retrascope.model.hldd;

/**
 * Callbacks of {@link HlddWalker}. They nest as model &gt; module &gt; process &gt; hldd &gt; root
 * &gt; node, and a node is either a condition (value &gt; node, for each value edge) or an
 * assignment.
 */
public interface HlddVisitor {
    void onModelBegin(HlddModel model);

    void onModelEnd(HlddModel model);

    void onModuleBegin(HlddModule module);

    void onModuleEnd(HlddModule module);

    void onProcessBegin(HlddProcess process);

    void onProcessEnd(HlddProcess process);

    void onHlddBegin(Hldd hldd);

    void onHlddEnd(Hldd hldd);

    /**
     * onRootBegin comes just before the root's onNodeBegin, and onRootEnd just after its
     * onNodeEnd.
     */
    void onRootBegin(HlddNode rootNode);

    void onRootEnd(HlddNode rootNode);

    void onNodeBegin(HlddNode node);

    void onNodeEnd(HlddNode node);

    void onConditionBegin(HlddNode node);

    void onConditionEnd(HlddNode node);

    /**
     * Receives the value edge node; its single child is then visited as a node.
     */
    void onValueBegin(HlddNode node);

    void onValueEnd(HlddNode node);

    void onAssignmentBegin(HlddNode node);

    void onAssignmentEnd(HlddNode node);
}
