// Stand-in for the outside application framework's DefaultCycApplication; written for this build,
// not the original library.
package com.sellavan.framework.infrastructure;

import java.util.logging.Logger;

import org.opencyc.api.CycAccess;

/**
 * The plain application: no menus and no splash screen. Its Cyc connection goes to the host and
 * port given on the command line as "-cychost HOST -cycport PORT"; with no -cychost there is none.
 */
public class DefaultCycApplication extends CycApplication {

    public DefaultCycApplication(CycResourceManager resourceManager,
        CycCommandLineArgManager commandLineArgManager) {
        this.resourceManager = resourceManager;
        this.commandLineArgManager = commandLineArgManager;
    }

    public void runApp() {
    }

    public void quit() {
        System.exit(0);
    }

    public CycResourceManager getCycResourceManager(String name) {
        return resourceManager;
    }

    public CycAccessProvider getCycAccessProvider() {
        return new CycAccessProvider() {
            public CycAccess getCycAccess() {
                return connectToCyc();
            }
        };
    }

    public MenuManager getMenuManager() {
        return new MenuManager() {
            public void init(String options) {
            }
        };
    }

    public WindowManager getCycWindowManager() {
        return new WindowManager() {
            public void closeSplashScreen() {
            }
        };
    }

    public LogManager getLogManager() {
        return new LogManager() {
            public Logger getLogger(Object owner) {
                return Logger.getLogger(owner.getClass().getName());
            }
        };
    }

    private synchronized CycAccess connectToCyc() {
        String host = commandLineArgManager.getValue("cychost", null);
        if (cycAccess == null && host != null) {
            int port = Integer.parseInt(commandLineArgManager.getValue("cycport", "3600"));
            try {
                cycAccess = new CycAccess(host, port);
            } catch (java.io.IOException xcpt) {
                throw new IllegalStateException("Cannot connect to Cyc at " + host + ":" + port, xcpt);
            }
        }
        return cycAccess;
    }

    private final CycResourceManager resourceManager;
    private final CycCommandLineArgManager commandLineArgManager;
    private CycAccess cycAccess;
}
