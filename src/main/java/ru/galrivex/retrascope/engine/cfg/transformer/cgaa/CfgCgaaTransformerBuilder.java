package ru.galrivex.retrascope.engine.cfg.transformer.cgaa;

import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.basis.MetaInfoType;
import ru.galrivex.retrascope.model.cfg.CfgBlockStatement;
import ru.galrivex.retrascope.model.cfg.CfgCaseStatement;
import ru.galrivex.retrascope.model.cfg.CfgModel;
import ru.galrivex.retrascope.model.cfg.CfgModule;
import ru.galrivex.retrascope.model.cfg.CfgProcess;
import ru.galrivex.retrascope.model.cfg.CfgStatement;
import ru.galrivex.retrascope.model.cfg.CfgSwitchStatement;
import ru.galrivex.retrascope.model.cfg.CfgUtils;
import ru.galrivex.retrascope.util.ModelTransformUtils;

/**
 * Rebuilds a CFG model in CGAA form from transforms collected per module and per process, replacing
 * the processes of the given modules with new ones.
 */
final class CfgCgaaTransformerBuilder {
    private static final String PHASE_VAR_SUFFIX = "_phase";

    private final Map<CfgModule, Map<CfgProcess, List<CfgTransform>>> moduleMap;

    public CfgCgaaTransformerBuilder(Map<CfgModule, Map<CfgProcess, List<CfgTransform>>> moduleMap) {
        InvariantChecks.checkNotNull(moduleMap);

        this.moduleMap = moduleMap;
    }
    
    private Map<CfgModule, Map<CfgProcess, List<CfgTransform>>> getModuleMap() {
        return Collections.unmodifiableMap(moduleMap);
    }
    
    public CfgModel build() {
        CfgModel model = new CfgModel();
        // Every module is rebuilt, but only modules without a parent become top-level modules of
        // the result.
        for (CfgModule module : getModuleMap().keySet()) {
            buildModule(module);

            if (module.getParent() == null) {
                model.addModule(module);
            }
        }
        
        return model;
    }

    /**
     * The termination and case maps are fresh per module, so cases from one module never receive
     * blocks from another.
     */
    private void buildModule(CfgModule module) {
        // The assignments are grouped by the case statements where they located.
        Map<CfgCaseStatement, List<CfgBlockStatement>> terminations = new LinkedHashMap<>();
        Map<CfgCaseStatement, List<CfgCaseStatement>> caseMap = new LinkedHashMap<>();

        // Translate each CFG process within the module into CGAA format
        final Map<CfgProcess, List<CfgTransform>> processMap = getModuleMap().get(module);
        // A module absent from the map would give a null process map and fail in the loop.
        applyTransformations(terminations, caseMap, module, processMap);
    }

    private void applyTransformations(
            Map<CfgCaseStatement, List<CfgBlockStatement>> terminations,
            Map<CfgCaseStatement, List<CfgCaseStatement>> caseMap,
            CfgModule module, Map<CfgProcess, List<CfgTransform>> ptMap) {
        for (Map.Entry<CfgProcess, List<CfgTransform>> entry : ptMap.entrySet()) {
            CfgProcess oldProcess = entry.getKey();
            // A fresh process keeps the sensitivity list, initial flag and declarations of the old
            // one, while its statements are rebuilt from the transforms. It has a single phase.
            CfgProcess process = new CfgProcess(oldProcess.getSensitivityList(), oldProcess.isInitial());
            process.setVariablesMapping(oldProcess.getDeclarationMap());
            process.addMetaInfo(MetaInfoType.PHASE_VAR_NAME, process.getId() + PHASE_VAR_SUFFIX);
            module.add(process);
            module.remove(oldProcess);

            buildCfgControlPart(process, terminations, caseMap, entry.getValue());
            // The termination map is shared across all processes of the module; a case that got its
            // blocks on an earlier pass has a successor now and is skipped.
            buildCfgDataPart(terminations);
        }
    }
    
    private void buildCfgDataPart(Map<CfgCaseStatement, List<CfgBlockStatement>> map) {
        for (Map.Entry<CfgCaseStatement, List<CfgBlockStatement>> entry : map.entrySet()) {
            final CfgCaseStatement newCase = entry.getKey();

            // Append blocks from terminal case statements
            if (CfgUtils.getSuccessors(newCase).isEmpty()) {
                final List<CfgBlockStatement> termBlocks = entry.getValue();
                if (!termBlocks.isEmpty()) {
                    addBlocksAfterCase(newCase, termBlocks);
                }
            }
        }
    }

    private void addBlocksAfterCase(CfgCaseStatement caseNode, List<CfgBlockStatement> blocks) {
        for (CfgBlockStatement block : blocks) {
            // Each target gets its own deep copy, so one source block can sit under several new
            // cases without sharing nodes.
            CfgBlockStatement blockCopy = (CfgBlockStatement) block.deepCopy();
            caseNode.add(blockCopy);
        }
    }
    
    private void buildCfgControlPart(CfgProcess process,
            Map<CfgCaseStatement, List<CfgBlockStatement>> terminals,
            Map<CfgCaseStatement, List<CfgCaseStatement>> caseMap,
            List<CfgTransform> transforms) {
        for (CfgTransform transform : transforms) {
            // Sequential block statements used for transformation
            if (transform.containsSwitch()) {
                // A switch transform runs before the map transform because the map lookup needs
                // the new cases registered in the case map.
                applySwitchTransform(process, caseMap, transform);
            } else {
                applyNonSwitchTransform(process, transform);
            }

            // Block statements belonging to another switch case
            if (transform.containsMap()) {
                applyMapTransform(terminals, caseMap, transform);
            }
        }
    }
    
    private void applyMapTransform(Map<CfgCaseStatement, List<CfgBlockStatement>> terminals, 
            Map<CfgCaseStatement, List<CfgCaseStatement>> caseMap, CfgTransform transform) {
        Map<CfgCaseStatement, List<CfgBlockStatement>> map = transform.getMap();
        for (Map.Entry<CfgCaseStatement, List<CfgBlockStatement>> entry : map.entrySet()) {

            // Retrieve new CGAA-like case statement
            final List<CfgCaseStatement> newCases = caseMap.get(entry.getKey());
            for (CfgCaseStatement newCase : newCases) {
                // Some of the default cases may have no terminations
                if (CfgUtils.getSuccessors(newCase).isEmpty() && !terminals.containsKey(newCase)) {
                    terminals.put(newCase, entry.getValue());
                }
            }
        }
    }

    private void applyNonSwitchTransform(CfgProcess process, CfgTransform transform) {
        List<CfgBlockStatement> blocks = transform.getBlocks();
        
        // Build control-flow by analogy of the original one
        for (int i = 0; i < blocks.size(); ++i) {
            final CfgBlockStatement oldBlock = blocks.get(i);
            final CfgBlockStatement newBlock = new CfgBlockStatement(oldBlock.getAssignments(), oldBlock.isConcurrent());

            process.add(newBlock, i); // insert zero-based indexed block statement
        }
    }

    private void applySwitchTransform(CfgProcess process, 
            Map<CfgCaseStatement, List<CfgCaseStatement>> caseMap, CfgTransform transform) {
        final CfgSwitchStatement oldSwitch = transform.getSwitchNode();
        // Only non-concurrent blocks feed the backward substitution of the condition.
        final List<CfgBlockStatement> blocks = getBlocking(transform.getBlocks());
        final Deque<CfgCaseStatement> cases = transform.getCases();

        final Node condition = oldSwitch.getCondition();
        // An event-driven switch keeps only its first event; other events are dropped.
        CfgSwitchStatement newSwitch = oldSwitch.hasEvents() ?
            new CfgSwitchStatement(oldSwitch.getEventList().getEvents().iterator().next()) :
            new CfgSwitchStatement(ModelTransformUtils.substituteBackward(blocks, condition));

        // Create new case statements for the replaced switch construction
        for (int i = 0; i < oldSwitch.getStatementNum(); ++i) {
            final CfgCaseStatement oldCase = (CfgCaseStatement) oldSwitch.getStatement(i);

            CfgCaseStatement newCase = oldCase.isDefault() ? 
                new CfgCaseStatement(oldCase.isDefault()) : new CfgCaseStatement(oldCase.getValues());

            newSwitch.add(newCase);

            // One old case can map to several new cases when its switch is rebuilt more than once.
            if (caseMap.containsKey(oldCase)) {
                caseMap.get(oldCase).add(newCase);
            } else {
                caseMap.put(oldCase, new LinkedList<>(Collections.singleton(newCase)));
            }
        }

        // Check if we have to add this switch construction manually (no cases given)
        if (cases.isEmpty()) {
            // Assume that it's the only switch construction within the entire process
            newSwitch.setParent(process);
        } else {
            // The first queued case decides where the new switch goes, through the new cases built
            // from it.
            CfgCaseStatement firstCase = cases.peek();

            List<CfgCaseStatement> terminalCases = caseMap.get(firstCase);
            List<CfgCaseStatement> noChildrenCases = new LinkedList<>();
            for (CfgCaseStatement termCase : terminalCases) {
                // Get the cases without children case statements 
                if (CfgUtils.getSuccessors(termCase).isEmpty()) {
                    noChildrenCases.add(termCase);
                }
            }

            // With no leaf case the new switch is created but never attached.
            if (noChildrenCases.size() == 1) {
                // Only one newly created case to append 
                newSwitch.setParent(noChildrenCases.get(0));
            } else if (noChildrenCases.size() > 1) {
                CfgSwitchStatement switchParent = (CfgSwitchStatement) noChildrenCases.get(0).getParent();
                CfgStatement parentOfSwitch = switchParent.getParent();

                // With several leaf cases the switch is placed right after their common parent
                // switch rather than inside any one case.
                parentOfSwitch.add(newSwitch, parentOfSwitch.indexOf(switchParent) + 1);
            }
        }
    }

    private List<CfgBlockStatement> getBlocking(List<CfgBlockStatement> list) {
        List<CfgBlockStatement> blocking = new LinkedList<>();

        for (CfgBlockStatement block : list) {
            if (!block.isConcurrent()) {
                blocking.add(block);
            }
        }

        return blocking;
    }
}
