/*
 * Runs the populator's validateQuestionTypeMapping on a worker thread named after the command
 * line, with output on the environment's stream. It has no catch, so an exception ends the worker
 * thread and goes to the thread's uncaught-exception handler instead of this stream.
 */
package com.sellavan.project.butler.quickQuestion.backend.populator.command;

public class Validate extends Command {

    // Constructor

    public Validate (String[] args, Environment env) {
        super(args, env);
    }

    // Public

    public PopulatorEnvironment getPopulatorEnvironment () {
        return (PopulatorEnvironment) env;
    }

    public void executeCommand () {
        env.launchWorkerThread(new Runnable() {
                public void run () {
                    getPopulatorEnvironment().getPopulator().validateQuestionTypeMapping(env.getOutputStream());
                }
            },
            cmdLineToString(args));
    }
}
