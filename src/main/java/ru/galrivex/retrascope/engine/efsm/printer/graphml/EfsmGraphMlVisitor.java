/*
 * Writes an EFSM model as a GraphML file, with nested groups for modules and EFSMs. initFile must
 * run first, since it opens the writer that every callback prints to, and onEfsmModelEnd closes
 * it. Inside an EFSM, each state becomes an ellipse node. Each transition becomes a guard diamond
 * and an action rectangle, chained as source state, guard, action, destination state. Per-EFSM
 * maps give states and transitions small indices, which are turned into node ids qualified by
 * modelId.
 */
package ru.galrivex.retrascope.engine.efsm.printer.graphml;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import ru.galrivex.retrascope.basis.FileCreator;
import ru.galrivex.retrascope.engine.basis.GraphMlUtils;
import ru.galrivex.retrascope.model.efsm.Efsm;
import ru.galrivex.retrascope.model.efsm.EfsmModel;
import ru.galrivex.retrascope.model.efsm.EfsmModelDefaultVisitor;
import ru.galrivex.retrascope.model.efsm.EfsmModule;
import ru.galrivex.retrascope.model.efsm.EfsmState;
import ru.galrivex.retrascope.model.efsm.EfsmTransition;
import ru.galrivex.retrascope.util.ReadWriteUtils;

public class EfsmGraphMlVisitor extends EfsmModelDefaultVisitor {

    private PrintWriter printWriter;
    /**
     * Both maps are recreated in onEfsmBegin, so indices restart at 0 for each EFSM, and state or
     * transition callbacks need an EFSM to have begun.
     */
    private Map<EfsmTransition, Integer> transitionMap;
    private Map<EfsmState, Integer> stateMap;
    private int modelId;
    /**
     * groupId is not reset by initFile, so module group ids keep counting across all modules
     * visited by this instance.
     */
    private int groupId;

    public void initFile(String fileName) {
        final File graphMlFile = FileCreator.newFile(fileName);
        modelId = 0;
        printWriter = ReadWriteUtils.newPrintWriter(graphMlFile);
    }

    @Override
    public void onEfsmBegin(final Efsm efsm) {
        // Each EFSM is a group node with its own nested graph; its id uses modelId before it is
        // incremented, while nodes printed later use the incremented value.
        GraphMlUtils.printGroup(printWriter, "Efsm" + modelId, efsm.getName());
        GraphMlUtils.onGraphBegin(printWriter, "Efsm" + modelId + ":");
        stateMap = new HashMap<EfsmState, Integer>();
        transitionMap = new HashMap<EfsmTransition, Integer>();
        modelId++;
    }

    @Override
    public void onEfsmEnd(final Efsm efsm) {
        GraphMlUtils.onGraphEnd(printWriter);
        GraphMlUtils.closeGroup(printWriter);
    }

    @Override
    public void onStateBegin(EfsmState state) {
        final int idState = getStateId(state);
        GraphMlUtils.printNode(printWriter, getNodeId("State", idState), state.getId(), "ellipse", "#ffcc00");
    }

    /**
     * Hands out indices in order of first appearance. A state first met as a transition's
     * destination gets its index then, and its later onStateBegin reuses that index, so the edges
     * and the node share one id.
     */
    private int getStateId(EfsmState state) {
        Integer idState = stateMap.get(state);
        if (idState == null) {
            int sizeMap = stateMap.size();
            stateMap.put(state, sizeMap);
            return sizeMap;
        } else {
            return idState;
        }
    }

    /**
     * The node id is the prefix, the hex index and the modelId after a separator. For example,
     * state 10 in model 1 gives "Statea_1".
     */
    private String getNodeId(String prefix, int index) {
        return prefix + Integer.toHexString(index) + "_" + modelId;
    }

    @Override
    public void onTransitionBegin(EfsmTransition transition) {
        // A transition already seen keeps its index; a new one gets the current map size, e.g. 0
        // for the first transition of an EFSM.
        Integer idTransition = transitionMap.get(transition);
        if (idTransition == null) {
            int sizeMap = transitionMap.size();
            transitionMap.put(transition, sizeMap);
            idTransition = sizeMap;
        }
        final int sourceState = getStateId(transition.getSrc());
        final String guardId = getNodeId("Guard", idTransition);
        // The guard is shown in braces, using its string form.
        final String guardLabel = String.format("{%s}", transition.getGuardNode());
        GraphMlUtils.printNode(
                printWriter,
                guardId,
                guardLabel,
                "diamond",
                "#0000ff",
                GraphMlUtils.CROPPING_TEXT);
        GraphMlUtils.printEdge(printWriter, getNodeId("State", sourceState), guardId);
        final String actionId = getNodeId("Action", idTransition);
        GraphMlUtils.printNode(
                printWriter,
                actionId,
                transition.getAction().getId(),
                "rectangle",
                "#008000",
                GraphMlUtils.CROPPING_TEXT);

        GraphMlUtils.printEdge(printWriter, guardId, actionId);
        final int destinationState = getStateId(transition.getDst());
        GraphMlUtils.printEdge(printWriter, actionId, getNodeId("State", destinationState));
    }


    @Override
    public void onEfsmModelBegin(EfsmModel efsmModel) {
        // The model opens the GraphML document and its outermost graph; onEfsmModelEnd closes both
        // in reverse order and then closes the file.
        GraphMlUtils.onGraphMlBegin(printWriter);
        GraphMlUtils.onGraphBegin(printWriter);
    }

    @Override
    public void onEfsmModelEnd(EfsmModel efsmModel) {
        GraphMlUtils.onGraphEnd(printWriter);
        GraphMlUtils.onGraphMlEnd(printWriter);
        GraphMlUtils.closeGraphMlFile(printWriter);
    }

    @Override
    public void onEfsmModuleBegin(EfsmModule efsmContainer) {
        GraphMlUtils.printGroup(printWriter, "Group" + groupId, efsmContainer.getName());
        GraphMlUtils.onGraphBegin(printWriter, "Group" + groupId + ":");
        groupId++;
    }

    @Override
    public void onEfsmModuleEnd(EfsmModule efsmContainer) {
        GraphMlUtils.onGraphEnd(printWriter);
        GraphMlUtils.closeGroup(printWriter);
    }

}
