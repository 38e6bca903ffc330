/*
 * Supplies help and loading details through the InformationRequest interface: the help text is
 * opened as a reader on the short help file, fetched from LogicalResource by name, and the load
 * time estimate is a fixed number given at construction, 45 unless another value is passed.
 */
package com.sellavan.project.butler.quickQuestion.ui;

import com.sellavan.project.butler.quickQuestion.resource.LogicalResource;

import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JApplet;

public class AppletInformationRequestHandler implements InformationRequest {

    public static final String HELP_ROOT_URL =
	"http://www.company.example/doc/games/FactFactoryHelp/";

    public static final String SHORT_HELP_FILE_NAME = "HowToPlay-Short.html";

    public static final String COMPANY_URL = "http://www.company.example";

    private final JApplet applet;
    private final int loadTimeEstimate;

    public AppletInformationRequestHandler(JApplet applet){
	this (applet, 45);
    }


    public AppletInformationRequestHandler(JApplet applet,
						 int loadTimeEstimate){
	this.applet = applet;
	this.loadTimeEstimate = loadTimeEstimate;
    }


    public InputStreamReader getHelpFileInputStream()
      throws IOException {

	// Any IOException from opening the file goes straight to the caller.
	return LogicalResource.getShortHelpFileAsStream(SHORT_HELP_FILE_NAME);
    }

    public int getLoadTimeEstimate(){
	return loadTimeEstimate;
    }

}
