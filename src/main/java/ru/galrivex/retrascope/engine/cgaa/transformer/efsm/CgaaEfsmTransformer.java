/*
 * Builds an EFSM model from a CGAA model, one EFSM per module process. initialize unwraps the
 * control flow graph inside the CGAA model and puts it in the inputs for the walker passes. It
 * also creates four walkers that share clock and state-variable maps, and reads the command-line
 * options. getOutput mirrors the module tree, then reads the paths and variables the walkers
 * collected. For each process it forms states, either by enumerating the values of state-like
 * variables or by orthogonalizing path preconditions, and then grows transitions from a worklist
 * of states, checking each path guard with a solver. The fields efsm, srcPathMap, canBeSrcStates
 * and visited hold the process being built and are reset between processes.
 */
package ru.galrivex.retrascope.engine.cgaa.transformer.efsm;

import edu.uci.ics.jung.graph.Graph;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.apache.commons.cli.ParseException;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.data.DataTypeId;
import ru.galrivex.fortress.data.types.bitvector.BitVector;
import ru.galrivex.fortress.expression.ExprUtils;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.transformer.TypeConversion;
import ru.galrivex.fortress.util.CollectionUtils;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.Retrascope;
import ru.galrivex.retrascope.basis.Arguments;
import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;
import ru.galrivex.retrascope.basis.Parameter;
import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;
import ru.galrivex.retrascope.engine.basis.ModelWalkerEngine;
import ru.galrivex.retrascope.engine.cfg.transformer.cgaa.PhaseSeqEdge;
import ru.galrivex.retrascope.model.basis.DecStatement;
import ru.galrivex.retrascope.model.basis.Declaration;
import ru.galrivex.retrascope.model.basis.Module;
import ru.galrivex.retrascope.model.basis.MetaInfoType;
import ru.galrivex.retrascope.model.basis.ModuleProcess;
import ru.galrivex.retrascope.model.basis.Range;
import ru.galrivex.retrascope.model.basis.Statement;
import ru.galrivex.retrascope.model.basis.StatementUtils;
import ru.galrivex.retrascope.model.basis.walker.ModelWalker;
import ru.galrivex.retrascope.model.basis.walker.WalkerMode;
import ru.galrivex.retrascope.model.cfg.CfgBlockStatement;
import ru.galrivex.retrascope.model.cfg.CfgDfsWalker;
import ru.galrivex.retrascope.model.cfg.CfgModel;
import ru.galrivex.retrascope.model.cfg.CfgModule;
import ru.galrivex.retrascope.model.cfg.CfgUtils;
import ru.galrivex.retrascope.model.cgaa.CgaaModel;
import ru.galrivex.retrascope.model.cgaa.Phase;
import ru.galrivex.retrascope.model.efsm.Action;
import ru.galrivex.retrascope.model.efsm.Efsm;
import ru.galrivex.retrascope.model.efsm.EfsmModel;
import ru.galrivex.retrascope.model.efsm.EfsmModule;
import ru.galrivex.retrascope.model.efsm.EfsmState;
import ru.galrivex.retrascope.model.efsm.EfsmTransition;
import ru.galrivex.retrascope.model.efsm.EfsmUtils;
import ru.galrivex.retrascope.model.efsm.GuardedAction;
import ru.galrivex.retrascope.util.Log;
import ru.galrivex.retrascope.util.LogMessage;
import ru.galrivex.retrascope.util.NodeOrthogonalizer;
import ru.galrivex.retrascope.util.NodeUtils;
import ru.galrivex.retrascope.util.ReadWriteUtils;
import ru.galrivex.retrascope.util.SolverUtils;
import ru.galrivex.retrascope.util.TransformerUtils;

// A model transformer that creates EFSM models based on CGAA models.
// The transformer extracts paths from the CGAA model; guarded actions are created based on these paths.
// All variable restrictions (i.e., state variable invariants, clock constraints (if they exist) and path preconditions)
// are used to calculate satisfiability.
public final class CgaaEfsmTransformer extends ModelWalkerEngine {
  public static final String ENGINE_ID = "cgaa-efsm-transformer";
  private static final String STATE_VAR_INFO = "Names of state-like variables";
  /**
   * Its value is a list of variable names separated by File.pathSeparator, handed to the state
   * detector in initialize.
   */
  public static final Parameter STATE_VARIABLES = new Parameter("state-vars", true, STATE_VAR_INFO);
  private static final String STATE_MAX_INFO = "Maximum number of EFSM states.";
  /**
   * Upper bound on the product of value counts of the state variables; above it, states come from
   * path preconditions instead of full enumeration.
   */
  public static final Parameter STATE_MAX_NUM = new Parameter("state-max-num", true, STATE_MAX_INFO);
  private static final int DEFAULT_STATE_MAX_NUM = 100;

  /**
   * The control flow graph held by the CGAA model; getOutput walks it again to build the EFSM
   * module tree.
   */
  private CfgModel cfgModel;
  /**
   * Phase sequence graph of each process, passed to the state detector by initWalkers.
   */
  private Map<ModuleProcess, Graph<Phase, PhaseSeqEdge>> processSeqGraphMap;

  private CgaaClockDetector clockDetector;
  private CgaaStateVarDetector stateDetector;
  private CgaaStatisticsKeeper statKeeper;
  private CgaaPathExtractor pathExtractor;

  /**
   * Maps each built EFSM's name to its source process; the init-state backend holds the same map,
   * and getNodeVarInvariants finds the current process through it.
   */
  private final Map<String, ModuleProcess> efsmProcessMap = new LinkedHashMap<>();
  private final EfsmInitStateBackend initStateBackend;

  private boolean debugMode;
  private File debugFile;
  private static final String DEFAULT_DBG_FILENAME = "cgaa-efsm-transformer.log";

  private int stateMaxNum;

  // Created EFSM.
  private Efsm efsm;
  // All states that can be used as a source of a transition.
  private Queue<EfsmState> canBeSrcStates;
  /**
   * States already taken from canBeSrcStates; together with that queue it keeps a state from being
   * queued twice.
   */
  private Set<EfsmState> visited;
  // <source phase, set of possible paths>
  private final Map<Integer, LinkedHashSet<CgaaPath>> srcPathMap;

  public CgaaEfsmTransformer() {
    // The walker set given here is replaced in initWalkers, which installs walkers built around
    // the detector instances that the fields keep.
    super(ENGINE_ID, CgaaModel.TYPE, EfsmModel.TYPE,
        new CfgDfsWalker(new CgaaClockDetector(), WalkerMode.DFS_NO_RPT),
        new CfgDfsWalker(new CgaaStateVarDetector(), WalkerMode.DFS),
        new CfgDfsWalker(new CgaaStatisticsKeeper(), WalkerMode.DFS),
        new CfgDfsWalker(new CgaaPathExtractor(), WalkerMode.DFS)
    );

    addParameter(Retrascope.TOOL_DEBUG_PARAM);
    addParameter(STATE_VARIABLES);
    addParameter(STATE_MAX_NUM);

    srcPathMap = new LinkedHashMap<>();
    initStateBackend = new EfsmInitStateBackend();
    // The backend gets the live map, so it sees the entries getOutput adds later for each EFSM.
    getInitStateBackend().setEfsmCfgProcessMap(efsmProcessMap);
    addBackend(getInitStateBackend());
  }

  private EfsmInitStateBackend getInitStateBackend() {
    return initStateBackend;
  }

  private CfgModel getCfgModel() {
    return cfgModel;
  }

  private void setCfgModel(CfgModel cfgModel) {
    // Each walker setter rejects null, so the getters used after initWalkers never return null.
    InvariantChecks.checkNotNull(cfgModel);
    this.cfgModel = cfgModel;
  }

  private CgaaClockDetector getClockDetector() {
    return clockDetector;
  }

  private void setClockDetector(CgaaClockDetector clockDetector) {
    InvariantChecks.checkNotNull(clockDetector);
    this.clockDetector = clockDetector;
  }

  private CgaaStateVarDetector getStateDetector() {
    return stateDetector;
  }

  private void setStateDetector(CgaaStateVarDetector stateDetector) {
    InvariantChecks.checkNotNull(stateDetector);
    this.stateDetector = stateDetector;
  }

  private CgaaStatisticsKeeper getStatKeeper() {
    return statKeeper;
  }

  private void setStatKeeper(CgaaStatisticsKeeper statKeeper) {
    InvariantChecks.checkNotNull(statKeeper);
    this.statKeeper = statKeeper;
  }

  private CgaaPathExtractor getPathExtractor() {
    return pathExtractor;
  }

  private void setPathExtractor(CgaaPathExtractor pathExtractor) {
    InvariantChecks.checkNotNull(pathExtractor);
    this.pathExtractor = pathExtractor;
  }

  private boolean isDebugMode() {
    return debugMode;
  }

  private void setDebugMode(boolean debugMode) {
    this.debugMode = debugMode;
  }

  private File getDebugFile() {
    return debugFile;
  }

  private void setDebugFile(File file) {
    this.debugFile = file;
  }

  private int getStateMaxNum() {
    return stateMaxNum;
  }

  private void setStateMaxNum(int num) {
    this.stateMaxNum = num;
  }

  @Override
  public void initialize(Map<EntityType, Entity> inputs) {
    // The model is read before its entry is removed, since the same key is then reused for the
    // inner graph.
    CgaaModel cgaaModel = (CgaaModel) inputs.get(CgaaModel.TYPE);
    // The CGAA entry is replaced under the same key by its CfgModel, so the CFG walkers receive a
    // graph they can traverse.
    inputs.remove(CgaaModel.TYPE);

    CfgModel internalCfgModel = cgaaModel.getModel();
    setCfgModel(internalCfgModel);
    processSeqGraphMap = cgaaModel.getProcessPhaseMap();

    // Use CFG for walker passes
    inputs.put(CgaaModel.TYPE, internalCfgModel);

    // processSeqGraphMap has to be set first, because initWalkers hands it to the new state
    // detector.
    initWalkers();

    // Options are parsed after initWalkers, so a debug option found here overrides the false set
    // there.
    Arguments arguments = (Arguments) inputs.get(Arguments.TYPE);
    try {
      Arguments engineArgs = parseCommandLine(arguments.getCommandLine());

      if (engineArgs.contains(STATE_VARIABLES)) {
        // The names go into the detector created by initWalkers; without this option the detector
        // keeps its own choice of state variables.
        String[] stateNames = engineArgs.getValue(STATE_VARIABLES).split(File.pathSeparator);
        getStateDetector().setStateNames(stateNames);
      }
      if (engineArgs.contains(Retrascope.TOOL_DEBUG_PARAM)) {
        setDebugMode(true);
        // With the debug flag but no file name, the log goes to cgaa-efsm-transformer.log in the
        // working directory.
        String dbgFileName = engineArgs.getValue(Retrascope.TOOL_DEBUG_PARAM, DEFAULT_DBG_FILENAME);
        this.setDebugFile(new File(dbgFileName));
      }
      // A value that is not an integer throws NumberFormatException, which the ParseException
      // handler below does not catch.
      setStateMaxNum(Integer.parseInt(engineArgs.getValue(STATE_MAX_NUM, Integer.toString(DEFAULT_STATE_MAX_NUM))));
    } catch (ParseException e) {
      throw new RetrascopeRuntimeException(e);
    }
  }

  /**
   * Each call creates fresh detectors, so nothing from an earlier run is carried over. The clock
   * detector and the path extractor use the non-repeating DFS mode; the other two use plain DFS.
   */
  private void initWalkers() {
    setClockDetector(new CgaaClockDetector());
    setStateDetector(new CgaaStateVarDetector());
    setStatKeeper(new CgaaStatisticsKeeper());
    setPathExtractor(new CgaaPathExtractor());

    setWalkers(new CfgDfsWalker(getClockDetector(), WalkerMode.DFS_NO_RPT),
        new CfgDfsWalker(getStateDetector(), WalkerMode.DFS),
        new CfgDfsWalker(getStatKeeper(), WalkerMode.DFS),
        new CfgDfsWalker(getPathExtractor(), WalkerMode.DFS_NO_RPT)
    );

    setDebugMode(false);
    // The shared maps are built after the setters above, because createClockMap and createStateMap
    // reach the walkers through their getters.
    createClockMap();
    createStateMap();

    getStateDetector().setPhaseSeqMap(processSeqGraphMap);
  }

  // <module process, set of state-like variables>
  private void createStateMap() {
    Map<ModuleProcess, Set<NodeVariable>> map = new LinkedHashMap<>();
    getStateDetector().setStateMap(map);
    getStatKeeper().setStateMap(map);
    getPathExtractor().setStateMap(map);
  }

  // <module process, set of clock-like variables>
  private void createClockMap() {
    Map<ModuleProcess, Set<NodeVariable>> map = new LinkedHashMap<>();
    getClockDetector().setClockMap(map);
    getPathExtractor().setClockMap(map);
  }

  @Override
  public Entity getOutput() {
    EfsmModel model = new EfsmModel();

    // The visitor builds an EfsmModule for each CfgModule it meets and keeps the correspondence
    // used below to find each process's container.
    CgaaModuleVisitor moduleVisitor = new CgaaModuleVisitor(model);
    ModelWalker walker = new CfgDfsWalker(moduleVisitor, WalkerMode.DFS_NO_RPT);
    walker.start(getCfgModel());

    Map<CfgModule, EfsmModule> moduleEfsmMap = moduleVisitor.getModuleMap();
    Map<ModuleProcess, Map<Integer, LinkedHashSet<CgaaPath>>> pathMap = getPathExtractor().getProcessDataMap();
    Map<ModuleProcess, Set<NodeVariable>> stateVariableMap = getStateDetector().getStateLikeVarMap();

    Log.printInfo("======================================");
    int efsmCount = 0;
    for (Map.Entry<ModuleProcess, Map<Integer, LinkedHashSet<CgaaPath>>> entry : pathMap.entrySet()) {
      ModuleProcess keyProcess = entry.getKey();

      Statement keyParent = keyProcess.getParent();
      assert keyParent instanceof CfgModule : LogMessage.makeMessage(LogMessage.WRONG_TYPE,
          keyParent.getClass().getName());

      EfsmModule parentContainer = moduleEfsmMap.get(keyParent);

      List<String> clockNames = new LinkedList<>();
      Map<ModuleProcess, Set<NodeVariable>> clockMap = getClockDetector().getClockMap();
      Set<NodeVariable> clockVars = clockMap.get(keyProcess);
      for (NodeVariable var : clockVars) {
        clockNames.add(var.getName());
      }

      Log.printInfo(String.format("Clock-like variables: %s.", clockNames.isEmpty() ? "<none>" : clockNames));
      Log.printInfo(String.format("Transforming the process '%s'.", keyProcess.getName()));
      // Only this process's paths, keyed by source phase, are kept in srcPathMap; createStates and
      // createTransitions read them from there, and the map is cleared at the end of the
      // iteration.
      srcPathMap.putAll(entry.getValue());

      // The efsm field must point to the new EFSM before createEfsm, since every helper below
      // works on it.
      efsm = new Efsm(parentContainer, keyProcess.getId());
      efsm.addMetaInfo(MetaInfoType.PHASE_VAR_NAME, keyProcess.getMetaInfo(MetaInfoType.PHASE_VAR_NAME.name()));
      // Registered before createEfsm because getNodeVarInvariants looks up the process by EFSM
      // name; without the entry every invariant lookup would yield TRUE.
      efsmProcessMap.put(efsm.getName(), keyProcess);
      efsm.declareVariables(keyProcess.getDeclarationMap());
      for (NodeVariable clockVariable : clockVars) {
        efsm.addClock(clockVariable);
      }

      Set<NodeVariable> stateVariables = stateVariableMap.get(keyProcess);

      // Fills the EFSM with states and transitions before it is attached to its container.
      createEfsm(stateVariables);

      if (keyProcess.isInitial()) {
        parentContainer.addInitialEfsm(efsm);
      } else {
        parentContainer.addNonInitialEfsm(efsm);
      }

      // States with neither incoming nor outgoing transitions are dropped, such as enumerated
      // states that no path guard or destination ever reached.
      removeIsolatedStates();

      Log.printInfo(String.format("Model states number: %d.", efsm.getStateNum()));
      Log.printInfo(String.format("Model transitions number: %d.", efsm.getTransitionNum()));
      Log.printInfo("======================================");

      efsmCount++;
      // Cleared so that the next process starts with no phases left over from this one.
      srcPathMap.clear();
    }
    Log.printInfo(String.format("The number of extracted models: %d.", efsmCount));

    // Totals are summed recursively over the module tree and appended as one line to the debug
    // file.
    if (isDebugMode()) {
      EfsmDebugInfo debugInfo = new EfsmDebugInfo(0, 0, 0);
      List<String> topNames = new LinkedList<>();
      for (EfsmModule efsmModule : model.getModules()) {
        getModuleInfo(efsmModule, debugInfo);
        topNames.add(efsmModule.getName());
      }
      writeToDebugFile(String.format("modules=%s states=%d transitions=%d efsms=%d",
          StringUtils.join(topNames, File.pathSeparator),
          debugInfo.getStateNum(),
          debugInfo.getTransitionNum(),
          debugInfo.getModelNum()));
    }
    return model;
  }

  private void removeIsolatedStates() {
    // Isolated states are gathered first and removed afterwards, so no removal happens while
    // getStates is being iterated.
    Set<EfsmState> isolated = new LinkedHashSet<>();

    for (EfsmState state : efsm.getStates()) {
      Collection<EfsmTransition> incoming = EfsmUtils.getIncoming(efsm, state);
      Collection<EfsmTransition> outgoing = EfsmUtils.getOutgoing(efsm, state);

      if (incoming.isEmpty() && outgoing.isEmpty()) {
        isolated.add(state);
      }
    }

    for (EfsmState isolatedState : isolated) {
      efsm.remove(isolatedState);
    }
  }

  /**
   * Adds one model count and the state and transition counts of each EFSM into info, descending
   * into nested modules first.
   */
  private void getModuleInfo(EfsmModule efsmModule, EfsmDebugInfo info) {
    Collection<Module> nestedModules = efsmModule.getModules();
    for (Module subModule : nestedModules) {
      getModuleInfo((EfsmModule) subModule, info);
    }

    for (Efsm efsm : efsmModule.getProcesses()) {
      info.setModelNum(info.getModelNum() + 1);
      info.setStateNum(info.getStateNum() + efsm.getStateNum());
      info.setTransitionNum(info.getTransitionNum() + efsm.getTransitionNum());
    }
  }

  /**
   * States must exist before createTransitions, which seeds its worklist with every state of the
   * EFSM.
   */
  private void createEfsm(Set<NodeVariable> stateVariables) {
    List<Node> states = createStates(stateVariables);

    // createStates returns a LinkedList, so the fallback TRUE state can be appended; an empty set
    // of state variables ends here, because the product of no lists is one empty list, which
    // conjunctions skips.
    if (states.isEmpty()) {
      // If no states could be extracted, use a single state that is just True
      states.add(SolverUtils.TRUE);
    }

    addStates(states);

    createTransitions();
  }

  /**
   * Adds each condition as an EFSM state and logs the union of the variable names used in them.
   */
  private void addStates(List<Node> states) {
    Collection<String> names = new LinkedHashSet<>();
    for (Node state : states) {
      efsm.addState(state);
      names.addAll(NodeUtils.getVariableNames(ExprUtils.getVariables(state)));
    }

    Log.printInfo(String.format("State-like variables: %s.", names.isEmpty() ? "<none>" : names));
  }

  /**
   * Worklist over states: the FIFO queue starts with every state, and createNewPhaseState appends
   * states created on the way, so the loop ends once no new state appears.
   */
  private void createTransitions() {
    canBeSrcStates = new LinkedList<>(efsm.getStates());
    visited = new LinkedHashSet<>();

    while (!canBeSrcStates.isEmpty()) {
      EfsmState src = canBeSrcStates.poll();
      visited.add(src);
      Integer srcPhase = src.getPhase();
      // A phase with no entry in the path map has no paths, so its states get no outgoing
      // transitions.
      LinkedHashSet<CgaaPath> phasePaths = srcPathMap.getOrDefault(srcPhase, new LinkedHashSet<>());
      createTransitionsFrom(src, phasePaths);
    }

    // visited is only needed during the loop and is emptied so that the next process starts clean.
    visited.clear();
  }

  /**
   * For each path leaving the source state's phase, the path guard is conjoined with the path's
   * own state preconditions, its clock constraint and the source state's condition, plus the
   * invariants of every variable involved. Only paths for which the solver finds this satisfiable
   * produce transitions.
   */
  private void createTransitionsFrom(EfsmState srcState, Set<CgaaPath> paths) {
    for (CgaaPath path : paths) {
      // Once the source state is no longer part of the EFSM, its remaining paths are not
      // processed.
      if (!efsm.containsState(srcState)) {
        break;
      }

      Node preCond = NodeUtils.getConjunction(path.getState());
      Node pathGuardNode = Node.AND(path.getGuardNode(), preCond);
      Node clockNode = path.getClockNode();
      Node srcNode = srcState.getNode();
      Node guardSatCond = getNodesWithInvariants(pathGuardNode, clockNode, srcNode);
      boolean guardSat = SolverUtils.isSat(guardSatCond);

      if (!guardSat) {
        continue;
      }

      addTransitionsFromSrc(srcState, path.getDstPhase(), path.getGuardedAction());
    }
  }

  /**
   * With a null clock the conjunction has three parts, else four; for guard x > 0 and source s = 1
   * it is x > 0 ∧ s = 1 ∧ the invariants of x and s.
   */
  private Node getNodesWithInvariants(Node pathGuard, Node clock, Node srcState) {
    return clock == null ?
        ExprUtils.getConjunction(pathGuard, srcState, getNodeVarInvariants(pathGuard, srcState)) :
        ExprUtils.getConjunction(clock, pathGuard, srcState, getNodeVarInvariants(clock, pathGuard, srcState));
  }

  /**
   * With no destination state nothing is added. With one, the path's guarded action is used
   * unchanged; with several, each destination gets its own guard.
   */
  private void addTransitionsFromSrc(EfsmState src, Integer dstPhase, GuardedAction guardedAction) {
    Action action = guardedAction.getAction();
    Set<EfsmState> dstStates = getDstStates(src, dstPhase, action);

    // With several destinations, each guard is strengthened by the weakest precondition
    // of the destination state; its satisfiability is not checked here.
    if (dstStates.size() > 1) {
      for (EfsmState dst : dstStates) {
        // A new block is built for each destination before its weakest precondition is computed.
        CfgBlockStatement block = action.toBlock();
        Node wpCond = CfgUtils.getWeakestPreCondition(dst.getNode(), block);
        Node guard = Node.AND(guardedAction.getGuardNode(), TransformerUtils.standardize(wpCond));
        GuardedAction transitionData = new GuardedAction(guard, action, guardedAction.getClocks());
        efsm.addTransition(src, dst, transitionData);
      }
    } else if (dstStates.size() == 1) {
      efsm.addTransition(src, dstStates.iterator().next(), guardedAction);
    }
  }

  /**
   * When every state variable can be counted and the product of counts is within the limit, states
   * are all value combinations. For example, a boolean b and a 2-bit vector v give 2 × 4 = 8
   * candidates, kept only if compatible with the invariants. Otherwise, states are combinations of
   * the orthogonalized path preconditions of each variable.
   */
  private List<Node> createStates(Set<NodeVariable> stateVariables) {
    StateVariableContainer container = createStateContainer(stateVariables);

    if (container.isComplete() && container.getStateMaxNum() <= getStateMaxNum()) {
      List<List<Node>> states = new LinkedList<>();
      for (NodeVariable stateVariable : stateVariables) {
        // Variables skipped by createStateContainer because their bounds are not constants add no
        // list here, so they stay unconstrained in every state.
        if (container.hasVariable(stateVariable)) {
          Integer varValueNum = container.getNum(stateVariable);
          states.add(createVarEquations(stateVariable, container.getMin(stateVariable), varValueNum));
        }
      }

      return conjunctions(cartesianProduct(states));
    }

    // Paths of every source phase are pooled, since states are shared by all phases of the EFSM.
    Collection<CgaaPath> cgaaPaths = new LinkedHashSet<>();
    Collection<LinkedHashSet<CgaaPath>> paths = srcPathMap.values();
    for (Set<CgaaPath> pathSet : paths) {
      cgaaPaths.addAll(pathSet);
    }

    Map<NodeVariable, Collection<Collection<Node>>> stateVarNodes = splitByVars(cgaaPaths);

    List<List<Node>> ortNodes = new LinkedList<>();

    for (Collection<Collection<Node>> nodes : stateVarNodes.values()) {
      // Each variable's path preconditions are turned into one list of alternative conditions,
      // which the product then combines across variables.
      ortNodes.add(NodeOrthogonalizer.orthogonalizeNodes(nodes));
    }

    return conjunctions(cartesianProduct(ortNodes));
  }

  /**
   * Emits one equation per value, from minValue upward; minValue 2 and valueNum 3 give v = 2, v =
   * 3, v = 4, each coerced to the variable's type. A count of zero or less gives an empty list.
   */
  private List<Node> createVarEquations(NodeVariable variable, Integer minValue, Integer valueNum) {
    List<Node> equations = new LinkedList<>();

    for (int i = 0; i < valueNum; i++) {
      Node value = TypeConversion.coerce(NodeValue.newInteger(minValue + i), variable.getDataType());
      equations.add(NodeUtils.getEquation(variable, value));
    }

    return equations;
  }

  /**
   * Counts the values of each state variable, taken from constant invariant bounds or, without an
   * invariant, from the whole boolean or bit-vector range. Variables whose bounds are not
   * constants are skipped and leave the container complete.
   */
  private StateVariableContainer createStateContainer(Set<NodeVariable> stateVariables) {
    Map<NodeVariable, Integer> valueNumMap = new LinkedHashMap<>();
    Map<NodeVariable, Integer> valueMinMap = new LinkedHashMap<>();
    int stateMaxNum = 1;
    boolean complete = true;

    for (NodeVariable variable : stateVariables) {
      Statement topParent = StatementUtils.getTopParent(efsm);
      DecStatement decStatement = StatementUtils.getVariableContainer(topParent, variable);
      Declaration declaration = decStatement.getDeclaration(variable);

      if (declaration.containsInvariant()) {
        Range invariant = declaration.getInvariant();
        Node maxNode = invariant.getOld();
        Node minNode = invariant.getYoung();
        // Both bounds must be constant values; with any other expression the variable is not
        // counted.
        if (!ExprUtils.isKind(Node.Kind.VALUE, maxNode, minNode)) {
          continue;
        }

        NodeValue maxValue = (NodeValue) maxNode;
        NodeValue minValue = (NodeValue) minNode;
        BigInteger maxInt = maxValue.getInteger();
        BigInteger minInt = minValue.getInteger();

        // The old end of the range is the maximum and the young end the minimum; bounds 2 and 5
        // give 4 values starting at 2.
        int valueNum = getValueNum(maxInt, minInt);
        valueNumMap.put(variable, valueNum);
        valueMinMap.put(variable, minInt.intValue());
        // The product can grow quickly; it stops at Integer.MAX_VALUE and is compared with the
        // state limit only after the loop.
        stateMaxNum = (int) Math.min((long) stateMaxNum * valueNum, Integer.MAX_VALUE);
      } else {
        // For boolean and bit vector types, the whole value range of the type is used;
        // for other types, the state set is considered incomplete
        if (!constrainedDataType(variable)) {
          complete = false;
          // One variable that cannot be counted makes the whole container incomplete, so
          // createStates uses the path-based construction whatever the other counts are.
          break;
        }

        DataType dataType = variable.getDataType();
        BigInteger maxInt = getMaxInt(dataType);
        BigInteger minInt = getMinInt(dataType);
        int valueNum = getValueNum(maxInt, minInt);
        valueNumMap.put(variable, valueNum);
        valueMinMap.put(variable, minInt.intValue());
        stateMaxNum = (int) Math.min((long) stateMaxNum * valueNum, Integer.MAX_VALUE);
      }
    }

    return new StateVariableContainer(valueNumMap, valueMinMap, stateMaxNum, complete);
  }

  /**
   * Inclusive count max − min + 1, so 0..3 gives 4. When max is below min the result is zero or
   * negative, and the variable then yields no equations.
   */
  private int getValueNum(BigInteger max, BigInteger min) {
    // A count beyond the int range stops at Integer.MAX_VALUE, above any state limit.
    return max.subtract(min).add(BigInteger.ONE).min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue();
  }

  /**
   * Both supported types start at zero; a bit vector with every bit cleared reads as 0.
   */
  private BigInteger getMinInt(DataType dataType) {
    DataTypeId typeId = dataType.getTypeId();
    switch (typeId) {
      case LOGIC_BOOLEAN:
        return BigInteger.ZERO;
      case BIT_VECTOR:
        BitVector minVector = BitVector.newEmpty(dataType.getSize());
        minVector.reset();
        return new BigInteger(minVector.toByteArray());
      default:
        throw RetrascopeRuntimeException.makeException(LogMessage.UNSUPPORTED_TYPE, typeId);
    }
  }

  /**
   * The largest value is 1 for booleans and 2^size − 1 for bit vectors, so a 3-bit vector gives 7
   * and thus 8 values.
   */
  private BigInteger getMaxInt(DataType dataType) {
    DataTypeId typeId = dataType.getTypeId();
    switch (typeId) {
      case LOGIC_BOOLEAN:
        return BigInteger.ONE;
      case BIT_VECTOR:
        BitVector maxVector = BitVector.newEmpty(dataType.getSize());
        maxVector.setAll();
        // toByteArray yields the bits in big-endian order; they are read as an unsigned number.
        return new BigInteger(1, maxVector.toByteArray());
      default:
        throw RetrascopeRuntimeException.makeException(LogMessage.UNSUPPORTED_TYPE, typeId);
    }
  }

  /**
   * Only variables passing this test reach getMinInt and getMaxInt without an invariant, so the
   * default branches there are reached only on a mismatch between these checks.
   */
  private boolean constrainedDataType(NodeVariable variable) {
    return ExprUtils.isType(DataType.BOOLEAN, variable) ||
        ExprUtils.isType(DataTypeId.BIT_VECTOR, variable);
  }

  /**
   * Empty lists are skipped. Each other list becomes one conjunction, kept only if
   * SolverUtils.areCompatible accepts it together with the invariants of its variables.
   */
  private List<Node> conjunctions(List<List<Node>> lists) {
    List<Node> conjunctions = new LinkedList<>();

    for (List<Node> list : lists) {
      if (!list.isEmpty()) {
        Node conjunction = NodeUtils.getConjunction(list);
        if (SolverUtils.areCompatible(conjunction, getNodeVarInvariants(conjunction))) {
          conjunctions.add(conjunction);
        }
      }
    }

    return conjunctions;
  }

  /**
   * Recursive product with the first list outermost: [[a, b], [c]] gives [[a, c], [b, c]]. An
   * empty input gives one empty list, and any empty inner list makes the result empty.
   */
  private List<List<Node>> cartesianProduct(List<List<Node>> lists) {
    List<List<Node>> resultLists = new LinkedList<>();

    if (lists.isEmpty()) {
      resultLists.add(new LinkedList<>());
      return resultLists;
    }

    List<Node> firstList = lists.get(0);
    List<List<Node>> remainingLists = cartesianProduct(lists.subList(1, lists.size()));

    for (Node condition : firstList) {
      for (List<Node> remainingList : remainingLists) {
        List<Node> resultList = new LinkedList<>();
        resultList.add(condition);
        resultList.addAll(remainingList);
        resultLists.add(resultList);
      }
    }

    return resultLists;
  }

  /**
   * Groups each path's state conditions by their only variable, adding one collection per variable
   * per path. For paths {x = 0, y = 1} and {x = 1}, x maps to {{x = 0}, {x = 1}} and y maps to {{y
   * = 1}}.
   */
  private Map<NodeVariable, Collection<Collection<Node>>> splitByVars(Collection<CgaaPath> paths) {
    Map<NodeVariable, Collection<Collection<Node>>> varNodeMap = new LinkedHashMap<>();

    for (CgaaPath path : paths) {
      Set<Node> state = path.getState();
      Map<NodeVariable, Collection<Node>> pathNodeMap = new LinkedHashMap<>();

      for (Node node : state) {
        Collection<NodeVariable> variables = ExprUtils.getVariables(node);
        if (!variables.isEmpty()) {
          // A condition over two or more variables fails this check; conditions with no variable
          // were skipped above.
          InvariantChecks.checkTrue(variables.size() == 1);
          NodeVariable variable = variables.iterator().next();

          if (pathNodeMap.containsKey(variable)) {
            pathNodeMap.get(variable).add(node);
          } else {
            Collection<Node> set = new LinkedHashSet<>();
            set.add(node);
            pathNodeMap.put(variable, set);
          }
        }
      }

      for (Map.Entry<NodeVariable, Collection<Node>> varEntry : pathNodeMap.entrySet()) {
        if (varNodeMap.containsKey(varEntry.getKey())) {
          varNodeMap.get(varEntry.getKey()).add(varEntry.getValue());
        } else {
          // A set is used, so equal collections coming from different paths are kept once.
          Collection<Collection<Node>> pathCollections = new LinkedHashSet<>();
          pathCollections.add(varEntry.getValue());
          varNodeMap.put(varEntry.getKey(), pathCollections);
        }
      }
    }

    return varNodeMap;
  }

  /**
   * Collects the first invariant found for each variable in the given nodes, using the process of
   * the EFSM being built. It returns TRUE when no process is registered or no variable has an
   * invariant.
   */
  private Node getNodeVarInvariants(Node... nodes) {
    ModuleProcess process = efsmProcessMap.get(efsm.getName());
    Map<NodeVariable, Node> invariants = new LinkedHashMap<>();

    for (Node node : nodes) {
      Collection<NodeVariable> variables = ExprUtils.getVariables(node);
      for (NodeVariable variable : variables) {
        if (!invariants.containsKey(variable)) {
          Node invariant = process == null ? null : CgaaEfsmTransformerUtils.getInvariant(process, variable);
          if (invariant != null) {
            invariants.put(variable, invariant);
          }
        }
      }
    }

    return invariants.isEmpty() ? SolverUtils.TRUE : NodeUtils.getConjunction(invariants.values());
  }

  /**
   * If the action assigns any variable of the source condition, destinations are the existing
   * states of the target phase reachable by the strongest postcondition. When none is reachable,
   * one new state is made from the postcondition's part over state variables. Otherwise the source
   * condition is unchanged, so the destination is the same condition in the target phase.
   */
  private Set<EfsmState> getDstStates(EfsmState src, Integer dst, Action action) {
    Node srcNode = src.getNode();

    Set<EfsmState> destinations = new LinkedHashSet<>();

    Set<NodeVariable> actionDefines = action.getDefines();
    // It is possible that 'src' does not contain state variables, but it is satisfiable
    Set<NodeVariable> stateVars = new LinkedHashSet<>(ExprUtils.getVariables(srcNode));

    if (CollectionUtils.areIntersectedSets(actionDefines, stateVars)) {
      Node srcInvariants = getNodeVarInvariants(srcNode);
      // The source condition with its invariants is the precondition for every candidate
      // destination tried below.
      Node preCond = Node.AND(srcNode, srcInvariants);
      CfgBlockStatement block = action.toBlock();

      for (EfsmState dstState : efsm.getStates()) {
        // Only states already in the target phase are candidates.
        if (dstState.getPhase().equals(dst)) {
          Node dstNode = dstState.getNode();
          Node postCond = Node.AND(dstNode, getNodeVarInvariants(dstNode));

          CfgBlockStatement actionBlock = action.toBlock();
          Node spCond = CfgUtils.getStrongestPostCondition(preCond, postCond, actionBlock);

          if (SolverUtils.isSat(spCond)) {
            destinations.add(dstState);
          }
        }
      }

      if (destinations.isEmpty()) {
        // The postcondition comes from the action block alone, without the source condition.
        Node postCond = CfgUtils.getPostCondition(block);
        Set<NodeVariable> currentEfsmVars = efsm.getStateVariables();
        Pair<Node, Node> stateOtherPair = NodeUtils.splitByVar(postCond, currentEfsmVars);

        // Only the part of the postcondition over the state variables forms the new state
        EfsmState nextPhaseState = createNewPhaseState(dst, stateOtherPair.getLeft());
        destinations.add(nextPhaseState);
      }
    } else {
      // Example: source x = 0 and an action that sets only y gives the destination x = 0 in phase
      // dst.
      EfsmState nextPhaseState = createNewPhaseState(dst, srcNode);
      destinations.add(nextPhaseState);
    }

    return destinations;
  }

  /**
   * Adds a state with this condition and phase when the EFSM lacks one. A state that is added and
   * neither waiting nor already processed is queued, so createTransitions will also expand it.
   */
  private EfsmState createNewPhaseState(Integer dst, Node stateNode) {
    EfsmState nextPhaseState = new EfsmState(stateNode, dst);

    if (!efsm.containsState(nextPhaseState)) {
      efsm.addState(nextPhaseState);

      if (!canBeSrcStates.contains(nextPhaseState) && !visited.contains(nextPhaseState)) {
        canBeSrcStates.add(nextPhaseState);
      }
    }

    return nextPhaseState;
  }

  /**
   * Opens the file in append mode, so each run adds one line; I/O failures are rethrown unchecked.
   */
  private void writeToDebugFile(String string) {
    try {
      FileOutputStream stream = new FileOutputStream(getDebugFile(), true);
      BufferedWriter writer = ReadWriteUtils.newBufferedWriter(stream);
      writer.write(string);
      writer.newLine();
      writer.close();
    } catch (IOException e) {
      throw new RetrascopeRuntimeException(e);
    }
  }

  /**
   * Value counts and least values of the enumerable state variables, the product of these counts
   * and whether every state variable could be counted.
   */
  static class StateVariableContainer {
    /**
     * Holds only the variables that were counted; createStates checks hasVariable before reading a
     * count or a minimum.
     */
    final Map<NodeVariable, Integer> valueNumMap;
    final Map<NodeVariable, Integer> valueMinMap;
    /**
     * The product of all counts, kept at Integer.MAX_VALUE at most, compared with the state limit
     * in createStates.
     */
    final int stateMaxNum;
    /**
     * False when some variable without constant bounds is neither boolean nor a bit vector.
     */
    final boolean complete;

    StateVariableContainer(Map<NodeVariable, Integer> valueNumMap, Map<NodeVariable, Integer> valueMinMap,
                           int stateMaxNum, boolean complete) {
      this.valueNumMap = valueNumMap;
      this.valueMinMap = valueMinMap;
      this.stateMaxNum = stateMaxNum;
      this.complete = complete;
    }

    Integer getNum(NodeVariable variable) {
      return valueNumMap.get(variable);
    }

    Integer getMin(NodeVariable variable) {
      return valueMinMap.get(variable);
    }

    int getStateMaxNum() {
      return stateMaxNum;
    }

    boolean hasVariable(NodeVariable variable) {
      return valueNumMap.containsKey(variable);
    }

    boolean isComplete() {
      return complete;
    }
  }
}
