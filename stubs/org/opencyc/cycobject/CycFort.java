// Stand-in for the Cyc client library's CycFort; written for this build, not the original library.
package org.opencyc.cycobject;

/**
 * A term of the knowledge base.
 */
public abstract class CycFort extends DefaultCycObject {
}
