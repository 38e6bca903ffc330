/*
 * Collects all finished questions from the populator and writes them to a file in a chosen format.
 * The constructor reads the file name and an optional format from the arguments. executeCommand
 * then, on a worker thread, chooses the renderer from that format, fetches the finished models and
 * passes them to writeFinishedQuestionModels. That static method sorts the list in place, writes a
 * renderer prologue, one rendering per model and an epilogue that receives per-belief counts, and
 * echoes those counts to the console.
 */
package com.sellavan.project.butler.quickQuestion.backend.populator.command;

import com.sellavan.project.butler.quickQuestion.backend.populator.renderer.CycLQuestionModelRenderer;
import com.sellavan.project.butler.quickQuestion.backend.populator.renderer.QuestionModelRenderer;
import com.sellavan.project.butler.quickQuestion.backend.populator.renderer.TextQuestionModelRenderer;
import com.sellavan.project.butler.quickQuestion.model.BeliefCalculator;
import com.sellavan.project.butler.quickQuestion.model.QuestionModel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Quiescence extends Command {

    // Constants

    public static final String TEXT_OUTPUT_FORMAT = "text";
    public static final String HTML_OUTPUT_FORMAT = "html";
    /**
     * These format names are matched ignoring case, so a third argument of "CycL" selects the CycL
     * renderer.
     */
    public static final String CYCL_OUTPUT_FORMAT = "cycl";

    // Fields

    private String fileName;
    private String outputFormat;
    /**
     * Null until initializeRenderer runs on the worker thread, so getModelRenderer returns null
     * before then.
     */
    private QuestionModelRenderer renderer;

    // Constructor

    public Quiescence (String[] args, Environment env) {
        super(args, env);
        // Parsing happens in the constructor, so a missing file name fails inside parseCommand,
        // wrapped in InvocationTargetException, before any thread starts.
        parseCmdLineArgs(args);
    }

    // Public

    public PopulatorEnvironment getPopulatorEnvironment () {
        return (PopulatorEnvironment) env;
    }

    public void executeCommand () {
        final String commandLine = cmdLineToString(args);
        env.launchWorkerThread(new Runnable () {
                public void run () {
                    try {
                        // The renderer is chosen first, so an unrecognised format fails before any
                        // questions are fetched.
                        initializeComponent();

                        env.getOutputStream().println("Fetching all finished questions ...");
                        List questionModels = getPopulatorEnvironment().getPopulator().checkForFinishedQuestions();
                        env.getOutputStream().print("Success; collected ");
                        env.getOutputStream().print(questionModels.size());
                        env.getOutputStream().println(" finished questions.");

                        env.getOutputStream().println("Sorting questions by external ID");
                        // The sort happens inside this call: by symbolic belief first, then by ID.
                        writeFinishedQuestionModels(questionModels, getFileName(), getPopulatorEnvironment(), getOutputFormat(),
                                                    getModelRenderer());
                        // Every model in the list is rendered, so the list size equals the number
                        // written.
                        env.getOutputStream().print(questionModels.size());
                        env.getOutputStream().println(" questions successfully written.");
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

    /**
     * Sorts the caller's list in place, so the list must be modifiable. FileNotFoundException is
     * thrown before anything is rendered if the file cannot be opened; an existing file is
     * truncated.
     */
    public static void writeFinishedQuestionModels (List questionModels, String fileName, PopulatorEnvironment env,
                                                    String outputFormat, QuestionModelRenderer renderer)
    throws FileNotFoundException {

        sortQuestionModels(questionModels);

        File outFile = new File(fileName);
        // Buffered, so output reaches the file only when the buffer fills or when close in the
        // finally block flushes it.
        PrintStream finOut = new PrintStream(new BufferedOutputStream (new FileOutputStream(outFile)));

        env.getOutputStream().print("Writing questions to ");
        env.getOutputStream().print(outFile);
        env.getOutputStream().print(" using format ");
        env.getOutputStream().println(outputFormat);

        try {
            // Counts how many models share each symbolic belief; the epilogue receives these
            // counts and they are echoed to the console afterwards.
            Map counts = new HashMap();
            QuestionModel model;
            BeliefCalculator.SymbolicBelief belief;
            Integer counter;
            Iterator iter;

            iter = questionModels.iterator();
            
            renderer.prologue(finOut);
            while (iter.hasNext()) {
                model = (QuestionModel) iter.next();

                renderer.renderModel(finOut, model);

                belief = model.getBelief().toSymbolicBelief();
                counter = (Integer) counts.get(belief);
                // The first model with a belief starts its count at 1, and later ones store one
                // more, so three models sharing a belief end at 3.
                if (counter == null) {
                    counts.put(belief, new Integer(1));
                } else {
                    counts.put(belief, new Integer(counter.intValue() + 1));
                }
            }

            renderer.epilogue(finOut, counts);

            // Iterates in HashMap order, so the console summary lines come in no fixed order,
            // unlike the sorted file.
            Iterator currBeliefIter = counts.keySet().iterator();
            while (currBeliefIter.hasNext()) {
                belief = (BeliefCalculator.SymbolicBelief) currBeliefIter.next();
                counter = (Integer) counts.get(belief);
                env.getOutputStream().print(counter);
                env.getOutputStream().print(" times  ");
                env.getOutputStream().println(belief);
            }
        } finally {
            // Closing in finally flushes and releases the file even when a renderer throws; the
            // exception still reaches the caller.
            finOut.close();
        }
    }

    public static void sortQuestionModels (List questionModels) {
        // Collections.sort is stable and leaves an empty list untouched.
        Collections.sort(questionModels, new Comparator () {

                public int compare (Object o1, Object o2) {
                    return compareQuestionModels((QuestionModel) o1,
                                                 (QuestionModel) o2);
                }

                private int compareQuestionModels (QuestionModel q1,
                                                   QuestionModel q2) {
                    // Belief order comes first, using the symbolic belief's natural order; models
                    // with equal beliefs are ordered by their IDs' own compareTo.
                    int beliefCompare = q1.getBelief().toSymbolicBelief().compareTo(
                                        q2.getBelief().toSymbolicBelief());
                    if (beliefCompare == 0) {
                        return q1.getID().compareTo(q2.getID());
                    } else {
                        return beliefCompare;
                    }
                }
            });
    }

    public String getFileName () {
        return fileName;
    }

    public String getOutputFormat () {
        return outputFormat;
    }

    public QuestionModelRenderer getModelRenderer () {
        return renderer;
    }

    // Protected

    protected void parseCmdLineArgs (String[] args) {
        // args[1] is required and the format defaults to text. For example, "<verb> out.txt"
        // writes text, while "<verb> out.cycl cycl" selects CycL.
        fileName = args[1];
        if (args.length > 2) {
            outputFormat = args[2];
        } else {
            outputFormat = TEXT_OUTPUT_FORMAT;
        }
    }

    /**
     * A protected hook run on the worker thread before fetching; subclasses may override it to
     * prepare more than the renderer.
     */
    protected void initializeComponent () {
        initializeRenderer();
    }

    protected void initializeRenderer () {
        // compareToIgnoreCase returns 0 only for a case-insensitive match; outputFormat is never
        // null here because parseCmdLineArgs always sets it.
        if (TEXT_OUTPUT_FORMAT.compareToIgnoreCase(getOutputFormat()) == 0) {
            renderer = new TextQuestionModelRenderer();
        } else if (CYCL_OUTPUT_FORMAT.compareToIgnoreCase(getOutputFormat()) == 0) {
            renderer = new CycLQuestionModelRenderer();
        } else {
            // Any other format ends here, and executeCommand's catch prints the message.
            throw new RuntimeException("Dont know which output renderer to employ.");
        }
    }
}
