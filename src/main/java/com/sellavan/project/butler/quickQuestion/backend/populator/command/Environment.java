/*
 * A small command interpreter. A line is split on whitespace, its first word selects a registered
 * Command class, and that class is built reflectively through its (String[], Environment)
 * constructor and then executed. The echo, help/? and quit/exit verbs are registered during
 * construction; registerCommand adds more. Long-running commands go through launchWorkerThread,
 * whose threads record themselves in a static set that every Environment shares, which is what
 * getActiveThreads reports.
 */
package com.sellavan.project.butler.quickQuestion.backend.populator.command;

import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Environment {

    // Statics

    private final static Set threads =
                Collections.synchronizedSet(new HashSet());

    // Fields

    private final PrintStream out;
    /**
     * Maps each verb to its Command class; registering the same verb again replaces the earlier
     * class.
     */
    private final Map commandMap =
                new HashMap();
    /**
     * Maps each verb to its short help text and is filled together with commandMap, so both maps
     * have the same keys.
     */
    private final Map helpMap =
                new HashMap();

    // Constructor

    public Environment (PrintStream out) {
        this.out = out;
        // Defaults are registered before any subclass constructor body runs, so a subclass can
        // replace these verbs by registering them again.
        registerDefaultCommandInformation(this);
    }

    // Public

    public PrintStream getOutputStream () {
        return out;
    }

    public void registerCommand (String[] verbs, Class commandClass,
                                 String shortHelp) {
        // Checked here because parseCommand casts the reflectively built object to Command. The
        // class also needs a public (String[], Environment) constructor, which is only found when
        // its verb is parsed.
        if (!Command.class.isAssignableFrom(commandClass)) {
            throw new IllegalArgumentException(commandClass + " does not extend " +
                                               Command.class);
        }

        registerCommandInformation(verbs, commandClass, shortHelp);
    }

    public Command parseCommand (String command) throws NoSuchMethodException,
    InstantiationException, IllegalAccessException, InvocationTargetException {
        // For example "load  a.txt" gives {"load", "a.txt"}. A blank line gives {""}, which
        // matches no verb and yields UnknownCommand. Leading whitespace would produce an empty
        // first word, which is why evaluate trims the line first.
        String[] args = command.split("\\s+");
        Class commandClass = (Class) commandMap.get(args[0]);
        if (commandClass == null) {
            return new UnknownCommand(args, this);
        } else {
            // getConstructor only finds a public constructor with exactly these parameter types;
            // otherwise NoSuchMethodException reaches the caller. Exceptions thrown by the
            // constructor arrive wrapped in InvocationTargetException.
            Constructor constructor = commandClass.getConstructor(new Class[] {
                                                                          args.getClass(), Environment.class
                                                                  });
            return (Command) constructor.newInstance(new Object[] {
                                                     args, this
                                                     });
        }

    }

    /**
     * Returns the live map, not a copy, and Help reads it directly.
     */
    public Map getCommandMap () {
        return commandMap;
    }

    public Map getHelpMap () {
        return helpMap;
    }

    /**
     * Returns true only when the executed command asks to quit; parse failures are printed and
     * return false, so the caller keeps going.
     */
    public boolean evaluate (String commandString) {
        Command command = null;
        try {
            command = parseCommand(commandString.trim());
            return evaluate(command);
        } catch (Exception xcpt) {
            this.getOutputStream().println("Error: " + xcpt.getMessage());
            xcpt.printStackTrace(getOutputStream());
            return false;
        }
    }

    /**
     * Exceptions from executeCommand are printed and shouldQuit is still consulted, so a failing
     * command ends the caller's loop only if it is a quitting command.
     */
    public boolean evaluate (Command command) {
        try {
            command.executeCommand();
        } catch (Exception xcpt) {
            this.getOutputStream().println("// Error executing command");
            xcpt.printStackTrace(getOutputStream());
        }
        return command.shouldQuit();
    }

    public Thread launchWorkerThread (Runnable target, String task) {
        // The name joins the current date and time, in the default locale's format, with the task
        // text; Status prints this name for each running worker.
        String name = DateFormat.getDateTimeInstance().format(new Date())
                              + " :  " + task;
        Thread worker = new WorkerThread(target, name);
        worker.start();
        return worker;
    }

    public Iterator getActiveThreads () {
        // Returns a copy, taken under the set's lock, so callers can iterate while workers start
        // and finish.
        synchronized (threads) {
            return new HashSet(threads).iterator();
        }
    }

    // Private

    private synchronized void registerCommandInformation (String[] verbs,
                                                          Class commandClass, String help) {
        // Each verb becomes its own key pointing at the same class and help, so aliases such as
        // "?" and "help" behave identically.
        for (int i = 0; i < verbs.length; i++) {
            commandMap.put(verbs[i], commandClass);
            helpMap.put(verbs[i], help);
        }
    }

    /**
     * Calls the private method directly and skips the Command check in registerCommand; every
     * class registered here extends Command.
     */
    private static void registerDefaultCommandInformation (Environment env) {
        env.registerCommandInformation(new String[] {
                                       "echo"
                                       },
                                       Echo.class, "prints the arguments passed");
        env.registerCommandInformation(new String[] {
                                       "?", "help"
                                       },
                                       Help.class, "displays this help information");
        env.registerCommandInformation(new String[] {
                                       "quit", "exit"
                                       },
                                       Quit.class, "quits this application");

    }

    // Internal Classes

    private static class Help extends Command {

        public Help (String[] args, Environment env) {
            super(args, env);
        }

        public void executeCommand () {
            // Sorted so the listing is alphabetical, with each alias on its own line carrying the
            // same help text.
            List commandWords = new ArrayList(env.getCommandMap().keySet());
            Collections.sort(commandWords);
            Iterator command = commandWords.iterator();
            while (command.hasNext()) {
                String commandWord = (String) command.next();
                env.getOutputStream().print(commandWord);
                env.getOutputStream().print(" -- ");
                env.getOutputStream().println((String) env.getHelpMap().get(
                                              commandWord));
            }
        }
    }

    private static class Echo extends Command {

        public Echo (String[] args, Environment env) {
            super(args, env);
        }

        public void executeCommand () {
            // Starts at 1 to skip the verb and rejoins the rest with single spaces, so runs of
            // whitespace in the input collapse to one.
            for (int i = 1; i < args.length; i++) {
                if (i > 1) {
                    env.getOutputStream().print(" ");
                }
                env.getOutputStream().print(args[i]);
            }

            env.getOutputStream().println();
        }
    }

    private static class Quit extends Command {

        public Quit (String[] args, Environment env) {
            super(args, env);
        }

        public void executeCommand () {
            // Ends the JVM, including any running worker threads, so evaluate does not get to call
            // shouldQuit for this command.
            System.exit(0);
        }

        /**
         * Returns true, which evaluate hands back to its caller as the signal to stop.
         */
        public boolean shouldQuit () {
            return true;
        }
    }

    private static class UnknownCommand extends Command {

        public UnknownCommand (String[] args, Environment env) {
            super(args, env);
        }

        public void executeCommand () {
            // args[0] is the word that matched no verb, and it is empty for a blank line.
            env.getOutputStream().println("Error: unknown command " + args[0]);
            env.getOutputStream().println(
                    "For a list of commands, try 'help' or '?'.");
        }
    }

    private static class NoOp extends Command {

        public NoOp (String[] args, Environment env) {
            super(args, env);
        }

        public void executeCommand () {
        }
    }

    static class WorkerThread extends Thread {

        public WorkerThread (Runnable target, String name) {
            super(target, name);
        }

        /**
         * The thread adds itself when it starts running rather than when it is created. It removes
         * itself in finally, so a target that throws still leaves the set.
         */
        public void run () {
            threads.add(this);
            try {
                super.run();
            } finally {
                threads.remove(this);
            }
        }
    }
}
