package com.sellavan.project.butler.quickQuestion.ui;

public class CycQuickQuestionApplet extends QuickQuestionApplet {
  
  /**
   * Chooses the appropriate implementation of the QQ infrastructure.
   */
  protected Infrastructure selectInfrastructureImplementation () {
    Infrastructure infrastructureHandler = super.selectInfrastructureImplementation();
    // Use the CYC image specific implementation.
    String cycMachine = getParameter(CYC_MACHINE);
    String cycPortNumber = getParameter(CYC_PORT);
    try {
      if (cycMachine != null && cycPortNumber != null) {
        int cycPort = Integer.parseInt(cycPortNumber);
        infrastructureHandler = initializeCycAccess (cycMachine, cycPort);
      } else if (traceCommunication && (cycMachine != null || cycPortNumber != null))
      System.out.println ("Incomplete CYC image specification.");
    } catch (Exception e) {
      System.out.println ("Failed to initialze connection: " + e);
      // This can be all sorts of things from an security exception or it
      // might be CycAccessErrors.
      e.printStackTrace(System.out);
    }
    return infrastructureHandler;
  }
  
  private Infrastructure initializeCycAccess (
    String machine,
    int port) {
    Infrastructure infrastructureHandler;
    if (traceCommunication) System.out.println (
      "Attempt to connect to CYC image at " + machine + ":" + port);

    infrastructureHandler = new CycBackedInfrastructure(machine, port, traceCommunication);
      
    if (traceCommunication) System.out.println (
      "Successfully connected to CYC image at " + machine + ":" + port);
    return infrastructureHandler;
  }
  
}
