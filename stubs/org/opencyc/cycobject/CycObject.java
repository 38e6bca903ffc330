// Stand-in for the Cyc client library's CycObject; written for this build, not the original library.
package org.opencyc.cycobject;

/**
 * A value that can be written in the text form that the Cyc server reads.
 */
public interface CycObject {
    String stringApiValue();
}
