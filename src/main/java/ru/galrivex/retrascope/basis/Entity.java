package ru.galrivex.retrascope.basis;

/**
 * Marker of the objects that engines take and produce (models, file lists, arguments).
 */
public interface Entity {
}
