package com.sellavan.project.butler.quickQuestion.backend.populator.command;

/**
 * One parsed input line. Environment creates each command through its (String[], Environment)
 * constructor; args[0] is the verb.
 */
public abstract class Command {

    // Fields

    protected final String[] args;
    protected final Environment env;

    // Constructor

    public Command (String[] args, Environment env) {
        this.args = args;
        this.env = env;
    }

    // Public

    public abstract void executeCommand () throws Exception;

    /**
     * Only a quitting command answers true.
     */
    public boolean shouldQuit () {
        return false;
    }

    /**
     * Rejoins the words of a command line with single spaces.
     */
    public static String cmdLineToString (String[] args) {
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                line.append(' ');
            }
            line.append(args[i]);
        }
        return line.toString();
    }
}
