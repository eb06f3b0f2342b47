package ru.galrivex.retrascope.result.test;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * {@link Test} class implements a list of {@link Sequence}s.
 */
@XmlRootElement
@XmlType(name = "test")  
public class Test {
  // Strings to pack and unpack Test
  private static final String LEFT_STRING_BOUND = "{";

  private static final String SEQUENCE_STRING_HEADER = "sequence: ";
  private static final String SEQUENCE_STRING_DELIMITER = "; ";

  private static final String RIGHT_STRING_BOUND = "}";
  // Main internal data container
  @XmlElement(name = "testSequence")
  private final List<Sequence> sequences;

  /**
   * Creates empty {@link Test}. The next {@link Sequence} can be added
   * by calling {@link #addSequence(Sequence)}.
   */
  public Test() {
    sequences = new ArrayList<Sequence>();
  }

  /**
   * Constructs Test with a list of {@link Sequence}.
   * 
   * @param sequences List of {@link Sequence} in any order.
   */
  public Test(List<Sequence> sequences) {
    // Copies the list, so later changes to the argument do not reach this Test. Order is kept and
    // matters to equals and hashCode.
    this.sequences = new ArrayList<Sequence>(sequences);
  }

   /**
    * Adds {@link Sequence} to the Test.
    * 
    * @param sequence A {@link Sequence} object to add to the Test.
    */
  public void addSequence(Sequence sequence) {
    // There is no null check here. getVectorsAmount fails on a null entry, and TestWalker rejects
    // it when reached.
    sequences.add(sequence);
  }

  /**
   * Adds list of {@link Sequence} to the {@link Test}.
   * 
   * @param sequences List of {@link Sequence}.
   */
  public void addSequences(List<Sequence> sequences) {
    this.sequences.addAll(sequences);
  }

  /**
   * Returns all {@link Sequence} of the Test to avoid its modification.
   * 
   * @return Copy of the inner {@link List} of {@link Sequence}.
   */
  public List<Sequence> getSequences() {
    // TestWalker iterates this copy, so sequences added during a walk are not visited in it.
    return new ArrayList<Sequence>(sequences);
  }

  /**
   * @return Amount of the {@link Sequence} (not the sum of all {@link Vector} in the sequences).
   */
  public int getSequencesAmount() {
    return sequences.size();
  }

  /**
   * @return The sum of all {@link Sequence} lengths
   */
  public int getVectorsAmount() {
    // A repeated vector counts at every position, e.g. sequences of lengths 3 and 2 give 5.
    int vectorsAmount = 0;
    for (Sequence sequence : sequences)
      vectorsAmount += sequence.getLength();

    return vectorsAmount;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // The list hash is positional and calls Sequence.hashCode, which runs each sequence's iterator
    // and then restores it.
    result = prime * result + sequences.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;

    if (obj != null && obj instanceof Test) {
      Test testToCompare = (Test) obj;
      // List equality is positional: the same sequences in a different order are not equal.
      return sequences.equals(testToCompare.sequences);
    } else {
      return false;
    }
  }

  /**
   * Returns {@link String} representation of the {@link Test} based on its {@link Sequence}s.
   */
  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder(LEFT_STRING_BOUND);
    final int initialStringBuilderLength = stringBuilder.length();

    for (Sequence sequence : sequences) {
      // The delimiter goes in only after the first entry, so an empty Test prints {}.
      if (stringBuilder.length() > initialStringBuilderLength)
        stringBuilder.append(SEQUENCE_STRING_DELIMITER);

      stringBuilder.append(SEQUENCE_STRING_HEADER);
      stringBuilder.append(sequence);
    }

    stringBuilder.append(RIGHT_STRING_BOUND);

    return stringBuilder.toString();
  }

}
