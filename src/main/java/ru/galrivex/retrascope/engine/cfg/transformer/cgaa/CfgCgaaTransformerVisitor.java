package ru.galrivex.retrascope.engine.cfg.transformer.cgaa;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;
import ru.galrivex.retrascope.model.basis.Module;
import ru.galrivex.retrascope.model.basis.ModuleProcess;
import ru.galrivex.retrascope.model.basis.Statement;
import ru.galrivex.retrascope.model.cfg.CfgAssertStatement;
import ru.galrivex.retrascope.model.cfg.CfgBlockStatement;
import ru.galrivex.retrascope.model.cfg.CfgCaseStatement;
import ru.galrivex.retrascope.model.cfg.CfgEmptyVisitor;
import ru.galrivex.retrascope.model.cfg.CfgLoopStatement;
import ru.galrivex.retrascope.model.cfg.CfgModule;
import ru.galrivex.retrascope.model.cfg.CfgProcess;
import ru.galrivex.retrascope.model.cfg.CfgSwitchStatement;
import ru.galrivex.retrascope.model.cfg.CfgUtils;
import ru.galrivex.retrascope.model.cfg.CfgWaitStatement;
import ru.galrivex.retrascope.util.LogMessage;

/**
 * Collects, per module and per process, the transforms that rebuild each process in CGAA form.
 * The paths of a process are followed depth-first, so the transform of a switch occurrence comes
 * right before those of the switches that follow each of its cases. Loops are unrolled
 * ({@link CfgUtils#unrollLoop}). Asserts and the wait ending a path are left out; other waits are
 * not supported.
 */
public final class CfgCgaaTransformerVisitor extends CfgEmptyVisitor {
    /**
     * The insertion order keeps modules and processes in walk order, which is the order the
     * builder rebuilds them in.
     */
    private final Map<CfgModule, Map<CfgProcess, List<CfgTransform>>> moduleMap = new LinkedHashMap<>();

    public Map<CfgModule, Map<CfgProcess, List<CfgTransform>>> getModuleMap() {
        return moduleMap;
    }

    @Override
    public void onModuleBegin(Module module) {
        // This must run before the processes of the module are visited, or the lookup in
        // onProcessBegin finds no map.
        moduleMap.put((CfgModule) module, new LinkedHashMap<CfgProcess, List<CfgTransform>>());
    }

    @Override
    public void onProcessBegin(ModuleProcess process) {
        List<CfgTransform> transforms = new LinkedList<>();
        List<CfgBlockStatement> blocks = addTransforms(transforms, getChildren(process, new ArrayList<Statement>()),
                new LinkedList<CfgBlockStatement>(), new ArrayDeque<CfgCaseStatement>());

        // No transform means the process has no switch; then the returned blocks are all the
        // blocks of the process, never null.
        if (transforms.isEmpty()) {
            transforms.add(new CfgTransform(blocks));
        }
        moduleMap.get((CfgModule) process.getParent()).put((CfgProcess) process, transforms);
    }

    /**
     * Follows the statements left on a path. Returns all the blocks of the path when no switch is
     * left on it; otherwise adds the transforms of the first switch and of what follows its cases,
     * and returns null.
     */
    private List<CfgBlockStatement> addTransforms(List<CfgTransform> transforms, List<Statement> rest,
            List<CfgBlockStatement> blocks, Deque<CfgCaseStatement> cases) {
        // Each call extends its own copy, so sibling cases never share a path.
        List<CfgBlockStatement> path = new LinkedList<>(blocks);

        for (int i = 0; i < rest.size(); i++) {
            Statement statement = rest.get(i);

            if (statement instanceof CfgBlockStatement) {
                path.add((CfgBlockStatement) statement);
            } else if (statement instanceof CfgSwitchStatement) {
                Map<CfgCaseStatement, List<CfgBlockStatement>> terminals = new LinkedHashMap<>();
                // The terminals map is filled after the transform is added. The transform holds
                // the same map, so it sees the entries, and it stays ahead of the transforms of
                // nested switches.
                transforms.add(new CfgTransform((CfgSwitchStatement) statement, path, cases, terminals));

                List<Statement> after = rest.subList(i + 1, rest.size());
                for (int j = 0; j < statement.getStatementNum(); j++) {
                    CfgCaseStatement caseStatement = (CfgCaseStatement) statement.getStatement(j);
                    // Each case gets its own copy of the stack, so a sibling's push is not seen.
                    Deque<CfgCaseStatement> caseStack = new ArrayDeque<>(cases);
                    caseStack.push(caseStatement);

                    List<CfgBlockStatement> pathBlocks =
                            addTransforms(transforms, getChildren(caseStatement, after), path, caseStack);
                    // Null means another switch lay on this case's path, and that switch's
                    // transform records the terminals.
                    if (pathBlocks != null) {
                        terminals.put(caseStatement, pathBlocks);
                    }
                }
                return null;
            } else if (statement instanceof CfgLoopStatement) {
                List<Statement> unrolled = CfgUtils.unrollLoop((CfgLoopStatement) statement);
                // The unrolled list is extended in place, so unrollLoop must return a mutable
                // list.
                unrolled.addAll(rest.subList(i + 1, rest.size()));
                return addTransforms(transforms, unrolled, path, cases);
            } else if (!(statement instanceof CfgAssertStatement || isLast(statement, i, rest))) {
                throw RetrascopeRuntimeException.makeException(LogMessage.UNSUPPORTED_TYPE, statement.getType());
            }
        }

        return path;
    }

    /**
     * A wait that ends a path suspends the process until it runs again from its top, as the
     * closing wait on the sensitivity list does.
     */
    private static boolean isLast(Statement statement, int index, List<Statement> rest) {
        return statement instanceof CfgWaitStatement && index == rest.size() - 1;
    }

    /**
     * The statements left on a path that enters the statement: its children, then those after it.
     */
    public static List<Statement> getChildren(Statement statement, List<Statement> after) {
        List<Statement> children = new ArrayList<>();
        for (int i = 0; i < statement.getStatementNum(); i++) {
            children.add(statement.getStatement(i));
        }
        children.addAll(after);
        return children;
    }
}
