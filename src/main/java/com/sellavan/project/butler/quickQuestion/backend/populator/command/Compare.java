/*
 * Compares two files on a background worker thread: args[1], args[2] and the output stream go to
 * the populator's filterToAddedOnly. The command returns as soon as the thread starts. The thread
 * is named after the command line so Status can list it, and any exception is printed on that
 * stream instead of reaching evaluate.
 */
package com.sellavan.project.butler.quickQuestion.backend.populator.command;

import java.io.File;

public class Compare extends Command {

    // Constructor

    public Compare (String[] args, Environment env) {
        super(args, env);
    }

    // Public

    public PopulatorEnvironment getPopulatorEnvironment () {
        return (PopulatorEnvironment) env;
    }

    public void executeCommand () {
        // A final local so the anonymous Runnable can use it both in the error message and as the
        // thread's task name.
        final String commandLine = cmdLineToString(args);
        env.launchWorkerThread(new Runnable () {
                public void run () {
                    try {
                        // args is read on the worker thread, so a missing argument shows up here
                        // as an exception that the catch below prints.
                        getPopulatorEnvironment().getPopulator().filterToAddedOnly(
                                new File(args[1]), new File(args[2]),
                                env.getOutputStream());
                    } catch (Exception xcpt) {
                        env.getOutputStream().println("Error when executing "
                                                      + commandLine + ": " +
                                                      xcpt.getLocalizedMessage());
                        xcpt.printStackTrace(env.getOutputStream());
                    }
                }
            },
            commandLine);
    }
}
