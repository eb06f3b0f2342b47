/*
 * Each test either copies a VHDL resource into the temporary folder and runs the three-engine
 * chain through main with --output-file, or builds a CfgProcess by hand and hands it to print.
 * print wraps the process in a module "top" and calls CfgHlddTransformer and then HlddSmvPrinter
 * directly, sharing one entity map. The checks are substring matches on the SMV text: module
 * instances, variable types, nested case expressions of next-state assignments, unrolled loops,
 * bit slices and specification keywords. newIf, newCase and assign build two-branch switches and
 * constant assignments for the hand-built processes.
 */
package ru.galrivex.retrascope.engine.hldd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.retrascope.Retrascope;
import ru.galrivex.retrascope.basis.Arguments;
import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;
import ru.galrivex.retrascope.engine.cfg.transformer.hldd.CfgHlddTransformer;
import ru.galrivex.retrascope.engine.hldd.printer.smv.HlddSmvPrinter;
import ru.galrivex.retrascope.model.basis.Range;
import ru.galrivex.retrascope.model.basis.RangedVariable;
import ru.galrivex.retrascope.model.basis.VariableDeclaration;
import ru.galrivex.retrascope.model.cfg.CfgBlockStatement;
import ru.galrivex.retrascope.model.cfg.CfgCaseStatement;
import ru.galrivex.retrascope.model.cfg.CfgModel;
import ru.galrivex.retrascope.model.cfg.CfgModule;
import ru.galrivex.retrascope.model.cfg.CfgProcess;
import ru.galrivex.retrascope.model.cfg.CfgStatement;
import ru.galrivex.retrascope.model.cfg.CfgSwitchStatement;
import ru.galrivex.retrascope.model.hldd.HlddModel;
import ru.galrivex.retrascope.result.assertion.AssertionContainer;
import ru.galrivex.retrascope.result.assertion.AssertionEntity;
import ru.galrivex.retrascope.result.assertion.AssertionGroup;
import ru.galrivex.retrascope.util.NodeUtils;

/**
 * Printing a design as SMV (cfg-hldd-transformer, hldd-smv-printer): the job through main, how
 * the statements of a process become its assignments, and the check method of the assertions.
 */
public final class HlddSmvPrinterTest {
    /**
     * Shared variables of the hand-built processes: two booleans used as branch conditions and
     * three integers used as targets, TMP being declared as a process variable where it is used.
     */
    private static final NodeVariable GO = new NodeVariable("GO", DataType.BOOLEAN);
    private static final NodeVariable UP = new NodeVariable("UP", DataType.BOOLEAN);
    private static final NodeVariable MODE = NodeVariable.newInteger("MODE");
    private static final NodeVariable Q = NodeVariable.newInteger("Q");
    private static final NodeVariable TMP = NodeVariable.newInteger("TMP");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void printsCounterThroughMain() throws Exception {
        File vhdl = new File(folder.getRoot(), "counter.vhd");
        // Copying puts the input and the SMV output in the same temporary folder, independent of
        // where the classpath resources live.
        Files.copy(Paths.get(getClass().getResource("/vhdl/counter.vhd").toURI()), vhdl.toPath());
        File smv = new File(folder.getRoot(), "counter.smv");

        assertEquals(0, Retrascope.run(new String[] {"--engines",
                "vhdl-parser,cfg-hldd-transformer,hldd-smv-printer", "--output-file", smv.getPath(), vhdl.getPath()}));

        // The bytes are decoded with the platform default charset.
        String text = new String(Files.readAllBytes(smv.toPath()));
        assertTrue(text.contains("  m_COUNTER : COUNTER(CLK, RST, EN);\n"));
        assertTrue(text.contains("  CLK : unsigned word[1];\n"));
        // The nested cases follow the VHDL ifs: reset first, then the clock, then enable, then the
        // wrap at 1001; each inner TRUE : CNT keeps the value when its condition fails, and
        // literals print as 0ub, width, underscore and bits.
        assertTrue(text.contains("  next(CNT) := \n        case\n"
                + "          RST = 0ub1_1 : 0ub4_0000;\n"
                + "          TRUE : \n            case\n"
                + "              CLK = 0ub1_1 : \n                case\n"
                + "                  EN = 0ub1_1 : \n                    case\n"
                + "                      CNT = 0ub4_1001 : 0ub4_0000;\n"
                + "                      TRUE : CNT + 0ub4_0001;\n"
                + "                    esac;\n"
                + "                  TRUE : CNT;\n"
                + "                esac;\n"
                + "              TRUE : CNT;\n"
                + "            esac;\n"
                + "        esac;\n"));
        // COUNT takes CNT with no condition.
        assertTrue(text.contains("  next(COUNT) := CNT;\n"));
    }

    /**
     * Each call writes design + ".smv" beside its own copy, so two designs in one test do not
     * overwrite each other.
     */
    private String printThroughMain(String design) throws Exception {
        File vhdl = new File(folder.getRoot(), design);
        Files.copy(Paths.get(getClass().getResource("/vhdl/" + design).toURI()), vhdl.toPath());
        File smv = new File(folder.getRoot(), design + ".smv");
        assertEquals(0, Retrascope.run(new String[] {"--engines",
                "vhdl-parser,cfg-hldd-transformer,hldd-smv-printer", "--output-file", smv.getPath(), vhdl.getPath()}));
        return new String(Files.readAllBytes(smv.toPath()));
    }

    @Test
    public void loopsAreUnrolledWithTheCounterValues() throws Exception {
        String parity = printThroughMain("parity.vhd");
        // The loop over the 8 bits of DATA becomes 8 nested xor terms in counter order, starting
        // from the 1-bit zero.
        assertTrue(parity, parity.contains("  next(ODD) := (((((((0ub1_0 xor (DATA[0:0])) xor (DATA[1:1])) "
                + "xor (DATA[2:2])) xor (DATA[3:3])) xor (DATA[4:4])) xor (DATA[5:5])) xor (DATA[6:6])) "
                + "xor (DATA[7:7]);\n"));
        // No " I " is left, so the loop counter does not appear as a variable in the output.
        assertFalse(parity, parity.contains(" I "));

        // r(3) <= r(2); r(2) <= r(1); r(1) <= r(0); r(0) <= din: each bit of R read once
        String shift = printThroughMain("shift.vhd");
        // The :: concatenation puts R[2:2] at the top bit down to DIN at bit 0.
        assertTrue(shift, shift.contains("          CLK = 0ub1_1 : (R[2:2]) :: (R[1:1]) :: (R[0:0]) :: DIN;\n"));
    }

    /**
     * Prints the process, with the assertions of the group if given, as module "top".
     */
    private String print(CfgProcess process, AssertionGroup group, String... options) throws Exception {
        // The caller's options come first, and copyOf makes two extra slots for --output-file and
        // the path.
        CfgModule module = new CfgModule("top");
        module.add(process);
        CfgModel model = new CfgModel();
        model.addModule(module);
        File file = new File(folder.getRoot(), "top.smv");
        String[] commandLine = Arrays.copyOf(options, options.length + 2);
        commandLine[options.length] = "--output-file";
        commandLine[options.length + 1] = file.getPath();

        Map<EntityType, Entity> entities = new HashMap<>();
        entities.put(CfgModel.TYPE, model);
        entities.put(Arguments.TYPE, new Arguments(commandLine));
        // Assertions are attached only when a group is given, keyed by the module name "top" and
        // then by the process id.
        if (group != null) {
            entities.put(AssertionEntity.TYPE, new AssertionEntity(Collections.singletonMap("top",
                    new AssertionContainer(null, Collections.singletonMap(process.getId(), group)))));
        }
        // The transformer's result is stored in the same map before the printer starts, so the
        // printer finds the HLDD model among the entities it receives.
        entities.put(HlddModel.TYPE, new CfgHlddTransformer().start(entities));
        new HlddSmvPrinter().start(entities);
        return new String(Files.readAllBytes(file.toPath()));
    }

    /**
     * The condition is the switch expression, with the then statement under case true and the else
     * statement under case false.
     */
    private static CfgSwitchStatement newIf(NodeVariable condition, CfgStatement thenStatement,
            CfgStatement elseStatement) {
        CfgSwitchStatement switchStatement = new CfgSwitchStatement(condition);
        switchStatement.add(newCase(new CfgCaseStatement(NodeValue.newBoolean(true)), thenStatement));
        switchStatement.add(newCase(new CfgCaseStatement(NodeValue.newBoolean(false)), elseStatement));
        return switchStatement;
    }

    private static CfgCaseStatement newCase(CfgCaseStatement caseStatement, CfgStatement statement) {
        caseStatement.add(statement);
        return caseStatement;
    }

    private static CfgBlockStatement assign(NodeVariable target, int value) {
        return new CfgBlockStatement(target, NodeValue.newInteger(value));
    }

    /**
     * A process variable that holds no state is assigned at once, and later reads see its new
     * value; a condition that changes nothing is dropped.
     */
    @Test
    public void processVariablesAreSubstituted() throws Exception {
        // TMP starts at 0 and has no invariant; since it holds no state, Q := TMP is printed with
        // TMP already replaced by 1 under GO and by 2 otherwise, while TMP itself appears as a
        // plain definition without next. The UP switch assigns 3 on both branches, so it folds to
        // next(MODE) := 3 and no "UP :" case is printed.
        CfgProcess process = new CfgProcess();
        process.declareVariables(Collections.singletonMap(TMP, new VariableDeclaration(NodeValue.newInteger(0), null)));
        process.add(newIf(GO, assign(TMP, 1), assign(TMP, 2)));
        process.add(newIf(UP, assign(MODE, 3), assign(MODE, 3)));
        process.add(new CfgBlockStatement(Q, TMP));

        String smv = print(process, null);
        assertTrue(smv.contains("  next(MODE) := 3;\n"));
        assertTrue(smv.contains("  TMP := \n"));
        assertTrue(smv.contains("  next(Q) := \n        case\n          GO : 1;\n"
                + "          TRUE : 2;\n        esac;\n"));
        assertFalse(smv.contains("UP :"));
    }

    @Test
    public void namesHoldingTrueOrFalseKeepTheirCase() throws Exception {
        CfgProcess process = new CfgProcess();
        // The source is a variable named is_true, which must stay lowercase and not become the
        // TRUE constant.
        process.add(new CfgBlockStatement(Q, NodeVariable.newInteger("is_true")));

        assertTrue(print(process, null).contains("  next(Q) := is_true;\n"));
    }

    @Test
    public void sliceAssignmentKeepsTheOtherBits() throws Exception {
        // R has 4 bits and only bit 0 is assigned from D, so the next value joins the untouched
        // R[3:1] with D.
        NodeVariable r = new NodeVariable("R", DataType.BIT_VECTOR(4));
        CfgProcess process = new CfgProcess();
        process.add(new CfgBlockStatement(new RangedVariable(r, new Range(NodeValue.newInteger(0),
                NodeValue.newInteger(0))), new NodeVariable("D", DataType.BIT_VECTOR(1))));

        assertTrue(print(process, null).contains("  next(R) := (R[3:1]) :: D;\n"));
    }

    @Test
    public void checkMethodChoosesTheSpecification() throws Exception {
        // The group holds one equation Q = 1; the default check method yields the LTL form ! F Q =
        // 1 and --check-method bdd the CTL form ! EF Q = 1, the second print overwriting top.smv.
        CfgProcess process = new CfgProcess();
        process.add(assign(Q, 1));
        AssertionGroup group = new AssertionGroup(
                Collections.singleton(NodeUtils.getEquation(Q, NodeValue.newInteger(1))));

        assertTrue(print(process, group).contains("LTLSPEC  ! F Q = 1;\n"));
        // Options go before --output-file in the command line that print assembles.
        assertTrue(print(process, group, "--check-method", "bdd").contains("CTLSPEC  ! EF Q = 1;\n"));
    }
}
