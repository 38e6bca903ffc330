/*
 * Prints a status report on the calling thread. It shows the populator's SQL connection and Cyc
 * access objects through their string forms, then the names of the worker threads currently
 * recorded in Environment's shared set. Each name carries the start time and command line given to
 * launchWorkerThread.
 */
package com.sellavan.project.butler.quickQuestion.backend.populator.command;

import com.sellavan.project.butler.quickQuestion.backend.sql.Populator;

import java.util.Iterator;

public class Status extends Command {

    // Constructor

    public Status (String[] args, Environment env) {
        super(args, env);
    }

    // Public

    public PopulatorEnvironment getPopulatorEnvironment () {
        return (PopulatorEnvironment) env;
    }

    public Populator getPopulator () {
        return getPopulatorEnvironment().getPopulator();
    }

    public void executeCommand () {
        env.getOutputStream().println("--- Status ---");
        env.getOutputStream().print("SQL Connection: ");
        env.getOutputStream().println(getPopulator().getSQLConnection());
        env.getOutputStream().print("CYC Connection: ");
        env.getOutputStream().println(getPopulator().getCycAccess());

        // Counts while walking a snapshot, so the header prints once and only when at least one
        // thread exists. Two threads give "Total of 2 active thread(s)." and one gives "Total of 1
        // active thread".
        int threadsShown = 0;
        Iterator threadIterator = env.getActiveThreads();
        while (threadIterator.hasNext()) {
            if (threadsShown == 0) {
                env.getOutputStream().println("Active Threads: ");
            }
            threadsShown++;

            Thread thread = (Thread) threadIterator.next();
            env.getOutputStream().println(thread.getName());
        }

        if (threadsShown > 0) {
            env.getOutputStream().println("Total of " + threadsShown +
                                          " active " +
                                          ((threadsShown == 1) ? "thread"
                                                               : "thread(s)."));
        } else {
            env.getOutputStream().println("Currently no active threads.");
        }
        env.getOutputStream().println("--- --- --- --- ---");
    }
}
