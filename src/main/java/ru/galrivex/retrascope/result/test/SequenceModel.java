package ru.galrivex.retrascope.result.test;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;

/**
 * Stimulus or simulated sequences: one {@link Sequence} per top module, in the order of the
 * modules. It is the root element of a stimulus file.
 */
@XmlRootElement(name = "sequences")
public final class SequenceModel implements Entity {
    public static final EntityType TYPE = EntityType.get("sequences");

    /**
     * JAXB fills this list directly on unmarshal, so addSequence and its null check are bypassed.
     * Each entry is a sequence element under sequences.
     */
    @XmlElement(name = "sequence")
    private final List<Sequence> sequences = new ArrayList<Sequence>();

    public void addSequence(Sequence sequence) {
        InvariantChecks.checkNotNull(sequence);
        sequences.add(sequence);
    }

    public List<Sequence> getSequences() {
        // A copy, so adding to it does not add a sequence. The Sequence objects themselves are
        // shared.
        return new ArrayList<Sequence>(sequences);
    }
}
