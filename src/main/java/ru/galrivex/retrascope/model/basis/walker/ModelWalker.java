package ru.galrivex.retrascope.model.basis.walker;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.basis.Model;
import ru.galrivex.retrascope.model.basis.Module;
import ru.galrivex.retrascope.model.basis.ModuleProcess;
import ru.galrivex.retrascope.model.basis.Statement;
import ru.galrivex.retrascope.model.basis.StatementType;

/**
 * The abstract traversal algorithm on models, i.e. on {@link Model}, {@link Module} and
 * {@link Statement} type elements.
 *
 */
public abstract class ModelWalker {

    /* Visitor implements user defined traversal actions */
    private final ModelVisitor visitor;

    /* Walker mode */
    private final WalkerMode mode;

    /* The set of visited nodes */
    private final Set<String> visited = new LinkedHashSet<String>();

    /**
     * Generates {@link ModelWalker}.
     *
     * @param visitor
     *              - user defined visitor
     * @param mode
     *              - a {@link ModelWalker} <code>WalkerMode</code>
     * @throws IllegalArgumentException
     *              - if any argument is <code>null</code>
     */
    ModelWalker(ModelVisitor visitor, WalkerMode mode) {
        // Both arguments are required. Every traversal step reads the visitor's status and the
        // mode, so neither may be null.
        InvariantChecks.checkNotNull(visitor);
        InvariantChecks.checkNotNull(mode);

        this.visitor = visitor;
        this.mode = mode;
    }

    public ModelVisitor getVisitor() {
        return visitor;
    }

    WalkerMode getMode() {
        return mode;
    }

    /**
     * This returns the live set, not a copy. Ids are kept in insertion order and duplicates are
     * ignored.
     */
    Collection<String> getVisited() {
        return visited;
    }

    void addVisited(String visitedId) {
        InvariantChecks.checkNotNull(visitedId);
        visited.add(visitedId);
    }

    /**
     * Callers can pre-seed ids before a walk so that DFS_NO_RPT treats those statements as already
     * visited. A null id in the collection fails the per-id check, and ids before it stay
     * recorded.
     */
    public void addVisited(Collection<String> visitedIds) {
        InvariantChecks.checkNotNull(visitedIds);
        for (String visitedId : visitedIds) {
            addVisited(visitedId);
        }
    }

    /**
     * The algorithm starting method for {@link Model}.
     *
     * @param node
     *            - {@link Model} type element
     * @throws IllegalArgumentException
     *            - if a <code>Model</code> is <code>null</code>
     */
    public void start(Model node) {
        InvariantChecks.checkNotNull(node);

        // The status is read again after every visitor callback, so the callback itself may change
        // it. ABORT stops at once and skips onRootEnd. Any status other than OK or ABORT skips the
        // model but still calls onRootEnd.
        getVisitor().onRootBegin();
        if (isStatus(ModelVisitor.Status.ABORT)) {
            return;
        }

        if (isStatus(ModelVisitor.Status.OK)) {
            visitModel(node);
            if (isStatus(ModelVisitor.Status.ABORT)) {
                return;
            }
        }
        getVisitor().onRootEnd();
    }

    /**
     * The algorithm starting method for {@link StatementType} type elements.
     *
     * @param node
     *            - model element
     * @throws IllegalArgumentException
     *            - if node is <code>null</code>
     */
    public void start(Statement node) {
        InvariantChecks.checkNotNull(node);

        // This uses the same status rules as start(Model): ABORT skips onRootEnd, and any status
        // other than OK or ABORT skips only the node.
        getVisitor().onRootBegin();

        if (isStatus(ModelVisitor.Status.ABORT)) {
            return;
        }

        if (isStatus(ModelVisitor.Status.OK)) {
            visitNode(node);
            if (isStatus(ModelVisitor.Status.ABORT)) {
                return;
            }
        }

        getVisitor().onRootEnd();
    }

    /**
     * Model element walking.
     *
     * @param node
     *         - model element
     * @throws IllegalArgumentException
     *         - if a node is <code>null</code>
     */
    public void visitNode(Statement node) {
        InvariantChecks.checkNotNull(node);
        getVisitor().onStatementBegin(node);

        // The casts depend on MODULE and PROCESS statements being Module and ModuleProcess
        // instances. Every other type is left to the subclass.
        if (node.getType().equals(StatementType.MODULE)) {
            visitModule((Module) node);
        } else if (node.getType().equals(StatementType.PROCESS)) {
            visitProcess((ModuleProcess) node);
        } else {
            visitModelStatement(node);
        }

        getVisitor().onStatementEnd(node);
        /* Go to next statement. */
        goToNextStatement();
    }

    /**
     * Walks a statement that is neither a module nor a process.
     *
     * @param node
     *         - model statement
     */
    protected abstract void visitModelStatement(Statement node);

    protected abstract void processChildren(Statement node);

    protected abstract void goToNextStatement();

    /**
     * Checks status.
     *
     * @param status
     *            - status
     * @return <code>true</code> if the visitor status equals the given one else <code>false</code>
     */
    boolean isStatus(ModelVisitor.Status status) {
        // The status is compared with equals on each call, so a value set by the most recent
        // callback takes effect immediately.
        return getVisitor().getStatus().equals(status);
    }

    /*
     * Models traversal.
     */
    private void visitModel(Model model) {
        getVisitor().onModelBegin(model);
        if (isStatus(ModelVisitor.Status.ABORT)) {
            return;
        }

        if (isStatus(ModelVisitor.Status.OK)) {
            Collection<Module> modules = model.getModules();
            for (Module module : modules) {
                visitModule(module);
                if (isStatus(ModelVisitor.Status.ABORT)) {
                    return;
                }
            }
        }

        getVisitor().onModelEnd(model);
    }

    /*
     * Modules traversal.
     */
    private void visitModule(Module module) {
        getVisitor().onModuleBegin(module);
        if (isStatus(ModelVisitor.Status.ABORT)) {
            return;
        }

        // The order is fixed: all processes of a module are walked before its sub-modules. An
        // ABORT anywhere ends the module without onModuleEnd.
        if (isStatus(ModelVisitor.Status.OK)) {
            /* Walk statements. */
            Collection<ModuleProcess> processes = module.getProcesses();
            for (ModuleProcess process : processes) {
                visitProcess(process);
                if (isStatus(ModelVisitor.Status.ABORT)) {
                    return;
                }
            }

            /* Walk sub-modules. */
            Collection<Module> modules = module.getModules();
            for (Module subModule : modules) {
                visitModule(subModule);
                if (isStatus(ModelVisitor.Status.ABORT)) {
                    return;
                }
            }
        }
        getVisitor().onModuleEnd(module);
    }

    /*
     * Processes traversal.
     */
    protected void visitProcess(ModuleProcess node) {
        getVisitor().onProcessBegin(node);
        // processStatement returns true only on ABORT. In that case onProcessEnd is not called.
        boolean forceExit = processStatement(node);
        if (forceExit) {
            return;
        }
        getVisitor().onProcessEnd(node);
    }

    /*
     * Statements traversal.
     */
    protected boolean processStatement(Statement node) {
        // This check comes before processChildren, so a visitor that aborts in its Begin callback
        // prevents the children from being walked.
        if (isStatus(ModelVisitor.Status.ABORT)) {
            return true;
        }

        // A status that is neither OK nor ABORT skips the children but returns false. The caller's
        // End callback still runs.
        if (isStatus(ModelVisitor.Status.OK)) {
            /* Walk sub-statements. */
            processChildren(node);
            if (isStatus(ModelVisitor.Status.ABORT)) {
                return true;
            }
        }

        return false;
    }
}
