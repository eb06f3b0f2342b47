/*
 * Checks transition coverage of an EFSM by marking transitions one at a time, merging two
 * coverages of the same machine into one built empty with include, and clearing it with reset. The
 * expected percentages (25, 75, 100) show that twoStateEfsm has four transitions, so each covered
 * one adds 25.
 */
package ru.galrivex.retrascope.result.test.efsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ru.galrivex.retrascope.model.efsm.Efsm;
import ru.galrivex.retrascope.model.efsm.EfsmTest;
import ru.galrivex.retrascope.model.efsm.EfsmTransition;

public class EfsmTransitionCoverageTest {
    @Test
    public void percentageCountsCoveredTransitionsOfTheUnion() {
        Efsm efsm = EfsmTest.twoStateEfsm();
        // The copy gives index access, and the test relies on indices 0 to 2 naming three
        // different transitions.
        List<EfsmTransition> transitions = new ArrayList<>(efsm.getTransitions());
        EfsmTransitionCoverage coverage = new EfsmTransitionCoverage(efsm);
        coverage.markTransitionAsCovered(transitions.get(0));
        // One of four is 25, compared as "25.00" because BigDecimal.equals also checks the scale.
        assertEquals(new BigDecimal("25.00"), coverage.getPercentage());

        EfsmTransitionCoverage other = new EfsmTransitionCoverage(efsm);
        other.markTransitionAsCovered(transitions.get(1));
        other.markTransitionAsCovered(transitions.get(2));
        // This coverage starts with no machine, so its four transitions come only from the two
        // include calls; t0 from the first and t1 and t2 from the second make 3 of 4, or 75.00.
        EfsmTransitionCoverage module = new EfsmTransitionCoverage();
        module.include(coverage);
        module.include(other);
        assertEquals(new BigDecimal("75.00"), module.getPercentage());
        assertFalse(module.isFull());
        assertTrue(module.isCovered(transitions.get(2)));

        // Reset clears the marks but keeps the transitions learned through include, as the four
        // uncovered ones show.
        module.reset();
        assertEquals(new BigDecimal("0.00"), module.getPercentage());
        assertEquals(4, module.getUncoveredTransitions().size());
        for (EfsmTransition transition : transitions) {
            module.markTransitionAsCovered(transition);
        }
        // The coverage is full only after all four transitions are marked.
        assertTrue(module.isFull());
        assertEquals(new BigDecimal("100.00"), module.getPercentage());
    }
}
