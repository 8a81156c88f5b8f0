/*
 * Runs SecurityManager's two info fetches against a local PimServer through a communicator that
 * records each raw reply. Each fetch is expected to return exactly the reply's Val numbers, in
 * order, as BigIntegers. An unreadable reply should give null rather than throw.
 */
package com.galravan.clientsdk.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.raldanix.cellfin.idtpservice.IDTPCommunicator;
import com.raldanix.cellfin.idtputil.IDTPConstants;
import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pim.PimServer;

@RunWith(RobolectricTestRunner.class)
public class SecurityManagerTest {

    /** The real communicator, keeping the PIM's last reply to each call. */
    static class RecordingCommunicator extends IDTPCommunicator {
        /**
         * Overwritten by each call, so it holds the latest reply.
         */
        String firstReply;
        String secondReply;

        @Override
        public String callM1(String request) {
            // The assignment stores the reply and returns it unchanged, so the manager sees
            // exactly what the real communicator got.
            return firstReply = super.callM1(request);
        }

        @Override
        public String callM2(String request) {
            return secondReply = super.callM2(request);
        }
    }

    private static List<BigInteger> numbersIn(String reply) {
        List<BigInteger> numbers = new ArrayList<>();
        // Only all-digit Val contents match. For example, <Val>12</Val><Val>x</Val> gives [12].
        Matcher val = Pattern.compile("<Val>(\\d+)</Val>").matcher(reply);
        while (val.find()) {
            numbers.add(new BigInteger(val.group(1)));
        }
        return numbers;
    }

    @Test
    public void getMiscInfoReturnsThePimNumbersInOrderAndNullWhenTheReplyCantBeRead() throws Exception {
        // The URL below uses the port the server reports, so no fixed port is needed.
        HttpServer pim = PimServer.start(0);
        try {
            // Static fields, so these values stay set for anything run later in the same process.
            IDTPConstants.PIM_URL = "http://127.0.0.1:" + pim.getAddress().getPort();
            IDTPConstants.TOKEN = "token";
            RecordingCommunicator communicator = new RecordingCommunicator();
            SecurityManager manager = new SecurityManager();
            List<String> fids = List.of("12", "34");

            List<BigInteger> first = manager.getMiscInfo1(communicator, RuntimeEnvironment.getApplication(), null, "SWIFT", fids, "vid");
            // Seven numbers, equal in value and order to the reply's Val elements.
            assertEquals(7, first.size());
            assertEquals(numbersIn(communicator.firstReply), first);
            List<BigInteger> second = manager.getMiscInfo2(communicator, RuntimeEnvironment.getApplication(), null, "SWIFT", fids, "vid");
            assertEquals(7, second.size());
            assertEquals(numbersIn(communicator.secondReply), second);

            // With the token emptied, getMiscInfo1 is expected to return null instead of throwing.
            IDTPConstants.TOKEN = "";
            assertNull(manager.getMiscInfo1(communicator, RuntimeEnvironment.getApplication(), null, "SWIFT", fids, "vid"));
        } finally {
            // Runs even when an assertion fails, with no wait for open exchanges.
            pim.stop(0);
        }
    }
}
