/*
 * Turns VHDL source files into a CfgModel by running the Zamia toolchain once per requested
 * top-level name. For each name, parse writes a BuildPath.txt into the directory of the source
 * file and builds a ZamiaProject from it. It then walks every top level that project lists with an
 * IgStructureVisitor and adds the resulting module to the model. Names come from the toplevel
 * parameter or, for a lone input file, from its file name. Checked failures are rethrown as
 * RetrascopeRuntimeException.
 */
package ru.galrivex.retrascope.parser.vhdl;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.commons.cli.ParseException;
import org.apache.log4j.Level;
import org.zamia.BuildPath;
import org.zamia.SourceFile;
import org.zamia.ZamiaException;
import org.zamia.ZamiaLogger;
import org.zamia.ZamiaProject;
import org.zamia.ZamiaProjectBuilder;
import org.zamia.instgraph.IGManager;
import org.zamia.instgraph.IGModule;
import org.zamia.instgraph.interpreter.IGInterpreterRuntimeEnv;
import org.zamia.zdb.ZDBException;

import ru.galrivex.retrascope.basis.Arguments;
import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;
import ru.galrivex.retrascope.basis.FileCreator;
import ru.galrivex.retrascope.basis.FileNames;
import ru.galrivex.retrascope.basis.Parameter;
import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;
import ru.galrivex.retrascope.model.basis.MetaInfoType;
import ru.galrivex.retrascope.model.basis.MetaInfoValue;
import ru.galrivex.retrascope.model.cfg.CfgModel;
import ru.galrivex.retrascope.model.cfg.CfgModule;
import ru.galrivex.retrascope.parser.basis.HdlParser;
import ru.galrivex.retrascope.util.Log;
import ru.galrivex.retrascope.util.LogLevel;
import ru.galrivex.retrascope.util.LogMessage;

/**
 * VHDL parser facade.
 *
 * @see HdlParser
 */
public class VhdlParser extends HdlParser {

    /** VHDL parser identifier. */
    public static final String ENGINE_ID = "vhdl-parser";

    /** VHDL parser input data type. */
    public static final EntityType INPUT_TYPE = EntityType.get("vhd");

    /** VHDL parser top-level modules name parameter. */
    public static final Parameter TOP_LEVEL = new Parameter("toplevel", true, "Top-level VHDL modules names");

    /** VHDL parser constructor. */
    public VhdlParser() {
        super(ENGINE_ID);
        // Registers the .vhd file type as accepted input, CfgModel as the produced entity and the
        // toplevel parameter, so the caller can supply them by type.
        addInputType(INPUT_TYPE);
        setOutputType(CfgModel.TYPE);
        addParameter(TOP_LEVEL);
    }

    /** See {@link HdlParser#parse(Map)} */
    @Override
    public Entity parse(Map<EntityType, Entity> inputs) {
        Arguments arguments = (Arguments) inputs.get(Arguments.TYPE);
        FileNames fileNames = (FileNames) inputs.get(INPUT_TYPE);
        CfgModel cfgModel = new CfgModel();

        try {
            Arguments engineArgs = parseCommandLine(arguments.getCommandLine());

            // Top-level names are paired with input files by index: the i-th name is written into
            // the build file of the i-th input file, or of the last file when names outnumber files.
            final String[] topLevels = getTopLevelNames(engineArgs, fileNames);

            // With no names, the loop is skipped and an empty CfgModel is returned.
            if (topLevels.length > 0) {

                for(int i = 0; i < topLevels.length; i++) {
                	// For example, with three names and two files, names 0 and 1 use files 0 and
                	// 1, and name 2 reuses file 1.
                	String fileName = fileNames.getList().get(Math.min(i, fileNames.getList().size() - 1));
                	if (new File(fileName).exists()) {
		                String path = getSourceDirPath(fileName);

		                // The same BuildPath.txt is rewritten for every name whose file sits in
		                // this directory, so each project sees only the top level written for it.
		                File buildFile = FileCreator.newFile(path + File.separator + "BuildPath.txt");
		                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(buildFile), Charset.defaultCharset()));
		                writer.flush();
		                // Maps the WORK library to the source directory for the Zamia build.
		                writer.write("local WORK \"" + path + "\"\n");
		                writer.write("toplevel " + topLevels[i].toUpperCase() + "\n");
		                writer.close();

		                ZamiaLogger.setup(Level.OFF);                                           // Mutes Zamia log output
		                ZamiaProject project = new ZamiaProject("", path, new SourceFile(buildFile));

		                try {
		                    ZamiaProjectBuilder builder = project.getBuilder();
		                    builder.build(true, true, null);

		                    IGManager igm = project.getIGM();

		                    BuildPath buildPath = project.getBuildPath();
		                    int topLevelNum = buildPath.getNumToplevels();

		                    if (topLevelNum > 0) {
		                        for (int j = 0; j < topLevelNum; j++) {
		                            IGModule topLevel = igm.findModule(buildPath.getToplevel(j));
		                            if (topLevel != null) {
		                                CfgModule module = new CfgModule(topLevel.getDUUID().getId());
		                                module.addMetaInfo(MetaInfoType.HDL_LANG, MetaInfoValue.LANG_VHDL);
		                                module.addMetaInfo(MetaInfoType.FILE_NAME, fileName);

		                                IGInterpreterRuntimeEnv runtimeEnv = new IGInterpreterRuntimeEnv(null, project);
		                                IgStructureVisitor structureVisitor = new IgStructureVisitor(igm, runtimeEnv, module);
		                                // Integer.MAX_VALUE as the depth argument leaves the visit
		                                // effectively unbounded, so the visitor can descend
		                                // through the whole hierarchy below the top level.
		                                topLevel.accept(structureVisitor, Integer.MAX_VALUE);

		                                cfgModel.addModule(structureVisitor.getTopLevelModule());
		                            } else {
                                        // An unresolved top level aborts the whole parse with null
                                        // and discards the modules already added for earlier
                                        // names, while the finally block still shuts the project
                                        // down.
                                        Log.printError(LogMessage.CANT_FIND + topLevels[i] + " module");
                                        return null;
                                    }
		                        }
		                    }
		                } finally {
		                    // Each file gets its own project, which is shut down before the next file
		                    // is handled, also when a top level is missing or the build throws.
		                    project.shutdown();
		                }
                	} else {
                		// A missing file is only logged, and the loop goes on with the next name.
                		getLogger().log(LogLevel.ERROR, LogMessage.CANT_FIND + fileName);
                	}
                }
            }

        } catch (ParseException | ZamiaException | IOException | ZDBException e) {
            // Checked failures are wrapped in an unchecked exception, so no partial model is
            // returned.
            throw new RetrascopeRuntimeException(e);
        }

        return cfgModel;
    }

    /**
     * Splits an explicit toplevel value on the platform path separator, e.g. "alu:cpu" on Unix
     * gives alu and cpu. Without it, a single input file supplies the name, and otherwise no names
     * are returned.
     */
    private String[] getTopLevelNames(Arguments engineArgs, FileNames fileNames) {
        if (engineArgs.contains(TOP_LEVEL)) {
            final String names = engineArgs.getValue(TOP_LEVEL);
            return names.split(File.pathSeparator);
        }
        else if (fileNames.getList().size() == 1) {
            // top-level name is taken from the name of the only file
            String onlyFile = fileNames.getList().get(0);
            // For "/src/alu.vhd" with the type id vhd, the substring runs from just after the last
            // separator to just before the dot, giving alu.
            return new String[] { onlyFile.substring(onlyFile.lastIndexOf(File.separator) + 1, onlyFile.lastIndexOf(INPUT_TYPE.getId()) - 1) };
        }
        return new String[] { };
    }

    private String getSourceDirPath(String fileName) {
        // On Unix, "rtl/alu.vhd" gives rtl, and a bare file name with no separator falls back to
        // the working directory.
        final int separatorIndex = fileName.lastIndexOf(File.separatorChar);
        final String sourceDirPath;
        if (separatorIndex >= 0) {
            sourceDirPath = fileName.substring(0, separatorIndex);
        } else {
            sourceDirPath = System.getProperty("user.dir");
        }
        return sourceDirPath;
    }

}
