/*
 * Runs populateComparisonTable on the file named by args[1] on a worker thread, with progress
 * written to the environment's output stream. When it finishes, it prints how many questions could
 * not be loaded. The command returns once the thread starts, and exceptions are printed with their
 * stack trace on the worker thread.
 */
package com.sellavan.project.butler.quickQuestion.backend.populator.command;

import com.sellavan.project.butler.quickQuestion.backend.sql.Utilities;

import java.io.File;

public class LoadNew extends Command {

    // Constructor

    public LoadNew (String[] args, Environment env) {
        super(args, env);
    }

    // Public

    public PopulatorEnvironment getPopulatorEnvironment () {
        return (PopulatorEnvironment) env;
    }

    public void executeCommand () {
        // Computed once and used both in the error message and as the worker thread's name.
        final String commandLine = cmdLineToString(args);
        env.launchWorkerThread(new Runnable () {
                public void run () {
                    try {
                        Utilities.StoreProblem[] problems = getPopulatorEnvironment().getPopulator().populateComparisonTable(
                                new File(args[1]), env.getOutputStream());
                        // Only the number of problems is printed; the individual StoreProblem
                        // entries are not shown.
                        env.getOutputStream().println(problems.length +
                                                      " questions could not be loaded");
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
