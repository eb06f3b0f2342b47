package ru.galrivex.retrascope.model.cgaa;

/**
 * A phase of a process: the part of its body run between two wait statements, numbered from 0 in
 * order.
 */
public final class Phase {

    private final int number;

    public Phase(int number) {
        this.number = number;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal by number only, so phases of different processes compare equal; each process's
        // graph keeps them apart.
        return obj instanceof Phase && ((Phase) obj).number == number;
    }

    @Override
    public int hashCode() {
        return number;
    }

    @Override
    public String toString() {
        return Integer.toString(number);
    }
}
