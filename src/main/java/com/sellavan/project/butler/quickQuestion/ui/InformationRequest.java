/*
 * Supplies the help text stream and a load-time estimate to the UI.
 */
package com.sellavan.project.butler.quickQuestion.ui;

import java.io.IOException;
import java.io.InputStreamReader;

public interface InformationRequest {

  InputStreamReader getHelpFileInputStream() throws IOException;

  int getLoadTimeEstimate();

}
