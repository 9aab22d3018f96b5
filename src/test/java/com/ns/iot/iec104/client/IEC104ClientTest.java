/*
 * Runs IEC104Client against a local outstation that is started once for the class and stopped
 * after it. Before each test System.out is redirected into a buffer, and it is restored
 * afterwards, so assertions can read the client's printed output. Replies arrive on other threads,
 * so the interrogation test waits on a latch before it reads the buffer.
 */
package com.ns.iot.iec104.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ns.iot.iec104.standin.StandInOutstation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openmuc.j60870.ASdu;
import org.openmuc.j60870.ASduType;
import org.openmuc.j60870.CauseOfTransmission;
import org.openmuc.j60870.Server;
import org.openmuc.j60870.ie.IeQualifierOfCounterInterrogation;
import org.openmuc.j60870.ie.IeQualifierOfInterrogation;
import org.openmuc.j60870.ie.InformationObject;

public class IEC104ClientTest {

    private static Server outstation;
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @BeforeClass
    public static void startOutstation() throws IOException {
        // Started once because every test connects to the same localhost port.
        outstation = StandInOutstation.start();
    }

    @AfterClass
    public static void stopOutstation() {
        outstation.stop();
    }

    @Before
    public void capture() {
        // Autoflush pushes each printed line into the buffer right away.
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    @Test
    public void generalInterrogationIsConfirmedAnsweredAndEnded() throws Exception {
        CountDownLatch ended = new CountDownLatch(1);
        IEC104Client client = new IEC104Client("localhost");
        // The override calls super first, so the default printing still happens before the latch
        // is released on the termination.
        client.connect(new IEC104ClientListener() {
            @Override
            public void newASdu(ASdu aSdu) {
                super.newASdu(aSdu);
                if (aSdu.getCauseOfTransmission() == CauseOfTransmission.ACTIVATION_TERMINATION) {
                    ended.countDown();
                }
            }
        });
        client.send(new ASdu(ASduType.C_IC_NA_1, false, CauseOfTransmission.ACTIVATION, false, false, 0, 1,
                new InformationObject(0, new IeQualifierOfInterrogation(20))));

        // Bounded wait, so a missing termination fails the test instead of hanging it.
        assertTrue(ended.await(10, TimeUnit.SECONDS));
        client.disconnect();
        String out = printed.toString("UTF-8");
        // In the confirmation, cause 07 is activation confirmation, and the control field shows as
        // 00000000.
        assertTrue(out.contains("=====总召唤确认=====\n从站返回APDU字节：680E0000000064010700010000000014"));
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one equals
        // the number of occurrences: three values sent by the outstation.
        assertEquals(3, out.split("=====总召唤响应=====", -1).length - 1);
        // 4660 is 0x1234, the scaled value that the outstation sends at address 16385.
        assertTrue(out.contains("\"messageAddress\":16385,\"messageBytes\":\"EjQ=\",\"messageValue\":\"4660\""));
        assertTrue(out.contains("\"messageValue\":\"1.5\""));
        assertTrue(out.contains("=====总召唤结束====="));
    }

    @Test
    public void disconnectClosesTheConnectionNow() throws Exception {
        IEC104Client client = new IEC104Client("localhost");
        client.connect();
        client.disconnect();
        assertTrue(client.getConnection().isClosed());
    }

    @Test
    public void counterInterrogationEndIsNotAlsoAConfirmation() throws Exception {
        // printMsg is called without any connection, to check that a counter interrogation
        // carrying the termination cause prints only the end header.
        new IEC104ClientListener().printMsg(new ASdu(ASduType.C_CI_NA_1, false,
                CauseOfTransmission.ACTIVATION_TERMINATION, false, false, 0, 1,
                new InformationObject(0, new IeQualifierOfCounterInterrogation(5, 0))));

        String out = printed.toString("UTF-8");
        assertTrue(out.contains("=====电能脉冲召唤结束====="));
        assertFalse(out.contains("=====电能脉冲召唤确认====="));
    }
}
