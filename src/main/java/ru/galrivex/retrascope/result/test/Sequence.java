package ru.galrivex.retrascope.result.test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.collections15.BidiMap;
import org.apache.commons.collections15.bidimap.DualHashBidiMap;

import ru.galrivex.fortress.util.InvariantChecks;

/**
 * {@link Sequence} class implements a sequence of {@link Vector}s one by one,
 * following through time in a certain order. Sequence has an amount of {@link Vector}, which is
 * called length (for more info look at {@link #getLength()}).
 * It implements {@link Iterator} to iterate over its Vectors.
 */
@XmlRootElement
@XmlType(name = "sequence",
    propOrder = {"vectors"})
public final class Sequence implements Iterator<Vector> {
  // Strings to pack and unpack Sequence
  private static final String LEFT_STRING_BOUND = "{";

  private static final String VECTOR_STRING_HEADER = "vector: ";
  private static final String VECTOR_STRING_DELIMITER = "; ";

  private static final String RIGHT_STRING_BOUND = "}";
  // Index for Iterator<Vector>
  private int index;
  // Main internal data containers
  private final BidiMap<Vector, Integer> vectorMap = new DualHashBidiMap<Vector, Integer>();
  // One identity hash per position, in insertion order. Equal vectors added again repeat the same
  // number, so getLength counts positions, not distinct vectors.
  private final List<Integer> hashes;
  // The vectors in order, held only while JAXB writes or reads the sequence.
  @XmlElement(name = "vector")
  private List<Vector> vectors;
 
  /**
   * {@link Sequence} constructor to make empty sequence. The next {@link Vector} can be added
   * by calling {@link #addVector(Vector)}.
   */
  public Sequence() {
    hashes = new LinkedList<Integer>();
    initIterator();
  }

  /**
   * Adds {@link Vector} as the next vector in the sequence.
   * An equal {@link Vector} added before is reused.
   * 
   * @param vector The next {@link Vector} to add in the sequence.
   */
  public void addVector(Vector vector) {
    InvariantChecks.checkNotNull(vector);
    // Only the first of several equal vectors is stored, so next() returns that first instance
    // even for a later position added with a different but equal object. A Vector must not change
    // after being added, since its hash locates it in the map.
    if (!vectorMap.containsKey(vector)) {
      vectorMap.put(vector, System.identityHashCode(vector));
    }

    hashes.add(vectorMap.get(vector));
  }

  /**
   * Adds list of {@link Vector} to {@link Sequence} one by one.
   * 
   * @param vectors List of {@link Vector} to add.
   */
  public void addVectors(List<Vector> vectors) {
    InvariantChecks.checkNotNull(vectors);
    for (Vector vector : vectors)
      addVector(vector);
  }

  // The vectors position by position.
  private List<Vector> listVectors() {
    List<Vector> list = new ArrayList<Vector>();
    for (Integer hash : hashes)
      list.add(vectorMap.getKey(hash));
    return list;
  }

  private void beforeMarshal(Marshaller marshaller) {
    vectors = listVectors();
  }

  private void afterMarshal(Marshaller marshaller) {
    vectors = null;
  }

  private void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
    if (vectors != null)
      addVectors(vectors);
    vectors = null;
  }

  /**
   * @return Amount of {@link Vector} in the {@link Sequence}.
   */
  public int getLength() {
    return hashes.size();
  }

  /**
   * Resets index of {@link Iterator} to 0 and allows its reuse.
   */
  public void initIterator() {
    index = 0;
  }

  @Override
  public boolean hasNext() {
    return hashes.size() > index;
  }

  @Override
  public Vector next() {
    // Past the end, hashes.get throws IndexOutOfBoundsException, so callers check hasNext first.
    Vector next = vectorMap.getKey(hashes.get(index));
    index++;
    return next;
  }

  // Does nothing instead of throwing, so a caller gets no sign that nothing was removed.
  @Override
  public void remove() {
    // Removal is not supported
  }

  /**
   * Returns {@link String} representation of the {@link Sequence} 
   * based on its {@link Vector}s.
   */
  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder(LEFT_STRING_BOUND);
    final int preVectorsStringBuilderLength = stringBuilder.length();

    for (Vector vector : listVectors()) {
      // The delimiter goes in only after the first entry, so an empty sequence prints {}.
      if (stringBuilder.length() > preVectorsStringBuilderLength)
        stringBuilder.append(VECTOR_STRING_DELIMITER);

      stringBuilder.append(VECTOR_STRING_HEADER);
      stringBuilder.append(vector);
    }
    stringBuilder.append(RIGHT_STRING_BOUND);

    return stringBuilder.toString();
  }

  /**
   * Compares {@link Sequence} length, {@link Vector}s one by one at the moment of invoking.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;

    if (obj == null || getClass() != obj.getClass())
      return false;

    Sequence sequence = (Sequence) obj;

    // With equal lengths both iterators finish together, so the loop below compares every
    // position.
    if (getLength() != sequence.getLength())
      return false;

    // The walk uses the iterator index of both sequences. Both indices are saved here and restored
    // on every return, so an iteration in progress is not disturbed.
    int thisIndex = index;
    int sequenceIndex = sequence.index;

    initIterator();
    sequence.initIterator();

    while (hasNext() && sequence.hasNext()) {
      if (!next().equals(sequence.next())) {
        index = thisIndex;
        sequence.index = sequenceIndex;
        return false;
      }
    }

    index = thisIndex;
    sequence.index = sequenceIndex;

    return true;
  }

  @Override
  public int hashCode() {
    // Starts at 0 and folds vector hashes in order, so equal sequences hash alike and an empty one
    // hashes to 0. The iterator index is restored afterwards, as in equals.
    int result = 0;
    final int index = this.index;

    initIterator();

    while (hasNext())
      result = 31 * result + next().hashCode();

    this.index = index;

    return result;
  }

}
