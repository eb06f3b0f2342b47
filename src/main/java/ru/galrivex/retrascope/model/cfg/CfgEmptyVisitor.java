/*
 * Gives a no-op implementation of the CFG visitor callbacks, so a concrete visitor can extend it
 * and override only the events it handles. Every callback shown has an empty body, and the status
 * is fixed at OK. Callbacks come in begin and end pairs for each element kind: root, model,
 * module, process, statement, block, switch, case, wait, assert and loop.
 */
package ru.galrivex.retrascope.model.cfg;

import ru.galrivex.retrascope.model.basis.Model;
import ru.galrivex.retrascope.model.basis.Module;
import ru.galrivex.retrascope.model.basis.ModuleProcess;
import ru.galrivex.retrascope.model.basis.Statement;

/**
 * A {@link CfgVisitor} that does nothing and always reports {@link Status#OK}; visitors override
 * the callbacks they need.
 */
@SuppressWarnings("rawtypes")
public class CfgEmptyVisitor implements CfgVisitor {

    /**
     * The status is OK whatever has been visited, so a subclass that can fail must override this
     * as well as its callbacks.
     */
    @Override
    public Status getStatus() {
        return Status.OK;
    }

    /**
     * The root callbacks take no argument, unlike the others, which receive the element being
     * entered or left.
     */
    @Override
    public void onRootBegin() {
    }

    @Override
    public void onRootEnd() {
    }

    @Override
    public void onModelBegin(Model model) {
    }

    @Override
    public void onModelEnd(Model model) {
    }

    @Override
    public void onModuleBegin(Module module) {
    }

    @Override
    public void onModuleEnd(Module module) {
    }

    @Override
    public void onProcessBegin(ModuleProcess process) {
    }

    @Override
    public void onProcessEnd(ModuleProcess process) {
    }

    @Override
    public void onStatementBegin(Statement statement) {
    }

    @Override
    public void onStatementEnd(Statement statement) {
    }

    @Override
    public void onBlockBegin(CfgBlockStatement block) {
    }

    @Override
    public void onBlockEnd(CfgBlockStatement block) {
    }

    @Override
    public void onSwitchBegin(CfgSwitchStatement switchStatement) {
    }

    @Override
    public void onSwitchEnd(CfgSwitchStatement switchStatement) {
    }

    @Override
    public void onCaseBegin(CfgCaseStatement caseStatement) {
    }

    @Override
    public void onCaseEnd(CfgCaseStatement caseStatement) {
    }

    @Override
    public void onWaitBegin(CfgWaitStatement wait) {
    }

    @Override
    public void onWaitEnd(CfgWaitStatement wait) {
    }

    @Override
    public void onAssertBegin(CfgAssertStatement assertStatement) {
    }

    @Override
    public void onAssertEnd(CfgAssertStatement assertStatement) {
    }

    @Override
    public void onLoopBegin(CfgLoopStatement loop) {
    }

    @Override
    public void onLoopEnd(CfgLoopStatement loop) {
    }
}
