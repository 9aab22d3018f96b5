/*
 * Builds frames from IEC104ParseConfig and compares them with expected hex. The cases cover
 * interrogation, a sequence (SQ) of objects, objects each with its own address, a control-only
 * frame, a time tag read back by the parser, and a refused control field. The config and body
 * helpers set the shared values: control zeros, common address 1 and an insertion-ordered message
 * map.
 */
package com.ns.iot.iec104.parse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ns.iot.iec104.config.IEC104ParseConfig;
import com.ns.iot.iec104.config.MessageBodyConfig;
import com.ns.iot.iec104.util.ByteUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class IEC104MessasgeBuilderTest {

    static IEC104ParseConfig config(String messageType, int transferReason, boolean continuous) {
        IEC104ParseConfig config = new IEC104ParseConfig();
        config.setControl("00000000");
        config.setMessageType(messageType);
        config.setTransferReasonIsTest(false);
        config.setTransferReason((short) transferReason);
        config.setTerminalAddress((short) 1);
        config.setContinuous(continuous);
        // A LinkedHashMap writes the objects in put order, which the expected hex depends on.
        config.setMessages(new LinkedHashMap<String, MessageBodyConfig>());
        return config;
    }

    static MessageBodyConfig body(int address, String value, String qualifierType) {
        MessageBodyConfig body = new MessageBodyConfig();
        body.setMessageAddress((short) address);
        body.setMessageValue(value);
        body.setQualifierType(qualifierType);
        return body;
    }

    @Test
    public void buildsGeneralInterrogation() throws Exception {
        IEC104ParseConfig config = config("generalCall", 6, false);
        config.setQualifierType("generalCallGroupingQualifiers");
        config.getMessages().put("总召唤", body(0, null, null));

        // Reads as: 68 start, 0E length 14, control 00000000, 64 type 100, 01 one object, 0600
        // cause 6 with originator 0, 0100 common address 1 low byte first, 000000 object address,
        // 14 qualifier 20.
        assertEquals("680E0000000064010600010000000014", ByteUtil.bytesToHexString(IEC104MessasgeBuilder.build(config)));
    }

    @Test
    public void buildsContinuousTelemetryWithAQualifierPerObject() throws Exception {
        IEC104ParseConfig config = config("scaledTelemetry", 3, true);
        // With SQ set, the address is written once: 16385 is 0x4001, which appears as 014000. The
        // bodies' own addresses of 0 are not used.
        config.setMessageAddress(16385);
        Map<String, MessageBodyConfig> messages = config.getMessages();
        messages.put("a", body(0, "3412", "qualityQualifiers"));
        messages.put("b", body(0, "CCFF", "qualityQualifiers"));

        // 0B is type 11 and 82 is the SQ bit 0x80 plus two objects. Each value, 3412 and then
        // CCFF, is followed by its own quality byte 00.
        assertEquals("6813000000000B82030001000140003412" + "00CCFF00",
                ByteUtil.bytesToHexString(IEC104MessasgeBuilder.build(config)));
    }

    @Test
    public void buildsNonContinuousObjectsEachWithItsAddressAndTestConfirmFlags() throws Exception {
        IEC104ParseConfig config = config("normalizedTelemetry", 3, false);
        config.setTransferReasonIsTest(true);
        config.setTransferReasonIsConfirm(false);
        config.getMessages().put("a", body(1, "0100", "qualityQualifiers"));
        config.getMessages().put("b", body(2, "0200", "qualityQualifiers"));

        // 02 means two objects without SQ, and C3 is test 0x80 plus negative 0x40 plus cause 3.
        // Each object carries its own three-byte address, 010000 and 020000.
        assertEquals("6816000000000902C3000100010000010000020000020000",
                ByteUtil.bytesToHexString(IEC104MessasgeBuilder.build(config)));
    }

    @Test
    public void controlOnlyFrameWhenNoMessageType() throws Exception {
        IEC104ParseConfig config = new IEC104ParseConfig();
        config.setControl("01000000");

        // Without a message type only the APCI is built, and its length of 4 covers just the
        // control field.
        assertArrayEquals(new byte[] { 0x68, 4, 1, 0, 0, 0 }, IEC104MessasgeBuilder.build(config));
    }

    @Test
    public void timeTagParsesBackToTheBuildTime() throws Exception {
        IEC104ParseConfig config = config("timeSynchronization", 6, false);
        config.setTimeScaleExit(true);
        config.getMessages().put("时钟同步", body(0, null, null));

        long before = System.currentTimeMillis();
        // The times read before and after the build bracket the time tag, so the parsed value must
        // fall between them to the millisecond.
        byte[] frame = IEC104MessasgeBuilder.build(config);
        long after = System.currentTimeMillis();

        // 22 bytes = 6 APCI + 6 ASDU header + 3 object address + 7 time tag.
        assertEquals(22, frame.length);
        long parsed = IEC104ProtocolParser.parse(frame).getTimeScale().getTime();
        assertTrue(parsed >= before && parsed <= after);
    }

    @Test
    public void controlFieldOfOtherThanEightHexCharactersIsRefused() throws Exception {
        IEC104ParseConfig config = config("generalCall", 6, false);
        config.setControl("000000");
        try {
            IEC104MessasgeBuilder.build(config);
            fail();
        } catch (RuntimeException e) {
            assertEquals("控制域配置长度为8", e.getMessage());
        }
    }
}
