/*
 * Resolves args[1] to a question model through ArgParser and prints that model's belief in
 * symbolic form. It runs on the calling thread, not on a worker. Any failure, such as a missing or
 * unresolvable argument, is printed with its stack trace to the environment's output stream and
 * does not propagate.
 */
package com.sellavan.project.butler.quickQuestion.backend.populator.command;

import com.sellavan.project.butler.quickQuestion.model.QuestionModel;

import java.sql.Connection;

public class CheckBelief extends Command {

    // Constructor

    public CheckBelief (String[] args, Environment env) {
        super(args, env);
    }

    // Public

    public PopulatorEnvironment getPopulatorEnvironment () {
        // The cast only succeeds when the command was built by a PopulatorEnvironment; a plain
        // Environment gives ClassCastException.
        return (PopulatorEnvironment) env;
    }

    public void executeCommand () {
        // Built before the try so the error message can quote the whole command line.
        final String commandLine = cmdLineToString(args);
        try {
            final Connection sqlConnection = getPopulatorEnvironment().getPopulator().getSQLConnection();
            final QuestionModel model = ArgParser.interpretAsQuestionModel(sqlConnection,
                                                                           args[1]);
            env.getOutputStream().println(model.getBelief().toSymbolicBelief());
        }
        catch (Exception xcpt) {
            env.getOutputStream().println("Error when executing "
                                          + commandLine + ": " +
                                          xcpt.getLocalizedMessage());
            xcpt.printStackTrace(env.getOutputStream());
        }
    }
}
