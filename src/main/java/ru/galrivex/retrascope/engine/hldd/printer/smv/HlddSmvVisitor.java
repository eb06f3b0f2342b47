/*
 * Writes an SMV program while an HlddWalker visits an HLDD model, acting on each begin and end
 * callback. onModelBegin writes a main module that instantiates one SMV module per CFG module and
 * declares all module inputs. onModuleBegin then instantiates one SMV module per process, and each
 * process gets a VAR section and an ASSIGN block in which each non-map HLDD becomes an assignment
 * whose value is a case/esac tree or a plain expression. Fields carry context between callbacks
 * (current module, process, HLDD variable, indentation, printing flag, used variables), so the
 * walker's begin/end nesting is required. addAssertions and setSpecType must be called before the
 * walk, and onModelEnd closes the writer.
 */
package ru.galrivex.retrascope.engine.hldd.printer.smv;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.data.DataTypeId;
import ru.galrivex.fortress.expression.ExprUtils;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.transformer.TypeConversion;
import ru.galrivex.retrascope.basis.FileCreator;
import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;
import ru.galrivex.retrascope.engine.hldd.printer.smv.utils.MapUtils;
import ru.galrivex.retrascope.engine.hldd.printer.smv.utils.SmvExprPrinter;
import ru.galrivex.retrascope.engine.hldd.printer.smv.utils.SmvPrinterUtils;
import ru.galrivex.retrascope.model.basis.VariableDeclaration;
import ru.galrivex.retrascope.model.cfg.CfgModule;
import ru.galrivex.retrascope.model.cfg.CfgProcess;
import ru.galrivex.retrascope.model.hldd.Hldd;
import ru.galrivex.retrascope.model.hldd.HlddModel;
import ru.galrivex.retrascope.model.hldd.HlddModule;
import ru.galrivex.retrascope.model.hldd.HlddNode;
import ru.galrivex.retrascope.model.hldd.HlddProcess;
import ru.galrivex.retrascope.model.hldd.HlddVisitor;
import ru.galrivex.retrascope.result.assertion.AssertionContainer;
import ru.galrivex.retrascope.result.assertion.AssertionGroup;
import ru.galrivex.retrascope.util.Log;
import ru.galrivex.retrascope.util.NodeUtils;

public final class HlddSmvVisitor implements HlddVisitor {
    private PrintWriter printWriter;
    private CfgModule currentModule;
    private HlddProcess currentProcess;
    private SmvExprPrinter exprPrinter;
    /**
     * Widened by addWhitespace on each case block and arm, narrowed on exit, so nested case blocks
     * indent deeper; it starts at six spaces.
     */
    private String indentation;
    /**
     * Keyed by module name; addAssertions replaces the whole map.
     */
    private Map<String, AssertionContainer> assertions;
    private AssertionContainer currentAssertionContainer;
    private AssertionGroup currentAssertionGroup;
    /**
     * Variables seen in printed expressions of the current process, excluding those held as values
     * in the MapUtils maps; reset in onProcessBegin and compared in onProcessEnd to declare any
     * that are still undeclared.
     */
    private List<NodeVariable> currentUsedVariables;
    private NodeVariable currentHlddVariable;
    /**
     * While false, the append helpers drop all output; cleared at an always-false constant guard
     * and set again when leaving a child of disablingNode.
     */
    private boolean printingEnabled;
    private HlddNode disablingNode;
    private boolean printCTL;

    public HlddSmvVisitor(String fileName) {
        File smvFile = FileCreator.newFile(fileName);
        exprPrinter = new SmvExprPrinter();
        indentation = "      ";
        assertions = new HashMap<String, AssertionContainer>();
        currentUsedVariables = new ArrayList<NodeVariable>();
        printingEnabled = true;
        disablingNode = null;
        printCTL = false;

        try {
            // If opening fails, the exception is rethrown, naming the file that cannot be written.
            this.printWriter = new PrintWriter(new BufferedWriter(new FileWriter(smvFile)));
        } catch (IOException e) {
            throw new RetrascopeRuntimeException(e);
        }
    }

    public void addAssertions(Map<String, AssertionContainer> assertions) {
        this.assertions = assertions;
    }

    /**
     * Expects a lowercased method: bdd makes printAssertions use CTLSPEC with EF, and bmc makes it
     * use LTLSPEC with F.
     */
    public void setSpecType(String method) {
        if (method.equals("bdd")) {
            printCTL = true;
        } else if (method.equals("bmc")) {
            printCTL = false;
        } else {
            throw new RetrascopeRuntimeException("Unknown model checking method: " + method);
        }
    }

    /**
     * All output except the final close goes through these three helpers, so the printingEnabled
     * flag can silence whole branches.
     */
    private void append(String string){
        if (printingEnabled) {
            printWriter.print(string);
        }
    }

    private void appendLine(String line){
        if (printingEnabled) {
            printWriter.println(line);
        }
    }

    private void appendLine(){
        if (printingEnabled) {
            printWriter.println();
        }
    }

    @Override
    public void onModelBegin(HlddModel model) {
        appendLine();
        appendLine(SmvPrinterUtils.getModuleDeclaration("main"));
        // Inputs of all modules share one map keyed by variable, so a variable that is an input of
        // two modules is declared once in main.
        Map<NodeVariable, VariableDeclaration> inputVariables = new HashMap<NodeVariable, VariableDeclaration>();

        for (HlddModule hlddModule : model.getModules()) {
            CfgModule module = hlddModule.getModule();
            String moduleName = SmvPrinterUtils.getFormattedName(module.getName());
            // The instance name is the formatted module name prefixed with m_, e.g. a formatted
            // name cpu gives m_cpu.
            String instanceName = "m_" + moduleName;

            for (NodeVariable input : module.getInputs()) {
                inputVariables.put(input, module.getDeclaration(input));
            }

            appendLine(SmvPrinterUtils.getModuleInstantiation(instanceName, moduleName, module.getInputs()));
        }

        appendLine(SmvPrinterUtils.getVarDeclareSection(inputVariables, exprPrinter));
    }

    @Override
    public void onModelEnd(HlddModel model) {
        appendLine();
        // Closing flushes the buffered writer; without it, the end of the file may never reach
        // disk.
        printWriter.close();
    }

    @Override
    public void onHlddBegin(Hldd hldd) {
        // MAP-typed variables get no assignment head here.
        if (!hldd.getVariable().isType(DataTypeId.MAP)) {
            String name = SmvPrinterUtils.getName(hldd.getVariable());

            // An immediate assignment uses name := so the value holds in the same step; the others
            // use next(name) := and take effect in the next step.
            if (hldd.isImmediateAssignment()) {
                append("  " + name + " := ");
            } else {
                append("  next(" + name + ") := ");
            }
        }

        // Kept for onAssignmentBegin and convertAndPrint, which match values to this variable's
        // type.
        currentHlddVariable = hldd.getVariable();
    }

    @Override
    public void onHlddEnd(Hldd hldd) {
        appendLine();
    }

    @Override
    public void onRootBegin(HlddNode rootNode) {
    }

    @Override
    public void onRootEnd(HlddNode rootNode) {
    }

    @Override
    public void onNodeBegin(HlddNode node) {
    }

    @Override
    public void onNodeEnd(HlddNode node) {
    }

    @Override
    public void onConditionBegin(HlddNode node) {
        // A guard whose variable is assigned a constant gets no case block; its branches only
        // switch printing in onValueBegin.
        if (!isValue(node)) {
            indentation = SmvPrinterUtils.addWhitespace(indentation);
            appendLine("\n" + indentation + "case");
        }
    }

    /**
     * Returns true when the node's guard is the variable of some HLDD in the current process whose
     * first terminal node assigns a NodeValue, reading index 1 as the assigned value the way
     * onAssignmentBegin does; only that first terminal node is checked.
     */
    private boolean isValue(HlddNode node) {
        Node guard = node.getOnlyExpression();

        for (Hldd hldd : currentProcess.getHldds()) {
            if (hldd.getVariable().equals(guard)) {
                Node expr = hldd.getTerminalNodes().iterator().next().getExpressions().get(1);
                if (expr instanceof NodeValue) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onConditionEnd(HlddNode node) {
        // Must make the same isValue decision as onConditionBegin, so the indentation returns to
        // its earlier width.
        if (!isValue(node)) {
            appendLine(indentation + "esac;");
            indentation = SmvPrinterUtils.removeWhitespace(indentation);
        }
    }

    @Override
    public void onValueBegin(HlddNode node) {
        HlddNode parent = node.getParent();

        if (!isValue(parent)) {
            // The default branch becomes TRUE :, which SMV matches when no earlier arm did.
            if (node.isDefault()) {
                indentation = SmvPrinterUtils.addWhitespace(indentation);
                append(indentation + "TRUE" + " : ");
            } else {
                String exprDescription;
                ArrayList<Node> expressions = new ArrayList<Node>();

                // Each edge value v becomes guard = v and the values are joined by OR, e.g. values
                // 1 and 2 on guard s give the disjunction of s = 1 and s = 2.
                for (Node value : node.getExpressions()) {
                    expressions.add(NodeUtils.getEquation(parent.getOnlyExpression(), value));
                }

                Node finalExpression = ExprUtils.getDisjunction(expressions.toArray(new Node[0]));
                finalExpression = SmvPrinterUtils.makeSubstitutions(finalExpression);
                // Variables in the arm condition are recorded so that undeclared ones get a VAR
                // entry at process end.
                searchMissingVariables(finalExpression);
                indentation = SmvPrinterUtils.addWhitespace(indentation);
                exprDescription = getExpressionDescription(finalExpression);

                append(indentation + exprDescription + " : ");
            }
        } else {
            // Under a constant-condition guard, the edge's own expression must be a boolean
            // NodeValue. A cast failure here would throw.
            // Inside a path already disabled, the outer node stays the one that enables printing again.
            if (printingEnabled && !((NodeValue)node.getOnlyExpression()).getBoolean()) {
                // values on that path will not be reached, no need to print them
                printingEnabled = false;
                disablingNode = parent;
                Log.printWarn("Unreachable path detected. Variable: " + parent.getOnlyExpression().toString());
            }
        }
    }

    @Override
    public void onValueEnd(HlddNode node) {
        HlddNode parent = node.getParent();

        // Indentation is narrowed only for printed arms; under a constant guard, leaving any child
        // of disablingNode turns printing back on.
        if (!isValue(parent)) {
            indentation = SmvPrinterUtils.removeWhitespace(indentation);
        } else if (parent.equals(disablingNode)) {
            printingEnabled = true;
        }
    }

    @Override
    public void onAssignmentBegin(HlddNode node) {
        Node expression = node.getExpressions().get(1);

        // Constants are coerced to the HLDD variable's type when the types differ and the value is
        // not a map; if coercion returns null, the original value is printed.
        if (expression.getKind() == Node.Kind.VALUE) {
            DataType curVarDataType = currentHlddVariable.getDataType();

            if (!expression.getDataType().equals(curVarDataType) &&
                    expression.getDataTypeId() != DataTypeId.MAP) {
                Node coercedExpr = TypeConversion.coerce(expression, curVarDataType);
                if (coercedExpr != null) {
                    expression = coercedExpr;
                }
            }

            appendLine(getExpressionDescription(expression) + ";");
        } else {
            // Other expressions are substituted first, then wrapped in a type conversion by
            // convertAndPrint when needed.
            expression = SmvPrinterUtils.makeSubstitutions(expression);
            String exprDescription = getExpressionDescription(expression);
            DataType exprType = getExpressionType(expression);

            convertAndPrint(exprType, exprDescription);
        }
    }

    private String getExpressionDescription(Node expression) {
        String exprDescription = exprPrinter.toString(expression);
        // Only whole words are replaced, so a variable named "is_true" keeps its name.
        exprDescription = exprDescription.replaceAll("\\btrue\\b", "TRUE");
        exprDescription = exprDescription.replaceAll("\\bfalse\\b", "FALSE");

        return exprDescription;
    }

    /**
     * A failure to read the type, or a null type, gives UNKNOWN, which convertAndPrint treats as
     * needing no conversion.
     */
    private DataType getExpressionType(Node expression) {
        DataType exprType = DataType.UNKNOWN;

        try {
            exprType = expression.getDataType();
        } catch (IllegalStateException e) {
            exprType = DataType.UNKNOWN;
        } catch (NullPointerException e) {
            exprType = DataType.UNKNOWN;
        } finally {
            if (exprType == null) {
                exprType = DataType.UNKNOWN;
            }
        }

        return exprType;
    }

    /**
     * Wraps the text in the function from getTypeConvertion only when the expression type is known
     * and differs from the variable's type; an UNKNOWN type prints just the expression followed by
     * a semicolon.
     */
    private void convertAndPrint(DataType exprType, String exprDescription) {
        if (exprType.getTypeId() != currentHlddVariable.getDataTypeId() &&
                exprType.getTypeId() != DataTypeId.UNKNOWN) {

            append(SmvPrinterUtils.getTypeConvertion(exprType.getTypeId(), currentHlddVariable.getDataTypeId()) + "(");
        }

        append(exprDescription);

        if (exprType.getTypeId() != currentHlddVariable.getDataTypeId() &&
                exprType.getTypeId() != DataTypeId.UNKNOWN) {

            append(")");
        }

        appendLine(";");
    }

    @Override
    public void onAssignmentEnd(HlddNode node) {
        Node expression = node.getExpressions().get(1);

        // Runs even while printing is disabled, so variables of skipped branches are still
        // recorded for declaration.
        searchMissingVariables(expression);

    }

    @Override
    public void onModuleBegin(HlddModule hlddModule) {
        CfgModule module = hlddModule.getModule();
        ArrayList<NodeVariable> inputVariables = new ArrayList<NodeVariable>(module.getInputs());
        currentModule = module;
        String moduleName = " " + SmvPrinterUtils.getFormattedName(module.getName());

        // Must run before the process callbacks, since setCurrentAssertionGroup reads the
        // container chosen here; a module with no entry gets null, and so no clock assignment and
        // no assertions.
        setCurrentAssertionContainer(module.getName());

        appendLine();
        appendLine(SmvPrinterUtils.getModuleDeclaration(moduleName, inputVariables));

        if (currentAssertionContainer != null && currentAssertionContainer.getClock() != null) {
            append(SmvPrinterUtils.getClockAssignment(currentAssertionContainer.getClock()));
            appendLine();
        }

        for (CfgProcess process : module.getProcesses()) {
            String processName = SmvPrinterUtils.getFormattedName(process.getId());
            // Process instances use the formatted process id prefixed with m_.
            String instanceName = "  m_" + processName;

            append(SmvPrinterUtils.getModuleInstantiation(instanceName, processName, inputVariables));
        }
    }

    private void setCurrentAssertionContainer(String name) {
        if (assertions.containsKey(name)) {
            currentAssertionContainer = assertions.get(name);
        } else {
            currentAssertionContainer = null;
        }
    }

    @Override
    public void onModuleEnd(HlddModule module) {
        appendLine();
    }

    @Override
    public void onProcessBegin(HlddProcess process) {
        currentProcess = process;
        // Each process module takes the enclosing module's inputs as parameters, matching the
        // instantiations written in onModuleBegin.
        ArrayList<NodeVariable> moduleVariables = new ArrayList<NodeVariable>(currentModule.getInputs());
        String moduleName = SmvPrinterUtils.getFormattedName(process.getProcessId());
        setCurrentAssertionGroup(process.getProcessId());

        Map<NodeVariable, VariableDeclaration> variables = new HashMap<NodeVariable, VariableDeclaration>();

        // Declarations are looked up first in the process, then in the module; a variable found in
        // neither is still declared, with a null declaration.
        for (NodeVariable var : process.getVariables()) {
            if (process.getCfgProcess().getDeclaration(var) != null) {
                variables.put(var, process.getCfgProcess().getDeclaration(var));
            } else if (currentModule.getDeclaration(var) != null){
                variables.put(var, currentModule.getDeclaration(var));
            } else {
                variables.put(var, null);
            }
        }

        appendLine();
        appendLine(SmvPrinterUtils.getModuleDeclaration(moduleName, moduleVariables));
        appendLine();
        appendLine(SmvPrinterUtils.getVarDeclareSection(variables, exprPrinter));
        appendLine("ASSIGN");

        // The list starts empty for each process, so declarations added at process end cover only
        // this process.
        currentUsedVariables = new ArrayList<NodeVariable>();
    }

    private void setCurrentAssertionGroup(String name) {
        if (currentAssertionContainer != null) {
            Map<String, AssertionGroup> groups = currentAssertionContainer.getGroupMap();
            if (groups.containsKey(name)) {
                currentAssertionGroup = groups.get(name);
            } else {
                currentAssertionGroup = null;
            }
        } else {
            currentAssertionGroup = null;
        }
    }

    @Override
    public void onProcessEnd(HlddProcess process) {
        // Inputs and process variables are already declared; printMissingVariables declares only
        // used variables outside this list.
        List<NodeVariable> currentVariables = new ArrayList<NodeVariable>();
        currentVariables.addAll(currentModule.getInputs());
        currentVariables.addAll(process.getVariables());

        // Assertions print before printMissingVariables because they can add to the used-variable
        // list.
        if (currentAssertionGroup != null) {
            printAssertions();
        }

        printMissingVariables(currentVariables);
        // The maps are printed, then resetMaps is called before the next process begins.
        appendLine(MapUtils.printMaps(exprPrinter));
        MapUtils.resetMaps();
    }

    /**
     * Each assertion is written negated under an eventually operator, e.g. assertion p gives
     * LTLSPEC  ! F p; under bmc and CTLSPEC  ! EF p; under bdd.
     */
    private void printAssertions() {
        String assertionDecl = printCTL ? "CTLSPEC" : "LTLSPEC";
        String operator = printCTL ? "EF" : "F";

        for (Node node : currentAssertionGroup.getAssertions()) {
            append(assertionDecl);

            Node subNode = SmvPrinterUtils.makeSubstitutions(node);
            searchMissingVariables(subNode);
            String exprDescription = getExpressionDescription(subNode);

            appendLine("  ! " + operator + " " + exprDescription + ";");
        }

        appendLine();
    }

    /**
     * Skips variables already recorded and those held as values in the MapUtils maps, so each
     * variable is added at most once.
     */
    private void searchMissingVariables(Node node) {
        List<NodeVariable> usedVariables = SmvPrinterUtils.getUsedVariables(node);
        for (NodeVariable var : usedVariables) {
            if (!currentUsedVariables.contains(var) && !MapUtils.getMaps().containsValue(var)) {
                currentUsedVariables.add(var);
            }
        }
    }

    private void printMissingVariables(List<NodeVariable> variables) {
        // The VAR header is written only when at least one used variable lies outside the declared
        // list; only those variables get a declaration.
        if (!variables.containsAll(currentUsedVariables)) {
            appendLine("VAR");
            for (NodeVariable var : currentUsedVariables) {
                if (!variables.contains(var)) {
                    append(SmvPrinterUtils.getVariableDeclaration(var, null, exprPrinter, ""));
                }
            }
            appendLine();
        }
    }


}
