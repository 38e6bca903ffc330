// Stand-in for the outside application framework's CycApplication; written for this build, not
// the original library. It keeps only what PopulatorApplication calls.
package com.sellavan.framework.infrastructure;

import java.lang.reflect.Constructor;
import java.util.logging.Logger;

import org.opencyc.api.CycAccess;

/**
 * A desktop application: one per process, reached through getApp(), which answers the one made
 * last.
 */
public abstract class CycApplication {

    protected CycApplication() {
        theApp = this;
    }

    /** The application's menus; the stand-in has none. */
    public interface MenuManager {
        void init(String options);
    }

    /** The application's windows besides its own frames. */
    public interface WindowManager {
        void closeSplashScreen();
    }

    /** Hands out loggers named after their owners. */
    public interface LogManager {
        Logger getLogger(Object owner);
    }

    /** Hands out the application's connection to a Cyc server. */
    public interface CycAccessProvider {
        CycAccess getCycAccess();
    }

    public static CycApplication getApp() {
        return theApp;
    }

    /**
     * Creates the application through its (CycResourceManager, CycCommandLineArgManager)
     * constructor and runs it.
     */
    public static void runCycApplication(String[] args, Class appClass) {
        try {
            Constructor constructor = appClass.getConstructor(new Class[] {
                CycResourceManager.class, CycCommandLineArgManager.class });
            CycApplication app = (CycApplication) constructor.newInstance(new Object[] {
                new CycResourceManager(appClass.getName()), new CycCommandLineArgManager(args) });
            app.runApp();
        } catch (Exception xcpt) {
            throw new RuntimeException("Unable to run " + appClass.getName(), xcpt);
        }
    }

    public abstract void runApp();

    public abstract void quit();

    public abstract CycResourceManager getCycResourceManager(String name);

    public abstract CycAccessProvider getCycAccessProvider();

    public abstract MenuManager getMenuManager();

    public abstract WindowManager getCycWindowManager();

    public abstract LogManager getLogManager();

    private static CycApplication theApp;
}
