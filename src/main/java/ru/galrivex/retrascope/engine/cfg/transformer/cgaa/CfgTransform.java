package ru.galrivex.retrascope.engine.cfg.transformer.cgaa;

import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.cfg.CfgBlockStatement;
import ru.galrivex.retrascope.model.cfg.CfgCaseStatement;
import ru.galrivex.retrascope.model.cfg.CfgSwitchStatement;

/**
 * One step of rebuilding a process in CGAA form: either the blocks of a process without switches,
 * or one occurrence of a switch on a path, with the blocks executed before it on that path, the
 * enclosing cases (innermost first) and, for each of its cases that ends the path, all the blocks
 * of the path.
 */
final class CfgTransform {
    private final CfgSwitchStatement switchNode;
    private final List<CfgBlockStatement> blocks;
    private final Deque<CfgCaseStatement> cases;
    private final Map<CfgCaseStatement, List<CfgBlockStatement>> map;

    /**
     * A transform without a switch has no cases and an empty map, so containsSwitch and
     * containsMap are both false.
     */
    CfgTransform(List<CfgBlockStatement> blocks) {
        this(null, blocks, null, Collections.<CfgCaseStatement, List<CfgBlockStatement>>emptyMap());
    }

    /**
     * The lists and the map are kept by reference; the visitor fills the map after construction.
     * The cases must be set when the switch is, as the builder reads them.
     */
    CfgTransform(CfgSwitchStatement switchNode, List<CfgBlockStatement> blocks,
            Deque<CfgCaseStatement> cases, Map<CfgCaseStatement, List<CfgBlockStatement>> map) {
        InvariantChecks.checkNotNull(blocks);
        InvariantChecks.checkNotNull(map);

        this.switchNode = switchNode;
        this.blocks = blocks;
        this.cases = cases;
        this.map = map;
    }

    public boolean containsSwitch() {
        return switchNode != null;
    }

    public boolean containsMap() {
        return !map.isEmpty();
    }

    public CfgSwitchStatement getSwitchNode() {
        return switchNode;
    }

    public List<CfgBlockStatement> getBlocks() {
        return blocks;
    }

    /**
     * Innermost case first; empty for a switch met with no enclosing case.
     */
    public Deque<CfgCaseStatement> getCases() {
        return cases;
    }

    public Map<CfgCaseStatement, List<CfgBlockStatement>> getMap() {
        return map;
    }
}
