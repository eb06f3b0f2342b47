/*
 * Generates VHDL testbenches from a test model and the signal interfaces of the modules under
 * test, writing the files into a directory for each module. start pairs each test with one
 * interface entry, in iteration order, and calls printTestbench. printTestbench writes one test
 * pattern file per sequence and measures the longest line and the longest space-separated value
 * across them. It then copies a parser resource and a testbench template, filling in their
 * placeholders. The interface's inputs and outputs are turned into port declarations, signals,
 * buffer variables, a port map and assignments by the build helpers, with the VHDL types chosen by
 * mapDataType.
 */
package ru.galrivex.retrascope.engine.test.printer.testbench.vhdl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.cli.ParseException;

import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.data.DataTypeId;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.basis.Arguments;
import ru.galrivex.retrascope.basis.Engine;
import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;
import ru.galrivex.retrascope.basis.Parameter;
import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;
import ru.galrivex.retrascope.engine.test.printer.testbench.DeciderLikeTestPatternPrinter;
import ru.galrivex.retrascope.model.basis.MetaInfoType;
import ru.galrivex.retrascope.model.basis.VariableDescriptor;
import ru.galrivex.retrascope.result.cfginterface.CfgInterface;
import ru.galrivex.retrascope.result.cfginterface.CfgSignalInterface;
import ru.galrivex.retrascope.result.test.Sequence;
import ru.galrivex.retrascope.result.test.Test;
import ru.galrivex.retrascope.result.test.TestModel;
import ru.galrivex.retrascope.result.testbench.Testbench;
import ru.galrivex.retrascope.result.testbench.VhdlTestbenchModel;

/**
 * The {@link TestVhdlTestbenchPrinter} class prints test patterns and testbenches for VHDL.
 */

public class TestVhdlTestbenchPrinter extends Engine {
	/**
	 * Identifier under which this engine is registered through the Engine superclass constructor.
	 */
	public static final String ENGINE_ID = "test-vhdl-testbench-printer";
	
	/**
	 * Required parameter naming the output directory; its value may contain
	 * MODULE_NAME_PLACEHOLDER, which is replaced for each module.
	 */
	public static final Parameter TESTBENCH_DIRECTORY_PARAMETER = new Parameter("testbench-dir", true,
			"A directory where testbenches are saved");
	
	/**
	 * Presence-only flag: when it is in the parsed command line, existing target files are
	 * replaced instead of causing a FileAlreadyExistsException.
	 */
	public static final Parameter OVERWRITE_EXISTING_FILES_PARAMETER = new Parameter("overwrite-existing", false,
			"Overwrite target files if they already exist");
	
	private static final String MODULE_NAME_PLACEHOLDER = "%MODULE_NAME%";
	
	/**
	 * Used when no arguments entity is given or the directory parameter is absent; for module
	 * "counter" it resolves to "testbenches/counter".
	 */
	private static final String DEFAULT_TESTBENCH_DIRECTORY = "testbenches/" + MODULE_NAME_PLACEHOLDER;
	
	/**
	 * Classpath resource read line by line and expanded into the testbench file.
	 */
	private static final String TESTBENCH_TEMPLATE_RESOURCE_NAME = "templates/vhdl/testbench";
	
	/**
	 * Classpath resource copied to the parser file, with only MAX_VALUE_LENGTH_PLACEHOLDER
	 * substituted.
	 */
	private static final String TST_PARSER_RESOURCE_NAME = "templates/vhdl/tst_parser";
	
	/**
	 * Value and unit are substituted separately into the template, so the generated clock period
	 * is "10" with unit "ns".
	 */
	private static final String DEFAULT_CLOCK_PERIOD_VALUE = "10";
	
	private static final String DEFAULT_CLOCK_PERIOD_UNIT = "ns";
	
	private static final String CLOCK_PERIOD_VALUE_PLACEHOLDER = "%PERIOD_VALUE%";
	
	private static final String CLOCK_PERIOD_UNIT_PLACEHOLDER = "%PERIOD_UNIT%";
	
	private static final String TEST_FILE_NAME_PLACEHOLDER = "%TEST_FILE_NAME%";
	
	/**
	 * Block placeholders: a template line that contains one of these is not copied but replaced by
	 * a list of generated lines.
	 */
	private static final String PORT_DECLARATION_PLACEHOLDER = "%PORT_DECLARATION%";

	private static final String SIGNAL_DECLARATION_PLACEHOLDER = "%SIGNAL_DECLARATION%";
	
	private static final String BUFFER_VARIABLE_DECLARATION_PLACEHOLDER = "%BUFFER_VARIABLE_DECLARATION%";
	
	private static final String PORT_MAP_DECLARATION_PLACEHOLDER = "%PORT_MAP_DECLARATION%";
	
	private static final String TABULATION_PLACEHOLDER = "%TABULATION%";
	
	private static final String PORT_NAME_PLACEHOLDER = "%PORT_NAME%";
	
	private static final String PORT_KIND_PLACEHOLDER = "%PORT_KIND%";
	
	private static final String PORT_TYPE_PLACEHOLDER = "%PORT_TYPE%";
	
	private static final String SIGNAL_NAME_PLACEHOLDER = "%SIGNAL_NAME%";
	
	private static final String SIGNAL_TYPE_PLACEHOLDER = "%SIGNAL_TYPE%";
	
	/**
	 * Longest line across all pattern files, computed in printTestbench.
	 */
	private static final String MAX_LINE_LENGTH_PLACEHOLDER = "%MAX_LINE_LENGTH%";
	
	/**
	 * Longest single space-separated value across all pattern files; substituted into both the
	 * parser and the testbench.
	 */
	private static final String MAX_VALUE_LENGTH_PLACEHOLDER = "%MAX_VALUE_LENGTH%";
	
	private static final String SIGNAL_ASSIGNMENT_PLACEHOLDER = "%SIGNAL_ASSIGNMENT%";
	
	private static final String BUFFER_VARIABLE_ASSIGNMENT_PLACEHOLDER = "%BUFFER_VARIABLE_ASSIGNMENT%";
	
	private static final String CONVERSION_FUNCTION_PLACEHOLDER = "%CONVERSION_FUNCTION%";
	
	/**
	 * Appended to a signal name to form its buffer variable, so signal "clk" is read through
	 * variable "clk_buffer".
	 */
	private static final String BUFFER_VARIABLE_NAME_POSTFIX = "_buffer";
	
	/**
	 * Expands to a port entry such as "  clk: in std_logic"; the separating semicolon is added
	 * later by buildPortDeclaration.
	 */
	private static final String PORT_DECLARATION = 
			TABULATION_PLACEHOLDER + 
			PORT_NAME_PLACEHOLDER + 
			": " + 
			PORT_KIND_PLACEHOLDER + 
			" " + 
			PORT_TYPE_PLACEHOLDER;
	
	private static final String SIGNAL_DECLARATION =
			TABULATION_PLACEHOLDER + 
			"signal " + 
			SIGNAL_NAME_PLACEHOLDER +
			": " + 
			SIGNAL_TYPE_PLACEHOLDER +
			";";
	
	private static final String BUFFER_VARIABLE_DECLARATION =
			TABULATION_PLACEHOLDER + 
			"variable " + 
			SIGNAL_NAME_PLACEHOLDER +
			BUFFER_VARIABLE_NAME_POSTFIX +
			": " + 
			SIGNAL_TYPE_PLACEHOLDER +
			";";
	
	private static final String PORT_MAP_DECLARATION =
			TABULATION_PLACEHOLDER + 
			PORT_NAME_PLACEHOLDER + 
			" => " + 
			SIGNAL_NAME_PLACEHOLDER;
	
	/**
	 * Copies the buffer variable into its signal, e.g. "clk <= clk_buffer;".
	 */
	private static final String SIGNAL_ASSIGNMENT =
			TABULATION_PLACEHOLDER + 
			SIGNAL_NAME_PLACEHOLDER +
			" <= " +
			SIGNAL_NAME_PLACEHOLDER +
			BUFFER_VARIABLE_NAME_POSTFIX +
			";";
	
	/**
	 * Calls the conversion function chosen for the signal's type on test_line_string, e.g.
	 * "string_to_std_logic(test_line_string, clk_buffer);".
	 */
	private static final String BUFFER_VARIABLE_ASSIGNMENT =
			TABULATION_PLACEHOLDER + 
			CONVERSION_FUNCTION_PLACEHOLDER +
			"(test_line_string, " +
			SIGNAL_NAME_PLACEHOLDER +
			BUFFER_VARIABLE_NAME_POSTFIX +
			");";
	
	private static final String INPUT_PORT_KIND = "in";
	
	private static final String OUTPUT_PORT_KIND = "out";
	
	/**
	 * Ascending range from 0 to size minus one; mapDataType fills both bounds.
	 */
	private static final String STD_LOGIC_VECTOR_PATTERN = "std_logic_vector (%LOWER_BOUND% to %UPPER_BOUND%)";
	
	private static final String UPPER_BOUND_PLACEHOLDER = "%UPPER_BOUND%";
	
	private static final String LOWER_BOUND_PLACEHOLDER = "%LOWER_BOUND%";
	
	/**
	 * Fixed VHDL names for data types, consulted by mapDataType after the HDL type meta info and
	 * before the bit vector pattern.
	 */
	private static final Map<DataType, String> DATA_TYPES_MAP = new HashMap<>();
	
	/**
	 * Keyed by the first word of a VHDL type; filled in the static block as a case-insensitive
	 * TreeMap, so "STD_LOGIC" and "std_logic" find the same function.
	 */
	private static final Map<String, String> CONVERSION_FUNCTIONS_MAP;
	
	/**
	 * Name of the pattern file for one sequence: number 0 gives "counter_test.tst" and number 2
	 * gives "counter_test_2.tst".
	 */
	private static String getTestFileName(String moduleName, int testNumber) {
		StringBuilder testFileNameBuilder = new StringBuilder(moduleName)
				.append("_test");
		if (testNumber > 0) {
			testFileNameBuilder
					.append('_')
					.append(testNumber);
		}
		return testFileNameBuilder
				.append(".tst")
				.toString();
	}
	
	/**
	 * Same numbering as getTestFileName, with "_testbench" and ".vhd"; printTestbench only passes
	 * 0, giving "counter_testbench.vhd".
	 */
	private static String getTestbenchFileName(String moduleName, int testNumber) {
		StringBuilder testFileNameBuilder = new StringBuilder(moduleName)
				.append("_testbench");
		if (testNumber > 0) {
			testFileNameBuilder
					.append('_')
					.append(testNumber);
		}
		return testFileNameBuilder
				.append(".vhd")
				.toString();
	}
	
	/**
	 * Same numbering scheme for the parser file; with 0 it gives "counter_tst_parser.vhd".
	 */
	private static String getTstParserFileName(String moduleName, int testNumber) {
		StringBuilder testFileNameBuilder = new StringBuilder(moduleName)
				.append("_tst_parser");
		if (testNumber > 0) {
			testFileNameBuilder
					.append('_')
					.append(testNumber);
		}
		return testFileNameBuilder
				.append(".vhd")
				.toString();
	}
	
	static {
		// Because this table is checked before the vector pattern, a variable whose type equals
		// BIT_VECTOR(1) becomes std_logic rather than a one-element std_logic_vector.
		DATA_TYPES_MAP.put(DataType.BIT_VECTOR(1), "std_logic");
		DATA_TYPES_MAP.put(DataType.INTEGER, "integer");
		DATA_TYPES_MAP.put(DataType.BOOLEAN, "bit");
		DATA_TYPES_MAP.put(DataType.REAL, "real");
		// The case-insensitive ordering lets a type string taken from HDL meta info match
		// regardless of letter case.
		CONVERSION_FUNCTIONS_MAP = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		CONVERSION_FUNCTIONS_MAP.put("std_logic", "string_to_std_logic");
		CONVERSION_FUNCTIONS_MAP.put("std_logic_vector", "string_to_std_logic_vector");
		CONVERSION_FUNCTIONS_MAP.put("bit", "string_to_bit");
		CONVERSION_FUNCTIONS_MAP.put("bit_vector", "string_to_bit_vector");
		CONVERSION_FUNCTIONS_MAP.put("integer", "string_to_integer");
		CONVERSION_FUNCTIONS_MAP.put("real", "string_to_real");
	}
	
	public TestVhdlTestbenchPrinter() {
		// Declares TestModel as the main input and VhdlTestbenchModel as the output; CfgInterface
		// is registered as an additional input below.
		super(ENGINE_ID, TestModel.TYPE, VhdlTestbenchModel.TYPE);

		super.addInputType(CfgInterface.TYPE);
		super.addParameter(TESTBENCH_DIRECTORY_PARAMETER);
		super.addParameter(OVERWRITE_EXISTING_FILES_PARAMETER);
	}

	@Override
	public VhdlTestbenchModel start(Map<EntityType, Entity> inputs) {
		TestModel testModel = getMandatoryInputEntity(inputs, TestModel.class, TestModel.TYPE);
		CfgInterface cfgInterface = getMandatoryInputEntity(inputs, CfgInterface.class, CfgInterface.TYPE);
		List<Test> tests = testModel.getTests();
		Map<String, CfgSignalInterface> interfaceMapping = cfgInterface.getMapping();
		
		// Tests and interfaces are matched by position, so their counts must agree; the nth test
		// is printed against the nth entry of the interface mapping's iteration order.
		if (tests.size() != interfaceMapping.size()) {
			throw new IllegalArgumentException("Amount of tests (" + tests.size() + ") isn't equal to "
					+ "amount of interfaces (" + interfaceMapping.size() + ")");
		}
		
		// The command line is parsed once here for the directory and again below for the overwrite
		// flag; both failures end in the same RetrascopeRuntimeException.
		String testbenchDirectory = getTestbenchDirectory(inputs);
		
		List<Set<Testbench>> testbenches = new ArrayList<>(tests.size());
		Iterator<Test> testIterator = tests.iterator();
		Iterator<Entry<String, CfgSignalInterface>> entryIterator = interfaceMapping.entrySet().iterator();
		
		Arguments arguments = getOptionalInputEntity(inputs, Arguments.class, Arguments.TYPE);
		boolean overwrite = false;
		if (arguments != null) {
			try {
				Arguments parsedArguments = super.parseCommandLine(arguments.getCommandLine());
				overwrite = parsedArguments.contains(OVERWRITE_EXISTING_FILES_PARAMETER);
			}
			catch (ParseException e) {
				throw new RetrascopeRuntimeException("The exception occurred while parsing command line", e);
			}
		}
		
		// Each result element is a set holding exactly one testbench, in the same order as the
		// tests.
		while (testIterator.hasNext() && entryIterator.hasNext()) {
			Entry<String, CfgSignalInterface> interfaceEntry = entryIterator.next();
			Test test = testIterator.next();
			Set<Testbench> testbenchSet = new HashSet<>();
			testbenchSet.add(printTestbench(test, interfaceEntry.getKey(), 
					interfaceEntry.getValue(), testbenchDirectory, overwrite));
			testbenches.add(testbenchSet);
		}
		
		return new VhdlTestbenchModel(testbenches);
	}

	/**
	 * Returns the directory template, still containing MODULE_NAME_PLACEHOLDER if present;
	 * printTestbench substitutes the module name.
	 */
	private String getTestbenchDirectory(Map<EntityType, Entity> inputs) {
		String testbenchDirectory = DEFAULT_TESTBENCH_DIRECTORY;
		Arguments arguments = getOptionalInputEntity(inputs, Arguments.class, Arguments.TYPE);
		try {
			if (arguments != null) {
				Arguments parsedArguments = super.parseCommandLine(arguments.getCommandLine());
				testbenchDirectory = parsedArguments.getValue(TESTBENCH_DIRECTORY_PARAMETER, testbenchDirectory);
			}
		}
		catch (ParseException e) {
			throw new RetrascopeRuntimeException("The exception occurred while parsing command line", e);
		}
		return testbenchDirectory;
	}

	/**
	 * Writes the pattern files, the parser and the testbench for one test; every IOException,
	 * including an existing file without overwrite, is rethrown as RetrascopeRuntimeException.
	 */
	private Testbench printTestbench(Test test, String moduleName, CfgSignalInterface externalSignals,
			String testbenchDirectoryString, boolean overwrite) {
		// The normalised name is used both in the directory path and in every file name, so
		// "work.counter(rtl)" produces files starting with "counter".
		String normalisedModuleName = normaliseModuleName(moduleName);
		Path testbenchDirectory = Paths.get(processFileName(testbenchDirectoryString, normalisedModuleName));
		
		try {
			// Creates any missing parent directories; an already existing directory is not an
			// error.
			Files.createDirectories(testbenchDirectory);
		}
		catch (IOException exception) {
			throw new RetrascopeRuntimeException("The exception has occurred while "
					+ "creating the target directory", exception);
		}
		
		Collection<NodeVariable> inputSignals = externalSignals.getInputs();
		// A LinkedHashSet keeps the interface's input order, which fixes the order of the
		// generated input assignments and of the columns passed to the pattern printer.
		Set<String> inputSignalNames = new LinkedHashSet<>(inputSignals.size());
		for (NodeVariable input : inputSignals) {
			inputSignalNames.add(input.getName());
		}
		
		Set<Path> additionalFiles = new HashSet<>();
		// lineLength and valueLength are running maxima over all sequences; sequenceNumber gives
		// each sequence its own pattern file name.
		int valueLength = 0, lineLength = 0, sequenceNumber = 0;
		// Computed before the loop with number 0, so it names the first sequence's pattern file;
		// this is the only pattern file name substituted into the testbench.
		Path testPatternFile = testbenchDirectory.resolve(getTestFileName(normalisedModuleName, sequenceNumber));
		for (Sequence sequence : test.getSequences()) {
			// Sequence 0 writes "counter_test.tst", sequence 1 writes "counter_test_1.tst", and so
			// on.
			Path deciderFile = testbenchDirectory.resolve(getTestFileName(normalisedModuleName, sequenceNumber));
			try {
				DeciderLikeTestPatternPrinter.print(sequence, deciderFile, inputSignalNames, overwrite);
			}
			catch (IOException e) {
				throw new RetrascopeRuntimeException("The exception has occurred while printing test pattern file", e);
			}
			sequenceNumber++;

			additionalFiles.add(deciderFile);

			// The pattern file is re-read right after it is written, only to measure it; with
			// lines "0 1" and "10 110", the longest line is 6 and the longest value is 3.
			try (BufferedReader testReader = Files.newBufferedReader(deciderFile, Charset.defaultCharset())) {
				int maxLineLength = 0, maxValueLength = 0;
				for (String line = testReader.readLine(); line != null; line = testReader.readLine()) {
					if (line.length() > maxLineLength) {
						maxLineLength = line.length();
					}
					// Values are split on a single space, so consecutive spaces yield empty
					// values, which cannot raise the maximum.
					String[] values = line.split(" ");
					for (String value: values) {
						if (value.length() > maxValueLength) {
							maxValueLength = value.length();
						}
					}

					if (maxLineLength > lineLength) {
						lineLength = maxLineLength;
					}

					if (maxValueLength > valueLength) {
						valueLength = maxValueLength;
					}
				}
			}
			catch (IOException exception) {
				String exceptionMessage = "The exception has occurred while reading test pattern file";
				throw new RetrascopeRuntimeException(exceptionMessage, exception);
			}
		}
 		
		try {
			// Parser and testbench are always numbered 0, so one pair is written per module no
			// matter how many sequences the test has.
			Path tstParserFile = processTstParser(testbenchDirectory, normalisedModuleName, valueLength, 0, overwrite);
			Path testbenchFile = processTestbenchFile(testbenchDirectory, normalisedModuleName, 
					testPatternFile, lineLength, valueLength, externalSignals, inputSignalNames, 0, overwrite);
			
			// The returned testbench lists the pattern files and the parser as its additional
			// files, and the testbench file as its main file.
			additionalFiles.add(tstParserFile);
			
			return new Testbench(testbenchFile, additionalFiles);
		}
		catch (IOException e) {
			throw new RetrascopeRuntimeException("The exception has occurred while printing a file", e);
		}
	}
	
	/**
	 * Copies the parser resource line by line into the module directory, substituting only the
	 * maximum value length.
	 */
	private Path processTstParser(Path testbenchDirectory, String moduleName, 
			int maxValueLength, int testNumber, boolean overwrite) 
					throws FileAlreadyExistsException {
		String fileName = getTstParserFileName(moduleName, testNumber);
		Path tstParserFile = testbenchDirectory.resolve(fileName);
		// Checked before writing: the FileAlreadyExistsException leaves this method, and
		// printTestbench wraps it in RetrascopeRuntimeException.
		if (!overwrite && Files.exists(tstParserFile)) {
			throw new FileAlreadyExistsException("The specified file already exists: " + tstParserFile);
		}
		
		ClassLoader classLoader = getClass().getClassLoader();
		
		InputStream tstParserResourceStream = classLoader.getResourceAsStream(TST_PARSER_RESOURCE_NAME);
		// Both the resource and the output are read and written one line at a time, so the
		// output's line endings follow the platform's newLine.
		try (BufferedReader tstParserReader = new BufferedReader(new InputStreamReader(tstParserResourceStream))) {
			try (BufferedWriter tstParserWriter = Files.newBufferedWriter(tstParserFile, Charset.defaultCharset())) {
				for (String line = tstParserReader.readLine(); line != null; line = tstParserReader.readLine()) {
					line = line.replace(MAX_VALUE_LENGTH_PLACEHOLDER, String.valueOf(maxValueLength));
					tstParserWriter.write(line);
					tstParserWriter.newLine();
				}
				tstParserWriter.flush();
			}
			return tstParserFile;
		}
		catch (IOException exception) {
			String exceptionMessage = "The exception occurred while copying writing parser library";
			throw new RetrascopeRuntimeException(exceptionMessage, exception);
		}
	}
	
	/**
	 * Expands the testbench template line by line: simple placeholders are replaced in place, and
	 * a line holding a block placeholder is replaced by generated lines.
	 */
	private Path processTestbenchFile(Path testbenchDirectory, String moduleName, 
			Path testPatternFile, int maxLineLength, int maxValueLength,
			CfgSignalInterface externalSignals, Set<String> inputSignalNames, 
			int testNumber, boolean overwrite) throws FileAlreadyExistsException {
		String fileName = getTestbenchFileName(moduleName, testNumber);
		Path testbenchFile = testbenchDirectory.resolve(fileName);
		// Same overwrite rule as the parser file; the check comes before the template resource is
		// opened.
		if (!overwrite && Files.exists(testbenchFile)) {
			throw new FileAlreadyExistsException("The specified file already exists: " + testbenchFile);
		}
		
		InputStream testbenchTemplateResourceStream = getClass().getClassLoader()
				.getResourceAsStream(TESTBENCH_TEMPLATE_RESOURCE_NAME);
		
		try (BufferedReader templateReader = new BufferedReader(new InputStreamReader(testbenchTemplateResourceStream))) {
			try (BufferedWriter testbenchWriter = Files.newBufferedWriter(testbenchFile, Charset.defaultCharset())) {
				// Built once per file and shared by the signal, buffer, port map and assignment
				// blocks, so they all use the same names and types.
				Map<String, VhdlSignal> signalMapping = mapExternalSignals(externalSignals);
				for (String templateLine = templateReader.readLine(); templateLine != null; templateLine = templateReader.readLine()) {
					// Simple placeholders are substituted before the block checks, so the text
					// before a block placeholder is already expanded when it is used as
					// indentation.
					String testbenchLine = templateLine
							.replace(MODULE_NAME_PLACEHOLDER, moduleName)
							.replace(TEST_FILE_NAME_PLACEHOLDER, 
									testPatternFile.getFileName().toString())
							.replace(CLOCK_PERIOD_UNIT_PLACEHOLDER, 
									DEFAULT_CLOCK_PERIOD_UNIT)
							.replace(CLOCK_PERIOD_VALUE_PLACEHOLDER,
									DEFAULT_CLOCK_PERIOD_VALUE)
							.replace(MAX_LINE_LENGTH_PLACEHOLDER, 
									String.valueOf(maxLineLength))
							.replace(MAX_VALUE_LENGTH_PLACEHOLDER, 
									String.valueOf(maxValueLength));
					// The text before the placeholder becomes the prefix of every generated line,
					// and anything after the placeholder on that template line is dropped.
					if (testbenchLine.contains(PORT_DECLARATION_PLACEHOLDER)) {
						String tabulation = testbenchLine.substring(0, 
								testbenchLine.indexOf(PORT_DECLARATION_PLACEHOLDER));
						for (String portDeclaration : buildPortDeclaration(tabulation, externalSignals)) {
							testbenchWriter.append(portDeclaration);
							testbenchWriter.newLine();
						}
					}
					else if (testbenchLine.contains(SIGNAL_DECLARATION_PLACEHOLDER)) {
						String tabulation = testbenchLine.substring(0, 
								testbenchLine.indexOf(SIGNAL_DECLARATION_PLACEHOLDER));
						for (String signalDeclaration : buildSignalDeclaration(tabulation, signalMapping.values())) {
							testbenchWriter.append(signalDeclaration);
							testbenchWriter.newLine();
						}
					}
					else if (testbenchLine.contains(BUFFER_VARIABLE_DECLARATION_PLACEHOLDER)) {
						String tabulation = testbenchLine.substring(0, 
								testbenchLine.indexOf(BUFFER_VARIABLE_DECLARATION_PLACEHOLDER));
						for (String signalDeclaration : buildBufferVariableDeclaration(tabulation, signalMapping.values())) {
							testbenchWriter.append(signalDeclaration);
							testbenchWriter.newLine();
						}
					}
					else if (testbenchLine.contains(PORT_MAP_DECLARATION_PLACEHOLDER)) {
						String tabulation = testbenchLine.substring(0, 
								testbenchLine.indexOf(PORT_MAP_DECLARATION_PLACEHOLDER));
						for (String signalDeclaration : buildPortMapDeclaration(tabulation, signalMapping)) {
							testbenchWriter.append(signalDeclaration);
							testbenchWriter.newLine();
						}
					}
					else if (testbenchLine.contains(SIGNAL_ASSIGNMENT_PLACEHOLDER)) {
						String tabulation = testbenchLine.substring(0, 
								testbenchLine.indexOf(SIGNAL_ASSIGNMENT_PLACEHOLDER));
						// Input signals only, in interface order; every input name is a key of
						// signalMapping because mapExternalSignals adds all inputs.
						for (String inputSignalName : inputSignalNames) {
							testbenchWriter.append(buildSignalAssignemnt(tabulation, signalMapping.get(inputSignalName)));
							testbenchWriter.newLine();
						}
					}
					else if (testbenchLine.contains(BUFFER_VARIABLE_ASSIGNMENT_PLACEHOLDER)) {
						String tabulation = testbenchLine.substring(0, 
								testbenchLine.indexOf(BUFFER_VARIABLE_ASSIGNMENT_PLACEHOLDER));
						// Each buffer assignment picks its conversion function from the signal's
						// VHDL type and fails on a type with no entry in CONVERSION_FUNCTIONS_MAP.
						for (String inputSignalName : inputSignalNames) {
							testbenchWriter.append(buildBufferVariableAssignemnt(tabulation, signalMapping.get(inputSignalName)));
							testbenchWriter.newLine();
						}
					}
					else {
						testbenchWriter.append(testbenchLine);
						testbenchWriter.newLine();
					}
				}
				testbenchWriter.flush();
			}
			return testbenchFile;
		}
		catch (IOException exception) {
			String exceptionMessage = "The exception has occurred while processing testbench file";
			throw new RetrascopeRuntimeException(exceptionMessage, exception);
		}
	}

	/**
	 * Inputs are listed before outputs, and each new entry adds ";" to the previous one, so the
	 * last port has none, as a VHDL port list needs; two inputs and one output give "a: in …;",
	 * "b: in …;", "y: out …".
	 */
	private List<String> buildPortDeclaration(String tabulation, CfgSignalInterface externalSignals) {
		List<String> portDeclaration = new ArrayList<String>();
		for (NodeVariable input : externalSignals.getInputs()) {
			if (!portDeclaration.isEmpty()) {
				int lastIndex = portDeclaration.size() - 1;
				portDeclaration.set(lastIndex, portDeclaration.get(lastIndex) + ";");
			}
			portDeclaration.add(PORT_DECLARATION
					.replace(TABULATION_PLACEHOLDER, tabulation)
					.replace(PORT_NAME_PLACEHOLDER, input.getName())
					.replace(PORT_KIND_PLACEHOLDER, INPUT_PORT_KIND)
					.replace(PORT_TYPE_PLACEHOLDER, mapDataType(input)));
		}
		
		for (NodeVariable output : externalSignals.getOutputs()) {
			if (!portDeclaration.isEmpty()) {
				int lastIndex = portDeclaration.size() - 1;
				portDeclaration.set(lastIndex, portDeclaration.get(lastIndex) + ";");
			}
			portDeclaration.add(PORT_DECLARATION
					.replace(TABULATION_PLACEHOLDER, tabulation)
					.replace(PORT_NAME_PLACEHOLDER, output.getName())
					.replace(PORT_KIND_PLACEHOLDER, OUTPUT_PORT_KIND)
					.replace(PORT_TYPE_PLACEHOLDER, mapDataType(output)));
		}
		
		return portDeclaration;
	}
	
	/**
	 * Emits one declaration per mapped signal, each on its own line with a trailing semicolon, in
	 * signalMapping's HashMap order.
	 */
	private List<String> buildSignalDeclaration(String tabulation, Collection<VhdlSignal> signals) {
		List<String> signalDeclaration = new ArrayList<String>();
		for (VhdlSignal signal : signals) {
			signalDeclaration.add(SIGNAL_DECLARATION
					.replace(TABULATION_PLACEHOLDER, tabulation)
					.replace(SIGNAL_NAME_PLACEHOLDER, signal.name)
					.replace(SIGNAL_TYPE_PLACEHOLDER, signal.type));
		}
		return signalDeclaration;
	}
	
	/**
	 * Same walk as buildSignalDeclaration, naming each variable with BUFFER_VARIABLE_NAME_POSTFIX.
	 */
	private List<String> buildBufferVariableDeclaration(String tabulation, Collection<VhdlSignal> signals) {
		List<String> signalDeclaration = new ArrayList<String>();
		for (VhdlSignal signal : signals) {
			signalDeclaration.add(BUFFER_VARIABLE_DECLARATION
					.replace(TABULATION_PLACEHOLDER, tabulation)
					.replace(SIGNAL_NAME_PLACEHOLDER, signal.name)
					.replace(SIGNAL_TYPE_PLACEHOLDER, signal.type));
		}
		return signalDeclaration;
	}
	
	/**
	 * Entries are separated by a comma appended to the previous one, leaving the last
	 * unterminated; the order follows the HashMap, not the port list.
	 */
	private List<String> buildPortMapDeclaration(String tabulation, Map<String, VhdlSignal> portMap) {
		List<String> portMapDeclaration = new ArrayList<String>();
		for (Entry<String, VhdlSignal> mapping : portMap.entrySet()) {
			if (!portMapDeclaration.isEmpty()) {
				int lastIndex = portMapDeclaration.size() - 1;
				portMapDeclaration.set(lastIndex, portMapDeclaration.get(lastIndex) + ",");
			}
			portMapDeclaration.add(PORT_MAP_DECLARATION
					.replace(TABULATION_PLACEHOLDER, tabulation)
					.replace(PORT_NAME_PLACEHOLDER, mapping.getKey())
					.replace(SIGNAL_NAME_PLACEHOLDER, mapping.getValue().name));
		}
		return portMapDeclaration;
	}
	
	/**
	 * Three sources in order: the HDL type string from the variable's meta info, the fixed
	 * DATA_TYPES_MAP, then a std_logic_vector built from the bit vector size; anything else is
	 * rejected.
	 */
	private String mapDataType(NodeVariable variable) {
		VariableDescriptor variableDescriptor = (VariableDescriptor) variable.getUserData();
		if (variableDescriptor != null) {
			// An HDL type from meta info is returned unchanged, so its spelling decides which
			// conversion function buildBufferVariableAssignemnt finds.
			String vhdlDataType = variableDescriptor.getMetaInfo(MetaInfoType.HDL_TYPE_STR.name());
			if (vhdlDataType != null) {
				return vhdlDataType;
			}
		}
		
		DataType dataType = variable.getDataType();
		if (DATA_TYPES_MAP.containsKey(dataType)) {
			return DATA_TYPES_MAP.get(dataType);
		}
		
		if (dataType.getTypeId().equals(DataTypeId.BIT_VECTOR)) {
			// A bit vector of size 8 becomes "std_logic_vector (0 to 7)".
			return STD_LOGIC_VECTOR_PATTERN
					.replace(UPPER_BOUND_PLACEHOLDER, String.valueOf(dataType.getSize() - 1))
					.replace(LOWER_BOUND_PLACEHOLDER, "0");
		}
		
		throw new IllegalArgumentException("Unsupported data type: " + dataType);
	}
	
	/**
	 * Keys and VHDL signal names are both the port name; an output with the same name as an input
	 * replaces the input's entry, since outputs are added last.
	 */
	private Map<String, VhdlSignal> mapExternalSignals(CfgSignalInterface externalSignals) {
		Collection<NodeVariable> inputSignals = externalSignals.getInputs();
		Collection<NodeVariable> outputSignals = externalSignals.getOutputs();
		Map<String, VhdlSignal> mapping = new HashMap<String, VhdlSignal>(
				inputSignals.size() + outputSignals.size());
		for (NodeVariable input : inputSignals) {
			mapping.put(input.getName(), new VhdlSignal(input.getName(), mapDataType(input)));
		}
		for (NodeVariable output : outputSignals) {
			mapping.put(output.getName(), new VhdlSignal(output.getName(), mapDataType(output)));
		}
		return mapping;
	}
	
	/**
	 * Chooses the conversion by the core type, the text before the first space or "(":
	 * "std_logic_vector (0 to 7)" gives "std_logic_vector", mapped to string_to_std_logic_vector.
	 */
	private String buildBufferVariableAssignemnt(String tabulation, VhdlSignal signal) {
		String assignment = BUFFER_VARIABLE_ASSIGNMENT
				.replace(TABULATION_PLACEHOLDER, tabulation)
				.replace(SIGNAL_NAME_PLACEHOLDER, signal.name);
		String signalCoreType = signal.type.split(" |\\(")[0];
		
		if (CONVERSION_FUNCTIONS_MAP.containsKey(signalCoreType)) {
			assignment = assignment.replace(CONVERSION_FUNCTION_PLACEHOLDER,
					CONVERSION_FUNCTIONS_MAP.get(signalCoreType));
			return assignment;
		}
		
		throw new RetrascopeRuntimeException("Unsupported signal type: " + signal.type);
	}
	
	/**
	 * Only name substitution is needed, since the buffer variable has the signal's own type.
	 */
	private String buildSignalAssignemnt(String tabulation, VhdlSignal signal) {
		return SIGNAL_ASSIGNMENT
				.replace(TABULATION_PLACEHOLDER, tabulation)
				.replace(SIGNAL_NAME_PLACEHOLDER, signal.name);
	}
	
	/**
	 * Name and VHDL type string of one testbench signal, built by mapExternalSignals and read by
	 * the declaration and assignment builders.
	 */
	private class VhdlSignal {
		public final String name;
		public final String type;
		
		public VhdlSignal(String name, String type) {
			this.name = name;
			this.type = type;
		}
	}
	
	/**
	 * Only a dotted name is reduced: "work.counter(rtl)" becomes "counter", while "counter(rtl)"
	 * without a dot is returned unchanged with its parentheses.
	 */
	private String normaliseModuleName(String moduleName) {
		InvariantChecks.checkNotNull(moduleName);		
		String [] splittedName = moduleName.split("\\.");
		if (splittedName.length == 1) {
			return moduleName;
		} else {
			// The greedy pattern removes everything from the first "(" to the last ")" in the
			// final segment.
			return splittedName[splittedName.length - 1].replaceAll("\\(.*\\)", "");
		}
	}
	
	/**
	 * Replaces every occurrence of the module name placeholder; a directory without it is used as
	 * given for every module.
	 */
	private String processFileName(String name, String moduleName) {
		return name.replace(MODULE_NAME_PLACEHOLDER, moduleName);
	}
}
