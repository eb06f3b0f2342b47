package ru.galrivex.retrascope.model.cfg;

import ru.galrivex.retrascope.model.basis.walker.ModelVisitor;

/**
 * User-defined actions on CFG statements, called by {@link CfgDfsWalker} around the walk of each
 * statement's successors and by {@link CfgBfsWalker} around their queueing.
 */
public interface CfgVisitor extends ModelVisitor {

    /**
     * Each Begin hook is paired with the End hook for the same statement; the depth-first walker
     * calls End after the statement's successors are walked.
     */
    void onBlockBegin(CfgBlockStatement block);

    void onBlockEnd(CfgBlockStatement block);

    void onSwitchBegin(CfgSwitchStatement switchStatement);

    void onSwitchEnd(CfgSwitchStatement switchStatement);

    void onCaseBegin(CfgCaseStatement caseStatement);

    void onCaseEnd(CfgCaseStatement caseStatement);

    void onWaitBegin(CfgWaitStatement wait);

    void onWaitEnd(CfgWaitStatement wait);

    void onAssertBegin(CfgAssertStatement assertStatement);

    void onAssertEnd(CfgAssertStatement assertStatement);

    void onLoopBegin(CfgLoopStatement loop);

    void onLoopEnd(CfgLoopStatement loop);
}
