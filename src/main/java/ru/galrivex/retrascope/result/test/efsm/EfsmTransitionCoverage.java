package ru.galrivex.retrascope.result.test.efsm;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.efsm.Efsm;
import ru.galrivex.retrascope.model.efsm.EfsmTransition;
import ru.galrivex.retrascope.result.test.TestCoverage;

/**
 * The EFSM transitions to cover, each covered or not.
 */
public final class EfsmTransitionCoverage extends TestCoverage {
    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    /**
     * Every transaction sits in at most one of the two sets. markTransitionAsCovered, include and
     * reset keep the sets disjoint. Both keep insertion order for the returned views.
     */
    private final Set<EfsmTransition> covered = new LinkedHashSet<EfsmTransition>();
    private final Set<EfsmTransition> uncovered = new LinkedHashSet<EfsmTransition>();

    /**
     * Creates a coverage with no transitions to cover.
     */
    public EfsmTransitionCoverage() {
    }

    /**
     * Creates a coverage of the transitions of the EFSM, none of them covered.
     *
     * @param efsm the EFSM
     */
    public EfsmTransitionCoverage(Efsm efsm) {
        // Every transition of the EFSM starts uncovered.
        uncovered.addAll(efsm.getTransitions());
    }

    public EfsmTransitionCoverage(EfsmTransitionCoverage coverage) {
        covered.addAll(coverage.covered);
        uncovered.addAll(coverage.uncovered);
    }

    public void markTransitionAsCovered(EfsmTransition transition) {
        InvariantChecks.checkNotNull(transition);
        // A transition that was never among those to cover is still added to covered, raising the
        // total by one.
        uncovered.remove(transition);
        covered.add(transition);
    }

    public boolean isCovered(EfsmTransition transition) {
        return covered.contains(transition);
    }

    public Set<EfsmTransition> getCoveredTransitions() {
        // A read-only view that follows later changes to this coverage.
        return Collections.unmodifiableSet(covered);
    }

    public Collection<EfsmTransition> getUncoveredTransitions() {
        return Collections.unmodifiableSet(uncovered);
    }

    /**
     * Adds the transitions of the other coverage; those covered in either are covered.
     *
     * @param coverage the other coverage
     */
    public void include(EfsmTransitionCoverage coverage) {
        covered.addAll(coverage.covered);
        uncovered.addAll(coverage.uncovered);
        // Removes after both adds, so a transition uncovered in one coverage and covered in the
        // other ends up covered.
        uncovered.removeAll(covered);
    }

    /**
     * Marks every transition as uncovered.
     */
    public void reset() {
        // Adds before clearing, so no transition is lost.
        uncovered.addAll(covered);
        covered.clear();
    }

    /**
     * @return the covered share of the transitions in percent, rounded down to two decimals; 100 if there are
     *         none
     */
    public BigDecimal getPercentage() {
        int total = covered.size() + uncovered.size();
        if (total == 0) {
            // Scale 2 matches the division result, so an empty coverage gives 100.00.
            return HUNDRED.setScale(2);
        }
        // For example, 2 of 3 gives 200 / 3 = 66.666, which prints as 66.66 because rounding is
        // down. 1 of 3 gives 33.33.
        return BigDecimal.valueOf(covered.size()).multiply(HUNDRED).divide(BigDecimal.valueOf(total), 2,
                RoundingMode.DOWN);
    }

    public boolean isFull() {
        return uncovered.isEmpty();
    }

    @Override
    public String toString() {
        // %% prints a literal percent sign, for example 66.66% (2/3).
        return String.format("%s%% (%d/%d)", getPercentage(), covered.size(), covered.size() + uncovered.size());
    }
}
