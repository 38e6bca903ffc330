/*
 * Checks that FirewallDetector.canConnectToQuestionServer reports true while a socket from
 * ServerSocket(0) listens on a free local port, and reports false once that socket is closed.
 */
package com.sellavan.project.butler.quickQuestion.backend.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.Test;

public class FirewallDetectorTest {

    @Test
    public void answersWhetherAConnectionWasMade() throws Exception {
        ServerSocket listening = new ServerSocket(0);
        int port = listening.getLocalPort();
        assertTrue(FirewallDetector.canConnectToQuestionServer("localhost", port));
        listening.close();
        assertFalse(FirewallDetector.canConnectToQuestionServer("localhost", port));
    }
}
