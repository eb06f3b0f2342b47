package ru.galrivex.retrascope.engine.cfg.transformer.cgaa;

import ru.galrivex.retrascope.model.cfg.CfgEmptyVisitor;

/**
 * The visitor of the CGAA transformer's backend. Its walk leaves the CGAA model as it is.
 */
final class CgaaAllConcurrentBackend extends CfgEmptyVisitor {
}
