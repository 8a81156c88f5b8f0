/*
 * Runs IDTPCommunicator against a loopback PimServer under Robolectric. The @Before hook points
 * the shared static IDTPConstants.PIM_URL and TOKEN at that server. The test checks that callM1
 * and callM2 return the same text as direct CallPostService posts to getPIMURL entries 0 and 1. It
 * then checks that both calls return an empty string once the token is empty or the server is
 * down.
 */
package com.raldanix.cellfin.idtpservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.raldanix.cellfin.idtputil.IDTPConstants;
import com.raldanix.cellfin.idtputil.ServiceManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pim.PimServer;

@RunWith(RobolectricTestRunner.class)
public class IDTPCommunicatorTest {

    private HttpServer pim;

    @Before
    public void startPim() throws Exception {
        pim = PimServer.start(0);
        IDTPConstants.PIM_URL = "http://127.0.0.1:" + pim.getAddress().getPort();
        IDTPConstants.TOKEN = "token";
    }

    @After
    public void stopPim() {
        pim.stop(0);
    }

    @Test
    public void eachCallPostsToItsPimEntryAndAnswersEmptyWhenRefusedOrDown() throws Exception {
        IDTPCommunicator communicator = new IDTPCommunicator();
        String first = communicator.callM1("<request/>");
        String second = communicator.callM2("<request/>");
        assertTrue(first.startsWith("<PairedValues>"));
        assertEquals(ServiceManager.CallPostService(IDTPConstants.getPIMURL().get(0), "<request/>"), first);
        assertEquals(ServiceManager.CallPostService(IDTPConstants.getPIMURL().get(1), "<request/>"), second);
        // PimServer derives its values from the request path and body, so a different entry or
        // body must change the reply.
        assertNotEquals(first, second);
        assertNotEquals(first, communicator.callM1("<other/>"));

        IDTPConstants.TOKEN = "";
        assertEquals("", communicator.callM1("<request/>"));
        // Restored so that the empty reply below comes only from the stopped server, not from the
        // token.
        IDTPConstants.TOKEN = "token";
        pim.stop(0);
        assertEquals("", communicator.callM2("<request/>"));
    }
}
