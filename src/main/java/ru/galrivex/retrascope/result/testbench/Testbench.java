/*
 * Pairs the path of a testbench's main file with a set of further paths; the invariant checks
 * reject null for either one.
 */
package ru.galrivex.retrascope.result.testbench;

import java.nio.file.Path;
import java.util.Set;

import ru.galrivex.fortress.util.InvariantChecks;

/**
 * A printed testbench: its main file and the files it reads.
 */
public final class Testbench {
    private final Path testbenchFile;
    private final Set<Path> additionalFiles;

    public Testbench(Path testbenchFile, Set<Path> additionalFiles) {
        InvariantChecks.checkNotNull(testbenchFile);
        InvariantChecks.checkNotNull(additionalFiles);
        this.testbenchFile = testbenchFile;
        // The set is stored as passed, not copied, so later changes the caller makes to it show
        // through here.
        this.additionalFiles = additionalFiles;
    }
}
