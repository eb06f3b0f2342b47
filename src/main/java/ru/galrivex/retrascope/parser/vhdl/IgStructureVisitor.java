/*
 * Translates a zamia instantiation-graph structure into the CFG model by filling a CfgModule with
 * variable declarations, processes and child modules. visit(IGStructure, PathName) walks the
 * concurrent statements: each process becomes a CfgProcess, and each instantiation is visited by a
 * fresh visitor into its own CfgModule, which is bound to ports and added as a child. Inside a
 * process, sequential statements reach the visitX methods, and each one appends a CfgStatement to
 * the shared nodes list. visitProcess drains that list once the process body is done. Nested
 * sequences, such as if branches and loop bodies, are built by a child visitor whose list becomes
 * the nested statements. Expressions are converted by the paired IgOperationVisitor, and
 * unsupported statements throw.
 */
package ru.galrivex.retrascope.parser.vhdl;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.zamia.SourceLocation;
import org.zamia.ZamiaException;
import org.zamia.instgraph.IGConcurrentStatement;
import org.zamia.instgraph.IGContainer;
import org.zamia.instgraph.IGContainerItem;
import org.zamia.instgraph.IGDefaultSequentialStatementVisitor;
import org.zamia.instgraph.IGInstantiation;
import org.zamia.instgraph.IGItem;
import org.zamia.instgraph.IGManager;
import org.zamia.instgraph.IGMapping;
import org.zamia.instgraph.IGModule;
import org.zamia.instgraph.IGObject;
import org.zamia.instgraph.IGOperation;
import org.zamia.instgraph.IGOperationAttribute;
import org.zamia.instgraph.IGProcess;
import org.zamia.instgraph.IGRange;
import org.zamia.instgraph.IGSequenceOfStatements;
import org.zamia.instgraph.IGSequentialAssert;
import org.zamia.instgraph.IGSequentialAssignment;
import org.zamia.instgraph.IGSequentialExit;
import org.zamia.instgraph.IGSequentialIf;
import org.zamia.instgraph.IGSequentialLoop;
import org.zamia.instgraph.IGSequentialNext;
import org.zamia.instgraph.IGSequentialProcedureCall;
import org.zamia.instgraph.IGSequentialReport;
import org.zamia.instgraph.IGSequentialReturn;
import org.zamia.instgraph.IGSequentialStatement;
import org.zamia.instgraph.IGSequentialWait;
import org.zamia.instgraph.IGStaticValue;
import org.zamia.instgraph.IGStructure;
import org.zamia.instgraph.IGType;
import org.zamia.instgraph.IGTypeStatic;
import org.zamia.instgraph.interpreter.IGInterpreterRuntimeEnv;
import org.zamia.util.PathName;

import ru.galrivex.fortress.data.DataTypeId;
import ru.galrivex.fortress.data.types.bitvector.BitVector;
import ru.galrivex.fortress.expression.ExprUtils;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.StandardOperation;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;
import ru.galrivex.retrascope.model.basis.Assignment;
import ru.galrivex.retrascope.model.basis.Event;
import ru.galrivex.retrascope.model.basis.EventList;
import ru.galrivex.retrascope.model.basis.EventType;
import ru.galrivex.retrascope.model.basis.RangedVariable;
import ru.galrivex.retrascope.model.basis.VariableDeclaration;
import ru.galrivex.retrascope.model.basis.VariableDescriptor;
import ru.galrivex.retrascope.model.basis.VariableType;
import ru.galrivex.retrascope.model.cfg.CfgAssertStatement;
import ru.galrivex.retrascope.model.cfg.CfgBlockStatement;
import ru.galrivex.retrascope.model.cfg.CfgCaseStatement;
import ru.galrivex.retrascope.model.cfg.CfgLoopStatement;
import ru.galrivex.retrascope.model.cfg.CfgModule;
import ru.galrivex.retrascope.model.cfg.CfgProcess;
import ru.galrivex.retrascope.model.cfg.CfgStatement;
import ru.galrivex.retrascope.model.cfg.CfgSwitchStatement;
import ru.galrivex.retrascope.model.cfg.CfgWaitStatement;
import ru.galrivex.retrascope.util.Log;
import ru.galrivex.retrascope.util.LogMessage;
import ru.galrivex.retrascope.util.SolverUtils;

final class IgStructureVisitor extends IGDefaultSequentialStatementVisitor
{
    private final IGManager manager;
    private final IGInterpreterRuntimeEnv runtimeEnv;
    private final CfgModule topLevel;
    /**
     * Statements built so far for the sequence being visited. visitProcess copies and clears it
     * after each process, and getSubGraph returns a child visitor's list instead of merging it
     * here.
     */
    private final List<CfgStatement> nodes;

    /**
     * CfgProcess under construction. It is set only while visitProcess runs, and getSubGraph
     * passes it on to child visitors so nested statements see the same process.
     */
    private CfgProcess process;
    /**
     * Converts IG objects, assignment targets and wait/sensitivity clauses into NodeVariable,
     * RangedVariable, EventList and invariant nodes. It is created with a reference to this
     * visitor.
     */
    private VariableBuilder builder;

    /**
     * Compared case-insensitively with the human-readable severity text in getSeverity, so "error"
     * and "Error" both map to ERROR.
     */
    private static final String SEVERITY_NOTE = "NOTE";
    private static final String SEVERITY_WARN = "WARNING";
    private static final String SEVERITY_ERROR = "ERROR";
    private static final String SEVERITY_FAIL = "FAILURE";

    /**
     *
     * @param manager A {@link IGManager} object.
     * @param runtimeEnv A {@link IGInterpreterRuntimeEnv} object.
     * @param module The {@link CfgModule} object to store all extracted data.
     */
    public IgStructureVisitor(IGManager manager, IGInterpreterRuntimeEnv runtimeEnv, CfgModule module)
    {
        // The new operation visitor is given to the superclass, which keeps it in
        // fOperationVisitor; getOperationCfgVisitor casts it back.
        super(new IgOperationVisitor());
        InvariantChecks.checkNotNull(module);

        // Gives the operation visitor a reference back to this visitor, so the two stay paired.
        getOperationCfgVisitor().setParentVisitor(this);
        setBuilder(new VariableBuilder(this));

        this.manager = manager;
        this.runtimeEnv = runtimeEnv;
        this.topLevel = module;
        this.nodes = new LinkedList<>();
    }

    public IgOperationVisitor getOperationCfgVisitor()
    {
        // The cast holds because the constructor always passes an IgOperationVisitor to the
        // superclass.
        return (IgOperationVisitor) fOperationVisitor;
    }

    public CfgModule getTopLevelModule()
    {
        return topLevel;
    }

    public List<CfgStatement> getNodes()
    {
        return nodes;
    }

    public IGInterpreterRuntimeEnv getRuntimeEnv()
    {
        return runtimeEnv;
    }

    public IGManager getManager()
    {
        return manager;
    }

    private CfgProcess getProcess()
    {
        return process;
    }

    public void setProcess(CfgProcess process)
    {
        this.process = process;
    }

    public VariableBuilder getBuilder()
    {
        return builder;
    }

    private void setBuilder(VariableBuilder builder)
    {
        this.builder = builder;
    }

    private void visitProcess(IGProcess igProcess)
    {
        // The process is installed before declarations and the body are processed, so builder and
        // operation-visitor calls made during the visit can reach it through this visitor.
        CfgProcess newProcess = new CfgProcess();
        setProcess(newProcess);

        // Get all declared variables
        Map<NodeVariable, VariableDeclaration> declarations = getDeclarations(igProcess.getContainer());
        newProcess.declareVariables(declarations);

        EventList sensList = getBuilder().getProcessEventList(igProcess);
        newProcess.setSensitivityList(sensList);

        IGSequenceOfStatements sos = igProcess.getSequenceOfStatements();
        this.visit(sos);

        // Copied so the process owns its own list, since nodes is cleared below for the next
        // process in the same structure.
        List<CfgStatement> processNodes = new LinkedList<>(nodes);
        newProcess.addAll(processNodes);

        getTopLevelModule().add(newProcess);
        nodes.clear();
        // Resetting to null marks that no process is active for the remaining concurrent
        // statements.
        setProcess(null);
    }

    /**
     * Looks up the instantiated module by signature and names the new CfgModule after its DUUID in
     * compact form. A separate visitor fills that module from the module's own structure with the
     * same path name. The module's container items are then declared, and formals are bound to
     * actuals under the instance label. The result is added as a child of this visitor's top-level
     * module.
     */
    private void visitInstantiation(IGInstantiation instantiation, PathName pathName)
    {
        IGModule igModule = getManager().findModule(instantiation.getSignature());
        String moduleName = igModule.getDUUID().toCompactString();

        IgStructureVisitor visitor = new IgStructureVisitor(getManager(), getRuntimeEnv(), new CfgModule(moduleName));
        visitor.visit(igModule.getStructure(), pathName);
        CfgModule module = visitor.getTopLevelModule();

        // Declare variables
        Map<NodeVariable, VariableDeclaration> declarations = getDeclarations(igModule.getContainer());
        module.declareVariables(declarations);

        // Bind ports
        Map<String, Node> bindings = getBindings(instantiation);
        String instanceName = instantiation.getLabel();
        module.instantiate(instanceName, bindings);
        getTopLevelModule().add(module);
    }

    /**
     * Collects the container's local non-constant objects, in declaration order thanks to
     * LinkedHashMap. Each maps to its initial value and the invariant the builder derives from its
     * type. If two items yield equal variables, the later one overwrites the earlier entry.
     */
    private Map<NodeVariable, VariableDeclaration> getDeclarations(IGContainer igContainer)
    {
        Map<NodeVariable, VariableDeclaration> map = new LinkedHashMap<>();
        for (int i = 0; i < igContainer.getNumLocalItems(); i++)
        {
            IGContainerItem item = igContainer.getLocalItem(i);

            if (item instanceof IGObject && !isConstant((IGObject) item))
            {
                NodeVariable variable = getBuilder().getObjectVariable((IGObject) item);

                Node initValue = getInitialValue((IGObject) item);
                Node invariant = getBuilder().getInvariant(variable, ((IGObject) item).getType());

                map.put(variable, new VariableDeclaration(initValue, invariant));
            }
        }

        return map;
    }

    /**
     * With no explicit initializer, the default is the left bound of the static type, as VHDL
     * requires. If the type has no static range, the value of IGStaticValue.generateZ is used. A
     * null result from the operation visitor is turned into an exception, so callers never get null.
     */
    private Node getInitialValue(IGObject igObject)
    {
        final Node initValue;
        IGOperation igValue = igObject.getInitialValue();
        if (igValue == null)
        {
            try
            {
                IGType type = igObject.getType();
                IGTypeStatic staticType = type.computeStaticType(getRuntimeEnv(), null, null);
                SourceLocation sourceLocation = igObject.computeSourceLocation();
                IGStaticValue staticLeft = (staticType.getStaticRange() == null
                        ? null : staticType.getStaticLeft(sourceLocation));
                IGStaticValue leftValue = (staticLeft == null ? IGStaticValue.generateZ(
                        staticType, sourceLocation) : staticLeft);
                initValue = getOperationNode(leftValue);
            }
            catch (ZamiaException e)
            {
                throw new RetrascopeRuntimeException(e);
            }
        }
        else
        {
            initValue = getOperationNode(igValue);
        }

        // Both branches can yield null from the operation visitor, so the check sits after the
        // if/else.
        if (initValue == null)
        {
            throw new RetrascopeRuntimeException(String.format(
                    "Can't calculate initial value of: %s.",
                    igObject.toString()));
        }

        return initValue;
    }

    private boolean isConstant(IGObject item)
    {
        return item.getCat().equals(IGObject.IGObjectCat.CONSTANT);
    }

    /**
     * Maps each formal name to the converted actual expression, in mapping order. A repeated
     * formal name keeps only the last actual.
     */
    private Map<String, Node> getBindings(IGInstantiation igInst)
    {
        Map<String, Node> bindings = new LinkedHashMap<>();

        int maxNum = igInst.getNumMappings();
        for (int i = 0; i < maxNum; i++)
        {
            IGMapping mapping = igInst.getMapping(i);
            String varName = IgOperationVisitor.getBindFormalName(mapping.getFormal());
            Node expression = getOperationNode(mapping.getActual());
            bindings.put(varName, expression);
        }

        return bindings;
    }

    /**
     * Declarations are gathered first but registered on the module only after every statement has
     * been visited. Nested IGStructure statements are visited recursively into the same module
     * with the same path name. Concurrent statements that are not instantiations, processes or
     * structures are skipped without any output.
     */
    public void visit(IGStructure igStructure, PathName pathName)
    {
        Map<NodeVariable, VariableDeclaration> declarations = getDeclarations(igStructure.getContainer());
        for (int i = 0; i < igStructure.getNumStatements(); i++)
        {
            IGConcurrentStatement stmt = igStructure.getStatement(i);

            if (stmt instanceof IGInstantiation)
            {
                visitInstantiation((IGInstantiation) stmt, pathName);
            }
            else if (stmt instanceof IGProcess)
            {
                visitProcess((IGProcess) stmt);
            }
            else if (stmt instanceof IGStructure)
            {
                visit((IGStructure) stmt, pathName);
            }
        }

        // Declare variables
        getTopLevelModule().declareVariables(declarations);
    }

    @Override
    public void visit(IGSequentialStatement statement)
    {
        super.visit(statement);
    }

    /**
     * An optional condition clause selects the two-argument CfgWaitStatement; without one, only
     * the event list from the builder is kept.
     */
    public void visitWait(IGSequentialWait igWait)
    {
        Node condition = null;
        IGOperation clause = igWait.getConditionClause();
        if (clause != null)
        {
            condition = getOperationNode(clause);
        }

        // Read variables from wait operation.
        EventList list = getBuilder().getEventList(igWait);
        CfgWaitStatement waitNode = condition == null ? new CfgWaitStatement(list) :
                new CfgWaitStatement(list, condition);

        addToThis(waitNode);
    }

    /**
     * Return, report, procedure call, next and exit are not translated. Each throws a CANT_PARSE
     * exception carrying the statement's human-readable text.
     */
    public void visitReturn(IGSequentialReturn igReturn)
    {
        throw RetrascopeRuntimeException.makeException(LogMessage.CANT_PARSE, igReturn.toHRString());
    }

    public void visitReport(IGSequentialReport igReport)
    {
        throw RetrascopeRuntimeException.makeException(LogMessage.CANT_PARSE, igReport.toHRString());
    }

    public void visitCall(IGSequentialProcedureCall igCall)
    {
        throw RetrascopeRuntimeException.makeException(LogMessage.CANT_PARSE, igCall.toHRString());
    }

    public void visitNext(IGSequentialNext igNext)
    {
        throw RetrascopeRuntimeException.makeException(LogMessage.CANT_PARSE, igNext.toHRString());
    }

    /**
     * Children 0, 1 and 4 are read as range, counter and body, so the loop is expected to use that
     * child layout. Any ascending value other than SolverUtils.TRUE is treated as descending.
     * Example: "for i in 0 to 3" gives range i>=0 AND i<=3, init i:=0 and step i:=i+1. "for i in 7
     * downto 0" gives i<=7 AND i>=0, init i:=7 and step i:=i-1.
     */
    public void visitLoop(IGSequentialLoop igLoop)
    {
        IGRange loopRange = (IGRange) igLoop.getChild(0);
        IGItem loopCounter = igLoop.getChild(1);
        IGSequenceOfStatements loopBody = (IGSequenceOfStatements) igLoop.getChild(4);

        NodeVariable rangeVariable = getBuilder().getObjectVariable((IGObject) loopCounter);
        Node left = getOperationNode(loopRange.getLeft());
        Node right = getOperationNode(loopRange.getRight());
        Node ascending = getOperationNode(loopRange.getAscending());
        boolean isAscending = ascending.equals(SolverUtils.TRUE);
        Node range = createRange(rangeVariable, left, right, isAscending);

        Assignment init = new Assignment(rangeVariable, left);

        // Checked after the range and init are built but before the step is. A counter that is not
        // LOGIC_INTEGER throws UNSUPPORTED_TYPE.
        checkRangeParam(rangeVariable);

        // A descending ('downto') loop counts down from the left bound
        StandardOperation addOp = isAscending ? StandardOperation.ADD : StandardOperation.SUB;
        NodeValue one = NodeValue.newInteger(1);
        NodeOperation incrementExpression = new NodeOperation(addOp, new Node[] { rangeVariable, one });
        Assignment increment = new Assignment(rangeVariable, incrementExpression);

        CfgLoopStatement loopStatement = new CfgLoopStatement(CfgLoopStatement.Type.FOR, range, init, increment);
        loopStatement.addAll(getSubGraph(loopBody));

        addToThis(loopStatement);
    }

    private void checkRangeParam(NodeVariable rangeVariable)
    {
        if (!rangeVariable.isType(DataTypeId.LOGIC_INTEGER))
        {
            throw RetrascopeRuntimeException.makeException(LogMessage.UNSUPPORTED_TYPE, rangeVariable.getDataType());
        }
    }

    /**
     * Both TRUE and FALSE cases are always added, in that order, so a missing branch yields an
     * empty case rather than a missing one. A condition with an 'event operand is turned into an
     * event switch instead of a plain expression switch.
     */
    public void visitIf(IGSequentialIf igIf)
    {
        IGOperation ifCondition = igIf.getCond();
        IGSequenceOfStatements elseSos = igIf.getElseSOS();
        IGSequenceOfStatements thenSos = igIf.getThenSOS();

        boolean hasEvents = hasEvents(ifCondition);
        CfgSwitchStatement switchStatement = hasEvents ?
                createEventCondition(ifCondition) : new CfgSwitchStatement(getOperationNode(ifCondition));

        // Handling 'then' statements
        CfgCaseStatement trueCase = new CfgCaseStatement(SolverUtils.TRUE);
        switchStatement.add(trueCase);
        if (thenSos != null)
        {
            trueCase.addAll(getSubGraph(thenSos));
        }

        // Handling 'else' statements
        CfgCaseStatement falseCase = new CfgCaseStatement(SolverUtils.FALSE);
        switchStatement.add(falseCase);
        if (elseSos != null)
        {
            falseCase.addAll(getSubGraph(elseSos));
        }

        addToThis(switchStatement);
    }

    /**
     * Only the direct operands of the top-level condition are checked. For "clk'event and clk =
     * '1'", the AND has clk'event as an operand, so the result is true. A 'event nested deeper in
     * the expression is not found.
     */
    private static boolean hasEvents(IGOperation ifCondition)
    {
        for (int i = 0; i < ifCondition.getNumOperands(); i++)
        {
            final IGOperation operand = ifCondition.getOperand(i);
            if (isEvent(operand))
                return true;
        }

        return false;
    }

    private static boolean isEvent(IGOperation operand)
    {
        return (operand instanceof IGOperationAttribute) &&
                (((IGOperationAttribute) operand).getAttrOp().equals(IGOperationAttribute.AttrOp.EVENT));
    }

    /**
     * Accepts only a two-operand condition where the attribute operand supplies the event variable
     * and the other operand converts to an EQ operation. Anything else throws CANT_PARSE. The
     * operation joining the two operands is not checked. The edge type starts as ANY_EDGE, and
     * each EQ operand that is a recognised constant overrides it, so the last one wins. Example:
     * clk'event with clk = c, where c equals BitVector.TRUE, gives Event(clk, POSITIVE_EDGE).
     */
    private CfgSwitchStatement createEventCondition(IGOperation ifCondition)
    {
        RangedVariable eventVariable = null;
        NodeOperation expression = null;

        int opNum = ifCondition.getNumOperands();
        if (opNum == 2)
        {
            for(int i = 0; i < opNum; i++)
            {
            	final IGOperation operand = ifCondition.getOperand(i);
                if(operand instanceof IGOperationAttribute)
                {
                    Event eventData = (Event) getOperationCfgVisitor().getData(operand);
                    eventVariable = eventData.getRangedVariable();
                }
                else
                {
                    expression = (NodeOperation) getOperationNode(operand);
                }
            }

            EventType type = EventType.ANY_EDGE;
            assert expression != null : LogMessage.CANT_PARSE + ifCondition.toHRString();
        
            Enum<?> opId = expression.getOperationId();
            if (opId == StandardOperation.EQ)
            {
                int opCount = expression.getOperandCount();
                for (int i = 0; i < opCount; i++)
                {
                    Node operand = expression.getOperand(i);
                    EventType operandEventType = getEventType(ifCondition, eventVariable, operand);
                    type = operandEventType == null ? type : operandEventType;
                }
            }
            else
            {
                throw RetrascopeRuntimeException.makeException(LogMessage.CANT_PARSE, ifCondition.toHRString());
            }

            return new CfgSwitchStatement(new Event(eventVariable, type), expression); 
        }
        else
        {
            throw RetrascopeRuntimeException.makeException(LogMessage.CANT_PARSE, ifCondition.toHRString());
        }
    }

    /**
     * Returns an edge type only for a constant operand equal to BitVector.FALSE (negative edge) or
     * BitVector.TRUE (positive edge). Any other constant returns null, so the caller keeps its
     * current type. A non-constant operand must be the event variable itself, or the condition is
     * rejected.
     */
    private EventType getEventType(IGOperation ifCondition, RangedVariable eventVariable, Node operand)
    {
        EventType type = null;

        if (operand.getKind() == Node.Kind.VALUE)
        {
            if (equalsToBitVector(operand, BitVector.FALSE))
            {
                type = EventType.NEGATIVE_EDGE;
            }
            else if (equalsToBitVector(operand, BitVector.TRUE))
            {
                type = EventType.POSITIVE_EDGE;
            }
        }
        else if (!equalParams(eventVariable, operand))
        {
            throw RetrascopeRuntimeException.makeException(LogMessage.CANT_PARSE, ifCondition.toHRString());
        }
        
        return type;
    }

    /**
     * Matches only a plain variable node equal to the ranged variable's underlying variable.
     * Operations or other kinds never match.
     */
    private static boolean equalParams(RangedVariable rangedVariable, Node operand)
    {
        final NodeVariable variable = rangedVariable.getVariable();
        return (operand.getKind() == Node.Kind.VARIABLE) && operand.equals(variable);
    }

    /**
     * Requires the node to be bit-vector typed and equal to a bit-vector value node built from the
     * given constant.
     */
    private static boolean equalsToBitVector(Node operand, BitVector bitVector)
    {
        return (ExprUtils.isType(DataTypeId.BIT_VECTOR, operand) &&
                operand.equals(NodeValue.newBitVector(bitVector)));
    }

    public void visitExit(IGSequentialExit igExit)
    {
        throw RetrascopeRuntimeException.makeException(LogMessage.CANT_PARSE, igExit.toHRString());
    }

    /**
     * The report text is the report operation's human-readable string, not an evaluated message.
     * The severity may be null when getSeverity does not recognise it.
     */
    public void visitAssert(IGSequentialAssert igAssert)
    {
        IGOperation assertOp = igAssert.getOp();
        Node condition = getOperationNode(assertOp);

        CfgAssertStatement.Severity severity = getSeverity(igAssert);
        String report =  igAssert.getReport().toHRString();
        CfgAssertStatement assertStatement = new CfgAssertStatement(condition, severity, report);
        addToThis(assertStatement);
    }

    /**
     * Falls through the four known severity names in order. An unrecognised name logs a CANT_PARSE
     * warning and returns null rather than throwing.
     */
    private CfgAssertStatement.Severity getSeverity(IGSequentialAssert igAssert)
    {
        String sevString = igAssert.getSeverity().toHRString();

        if (SEVERITY_NOTE.equalsIgnoreCase(sevString))
        {
            return CfgAssertStatement.Severity.NOTE;
        }
        else if (SEVERITY_WARN.equalsIgnoreCase(sevString))
        {
            return CfgAssertStatement.Severity.WARNING;
        }
        else if (SEVERITY_ERROR.equalsIgnoreCase(sevString))
        {
            return CfgAssertStatement.Severity.ERROR;
        }
        else if (SEVERITY_FAIL.equalsIgnoreCase(sevString))
        {
            return CfgAssertStatement.Severity.FAILURE;
        }
        else
        {
            Log.printWarn(LogMessage.CANT_PARSE + sevString + ".");
            return null;
        }
    }

    public void visitAssignment(IGSequentialAssignment igAssignment)
    {
        IGOperation target = igAssignment.getTarget();
        IGOperation value = igAssignment.getValue();

        // The value expression is converted before the target is resolved into a ranged variable.
        addToThis(getBasicBlock(target, getOperationNode(value)));
    }

    private Node getOperationNode(IGOperation node)
    {
        return getOperationCfgVisitor().getNode(node);
    }

    /**
     * Wraps one assignment in a block statement. It is marked concurrent when the target is a
     * signal, and sequential for variables.
     */
    private CfgBlockStatement getBasicBlock(IGOperation target, Node valueExpr)
    {
        RangedVariable rangedVariable = getBuilder().getRangedVariable(target);
        Assignment assignment = new Assignment(rangedVariable, valueExpr);
        boolean isConcurrent = isSignal(rangedVariable);

        return new CfgBlockStatement(assignment, isConcurrent);
    }

    /**
     * Expects the variable's user data to be a VariableDescriptor, as set when the builder creates
     * it. Any other user data fails the cast.
     */
    private boolean isSignal(RangedVariable rangedVariable)
    {
        NodeVariable variable = rangedVariable.getVariable();
        Object userData = variable.getUserData();
        return VariableType.isSignal(((VariableDescriptor) userData).getVariableType());
    }

    /**
     * The child visitor shares the manager, runtime environment, top-level module and current
     * process, but has its own nodes list, builder and operation visitor. Statements of the nested
     * sequence therefore collect apart from this visitor's nodes and come back as a separate list.
     */
    private List<CfgStatement> getSubGraph(IGSequenceOfStatements stmt)
    {
        IgStructureVisitor visitor = new IgStructureVisitor(manager, runtimeEnv, getTopLevelModule());

        visitor.setProcess(getProcess());

        visitor.visit(stmt);
        return visitor.getNodes();
    }

    /**
     * Bit-vector bounds use unsigned comparisons (BVUGE/BVULE), and other types use
     * GREATEREQ/LESSEQ. Ascending gives left <= var <= right. Descending swaps the roles of the
     * bounds, giving right <= var <= left, so "7 downto 0" allows 0 through 7.
     */
    private Node createRange(NodeVariable var, Node left, Node right, boolean isAscending)
    {
        Node expr;
        final boolean areBitVector = ExprUtils.isType(DataTypeId.BIT_VECTOR, left, right);
        StandardOperation gtId = (areBitVector ? StandardOperation.BVUGE : StandardOperation.GREATEREQ);
        StandardOperation lessId = (areBitVector ? StandardOperation.BVULE : StandardOperation.LESSEQ);
        if (isAscending)
        {
            expr = Node.AND(new NodeOperation(gtId, new Node[] { var, left}),
                    new NodeOperation(lessId, new Node[] { var, right }));
        }
        else
        {
            expr = Node.AND(new NodeOperation(lessId, new Node[] { var, left }),
                    new NodeOperation(gtId, new Node[] { var, right }));
        }

        return expr;
    }

    /**
     * Appends to this visitor's list only. A nested statement reaches the enclosing list through
     * getSubGraph and its parent statement.
     */
    private void addToThis(CfgStatement statement)
    {
        nodes.add(statement);
    }

}
