/*
 * Adds a Populator to the command environment. Populator commands reach it by casting env and
 * calling getPopulator. It is fixed at construction and shared by every command and worker thread
 * of this environment.
 */
package com.sellavan.project.butler.quickQuestion.backend.populator.command;

import com.sellavan.project.butler.quickQuestion.backend.sql.Populator;

import java.io.PrintStream;

public class PopulatorEnvironment extends Environment {

    // Fields

    private final Populator populator;

    // Constructor

    public PopulatorEnvironment (PrintStream out, Populator populator) {
        super(out);
        this.populator = populator;
    }

    // Public

    public Populator getPopulator () {
        return populator;
    }
}
