/*
 * Checks how IEC104Message packs its test flag, negative flag and cause into one transferReason
 * short, and how the result shows in JSON and in toString.
 */
package com.ns.iot.iec104.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

public class IEC104MessageTest {

    @Test
    public void combinesTransferReasonAndShowsIt() {
        MessageBody body = new MessageBody(16385, new byte[] { 0x12, 0x34 });
        IEC104Message message = new IEC104Message(new byte[4], MessageType.normalizedTelemetry, true, false, false,
                (short) 20, (short) 1, 16385, Collections.singletonList(body), null, QualifierType.qualityQualifiers);

        // Cause 20 is 0x14, moved to the high byte to give 0x1400, which is 5120 in the JSON.
        assertEquals(Short.valueOf((short) 0x1400), message.getTransferReason());
        assertEquals(Integer.valueOf(16385), message.getContinuousMessageAddress());
        assertTrue(message.toJsonString().contains("\"transferReason\":5120"));
        assertTrue(message.toString().contains("messageType=normalizedTelemetry"));
    }

    @Test
    public void testAndNegativeFlagsSetTheirBits() {
        IEC104Message message = new IEC104Message(new byte[4], MessageType.generalCall, false, true, true,
                (short) 7, (short) 1, 0, Collections.<MessageBody>emptyList(), null, null);

        // Test 0x80, negative 0x40 and cause 7 give the high byte 0xC7.
        assertEquals(Short.valueOf((short) 0xC700), message.getTransferReason());
    }
}
