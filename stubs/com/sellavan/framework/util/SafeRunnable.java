// Stand-in for the outside application framework's SafeRunnable; written for this build, not the
// original library.
package com.sellavan.framework.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A Runnable whose work, safeRun, may throw: what it throws is logged instead of ending the
 * thread that runs it.
 */
public abstract class SafeRunnable implements Runnable {

    public abstract void safeRun() throws Exception;

    public final void run() {
        try {
            safeRun();
        } catch (Throwable xcpt) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Uncaught in " + this, xcpt);
        }
    }
}
