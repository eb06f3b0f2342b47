package ru.galrivex.retrascope.engine.efsm.generator.test;

import java.util.List;
import java.util.Map;

import ru.galrivex.retrascope.basis.Engine;
import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;
import ru.galrivex.retrascope.engine.efsm.simulator.EfsmSimulatorUtils;
import ru.galrivex.retrascope.model.efsm.EfsmModel;
import ru.galrivex.retrascope.model.efsm.EfsmModule;
import ru.galrivex.retrascope.result.test.Sequence;
import ru.galrivex.retrascope.result.test.Test;
import ru.galrivex.retrascope.result.test.TestModel;
import ru.galrivex.retrascope.result.test.efsm.EfsmTransitionCoverage;
import ru.galrivex.retrascope.util.Log;

/**
 * Implements {@link Engine} interface for
 * {@link EfsmModel} to {@link TestModel}: one test per top module, in the order of the modules.
 */
public class EfsmTestGenerator extends Engine {
    public static final String ENGINE_ID = "efsm-test-generator";

    /**
     * The number of times a loop may be executed; the generator does not read it yet.
     */
    private static final int LOOP_LIMIT = 1;

    public EfsmTestGenerator() {
        super(ENGINE_ID);
        addInputType(EfsmModel.TYPE);
        setOutputType(TestModel.TYPE);
    }

    @Override
    public Entity start(Map<EntityType, Entity> inputs) {
        EfsmModel efsmModel = getMandatoryInputEntity(inputs, EfsmModel.class, EfsmModel.TYPE);
        TestModel testModel = new TestModel();
        for (EfsmModule module : efsmModel.getModules()) {
            // Each module gets its own Generator, so coverage and traversed paths are never shared
            // between modules.
            testModel.addTest(new Generator(module, LOOP_LIMIT).generateTest());
        }

        // The coverage of each test is measured by simulating its sequences again.
        Map<Sequence, EfsmTransitionCoverage> coverage = EfsmSimulatorUtils.collectCoverage(testModel, efsmModel);
        List<Test> tests = testModel.getTests();
        // Test i came from module i, because exactly one test is added per module in module order.
        // The module name in the log depends on that pairing.
        for (int i = 0; i < tests.size(); i++) {
            Test test = tests.get(i);
            Log.printInfo("EFSM test of the module " + efsmModel.getModules().get(i).getName() + ": "
                    + test.getSequencesAmount() + " sequences, " + test.getVectorsAmount() + " vectors");
            EfsmSimulatorUtils.printEfsmTransitionCoverage(coverage, test);
        }
        return testModel;
    }
}
