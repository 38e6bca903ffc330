/*
 * Stores new questions from the file in args[1] on a worker thread through storeNewQuestions and
 * reports the result to the environment's output stream. An empty problem array gives a success
 * line. Otherwise the count is printed, followed by each problem in order. Exceptions are caught
 * on the worker thread and printed with their stack trace.
 */
package com.sellavan.project.butler.quickQuestion.backend.populator.command;

import com.sellavan.project.butler.quickQuestion.backend.sql.Utilities;

import java.io.File;

public class LoadQuestions extends Command {

    // Constructor

    public LoadQuestions (String[] args, Environment env) {
        super(args, env);
    }

    // Public

    public PopulatorEnvironment getPopulatorEnvironment () {
        return (PopulatorEnvironment) env;
    }

    public void executeCommand () {
        // Runs in the background, and the thread name built from args lets Status list this load
        // while it is running.
        env.launchWorkerThread(new Runnable () {
                public void run () {
                    try {
                        env.getOutputStream().println("Loading new questions from " + args[1]);
                        Utilities.StoreProblem[] problems = getPopulatorEnvironment().getPopulator().storeNewQuestions(
                                            new File(args[1]));
                        // An empty array is the only success signal. For example, three entries
                        // print "There were 3 problems storing the questions." followed by three
                        // problem reports.
                        if (problems.length == 0) {
                            env.getOutputStream().println(
                                        "Successfully loaded new questions from " +
                                        args[1]);
                        }
                        else {
                            env.getOutputStream().println("There were " +
                                                          problems.length +
                                                          " problems storing the questions.");
                            for (int i = 0; i < problems.length; i++) {
                                problems[i].print(env.getOutputStream());
                            }
                        }

                    } catch (Exception xcpt) {
                        env.getOutputStream().println("Error trying to store new questions." +
                                                      xcpt.getLocalizedMessage());
                        xcpt.printStackTrace(env.getOutputStream());
                    }
                }
            },
            cmdLineToString(args));
    }
}
