/*
 * Launches a desktop populator tool. The framework runs runApp, which builds a window around an
 * interaction panel and gives that panel a command environment writing to the panel's own output
 * stream. The environment wraps a Populator that pairs the framework's Cyc access with a
 * PostgreSQL connection built from the fields below, and it maps typed command words to command
 * classes with help text. Database settings are read from system properties when the instance is
 * created, so they must be set before launch. Any failure during setup is logged as severe and the
 * application quits.
 */
package com.sellavan.project.butler.quickQuestion.backend.populator;

import com.sellavan.framework.infrastructure.CycApplication;
import com.sellavan.framework.infrastructure.CycCommandLineArgManager;
import com.sellavan.framework.infrastructure.CycResourceManager;
import com.sellavan.framework.infrastructure.DefaultCycApplication;
import com.sellavan.framework.ui.CycFrame;
import com.sellavan.project.butler.quickQuestion.backend.populator.command.CheckBelief;
import com.sellavan.project.butler.quickQuestion.backend.populator.command.Compare;
import com.sellavan.project.butler.quickQuestion.backend.populator.command.Environment;
import com.sellavan.project.butler.quickQuestion.backend.populator.command.LoadNew;
import com.sellavan.project.butler.quickQuestion.backend.populator.command.LoadQuestions;
import com.sellavan.project.butler.quickQuestion.backend.populator.command.PopulatorEnvironment;
import com.sellavan.project.butler.quickQuestion.backend.populator.command.Quiescence;
import com.sellavan.project.butler.quickQuestion.backend.populator.command.Status;
import com.sellavan.project.butler.quickQuestion.backend.populator.command.Validate;
import com.sellavan.project.butler.quickQuestion.backend.populator.ui.InteractionPanel;
import com.sellavan.project.butler.quickQuestion.backend.sql.Populator;
import com.sellavan.project.butler.quickQuestion.model.MaxTruthVotesController;

import java.awt.BorderLayout;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.opencyc.cycobject.CycList;

public class PopulatorApplication extends DefaultCycApplication {
    
    private CycList focalTermTypes;
    
    // Default db settings for the game.
    
    
    private static final String DEFAULT_DBNAME = "webgame";
    // The system properties populator.dbname, .dbhost, .dbport, .dbuser, .dbpassword override them.
    private String dbname = System.getProperty("populator.dbname", DEFAULT_DBNAME);
    /**
     * Each setting uses its default only when the matching property is absent; Integer.getInteger
     * also falls back to 5432 when populator.dbport cannot be decoded as an integer.
     */
    private String dbhost = System.getProperty("populator.dbhost", "db.example");
    private int dbport = Integer.getInteger("populator.dbport", 5432).intValue();
    
    private String sqlUser = System.getProperty("populator.dbuser", "postgres");
    private String password = System.getProperty("populator.dbpassword", "PASSWORD");
    
    /**
     * Constructs a PopulatorApplication.
     *
     * @param resourceManager the resource manager
     * @param commandLineArgManager the command line arg manager
     */
    public PopulatorApplication(CycResourceManager resourceManager,
        CycCommandLineArgManager commandLineArgManager) {
        super(resourceManager, commandLineArgManager);
    }
      
    public void runApp() {
        // init runs after the framework's own runApp. Any exception from it, including one from
        // building the environment, is logged and followed by quit() instead of being rethrown.
        super.runApp();
        try {
            init();
        } catch (Exception e) {
            Logger log = getLogManager().getLogger(this);
            log.log(Level.SEVERE, "Unable to start application.", e);
            quit();
        }
    }
    
    /**
     * The panel's output stream serves as both the banner's target and the environment's output,
     * so command results appear in the same panel.
     */
    private void init () {
        
        // Turn off escape on CycFrames
        getApp().getMenuManager().init("NOOESCAPE");
        CycApplication.getApp().getCycResourceManager("CycApplication");
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        InteractionPanel interactionPanel = new InteractionPanel();
        panel.add(interactionPanel, BorderLayout.CENTER);
        
        interactionPanel.getOutputStream().println("Welcome to the WebGame Populator!");
        interactionPanel.getOutputStream().println("=================================");
        // The environment is attached after the banner lines, so the banner always comes first in
        // the output.
        interactionPanel.setEnvironment (constructEnvironment
            (interactionPanel.getOutputStream()));

       
        CycFrame frame = new CycFrame("Main Window", panel);
        frame.setSize(640, 480);
        frame.show();
        // The splash screen is closed only after the main frame has been shown.
        getApp().getCycWindowManager().closeSplashScreen();
    } 
    
    /**
     * Selects MaxTruthVotesController's fast quiescence instance before the Populator is built. It
     * then registers each command under one or more aliases, for example both "filter" and
     * "compare" map to Compare.
     */
    Environment constructEnvironment (PrintStream out) {
        
        MaxTruthVotesController.setFastQuiescenceInstance();
        // getSQLConnection can return null after calling quit(), and that null is passed to the
        // Populator unchanged.
        Environment env = new PopulatorEnvironment(out,new Populator
                (CycApplication.getApp().getCycAccessProvider().getCycAccess(),
                getSQLConnection()));    
        
        env.registerCommand(new String[] {"validate"},
                Validate.class,
                "validate the question types");
        env.registerCommand(new String[] {"status"},
                Status.class,
                "display the current connection status");
        env.registerCommand(new String[] {"load"},
                LoadQuestions.class,
                "load questions from FILE");
        env.registerCommand(new String[] {"filter","compare"},
                Compare.class,
                "compare/filter new questions from FILE1 to existing ones " +
                "and write result to FILE2");
        env.registerCommand(new String[] {"quiescents"},
                Quiescence.class,
                "write all finished questions to the FILE argument");
        env.registerCommand(new String[] {"check_belief"},
                CheckBelief.class,
                "check the belief of QUESTION");
        env.registerCommand(new String[] {"load_new"},
                LoadNew.class,
                "load the new questions into a comparison table");
        
        
        return env;        
    }
    
    private Connection getSQLConnection() {
        
        String urlToSQL = 
            "jdbc:postgresql://" + dbhost + ":"+ dbport +"/" + dbname;
        try {
            // Loading the driver class makes it available to DriverManager. Any exception, such as
            // a missing driver class or a refused login, goes to the catch below.
            Class.forName ("org.postgresql.Driver");
            return DriverManager.getConnection (
                urlToSQL, sqlUser, password);
        } catch (Exception xcpt) {
            Logger log = getLogManager().getLogger(this);
            log.log(Level.SEVERE, 
                "Unable to connect to database " + urlToSQL, xcpt);
            quit();
        }
        // Reached only when connecting failed: quit() has already been called, but the caller
        // still receives null.
        return null;
    }
 
    /**
     * Application-specific main runner.
     */
    public static void main(String[] args) {
        // Command-line arguments go only to the framework launcher; the database settings come
        // from system properties, not from args.
        runCycApplication(args, PopulatorApplication.class);
    }
}
