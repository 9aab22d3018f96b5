/*
 * Parses hex frames with IEC104ProtocolParser and checks the decoded type, count, cause,
 * addresses, value strings and qualifier type. Multi-byte values are read low byte first and
 * returned as decimal strings. A frame that ends before its header is complete gives null.
 */
package com.ns.iot.iec104.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ns.iot.iec104.entity.IEC104Message;
import com.ns.iot.iec104.entity.MessageBody;
import com.ns.iot.iec104.entity.MessageType;
import com.ns.iot.iec104.entity.QualifierType;
import com.ns.iot.iec104.util.ByteUtil;

import org.junit.Test;

public class IEC104ProtocolParserTest {

    static IEC104Message parse(String hex) {
        return IEC104ProtocolParser.parse(ByteUtil.hexStringToBytes(hex));
    }

    @Test
    public void parsesGeneralInterrogationWithItsQualifier() {
        IEC104Message message = parse("680E0000000064010600010000000014");

        assertEquals(MessageType.generalCall, message.getMessageType());
        assertEquals(Integer.valueOf(1), message.getMessageCount());
        assertEquals(Short.valueOf((short) 1), message.getTerminalAddress());
        // The cause stays in the high byte and the originator address in the low byte, so bytes 06
        // 00 read as 0x0600.
        assertEquals(Short.valueOf((short) 0x0600), message.getTransferReason());
        assertEquals(QualifierType.generalCallGroupingQualifiers, message.getQualifierType());
    }

    @Test
    public void parsesContinuousTelemetryAtFollowingAddresses() {
        // 82 sets SQ with two objects, so only one address, 014000 = 16385, is sent; the second
        // object is placed at the next address.
        IEC104Message message = parse("681302000000098214000100014000341200CCFF00");

        assertTrue(message.isContinuous());
        assertEquals(Short.valueOf((short) 0x1400), message.getTransferReason());
        MessageBody first = message.getMessages().get(0);
        MessageBody second = message.getMessages().get(1);
        assertEquals(Integer.valueOf(16385), first.getMessageAddress());
        assertEquals("4660", first.getMessageValue());
        assertEquals(Integer.valueOf(16386), second.getMessageAddress());
        // CC FF read low byte first is 0xFFCC, which is -52 as a signed short.
        assertEquals("-52", second.getMessageValue());
        assertEquals(QualifierType.qualityQualifiers, second.getQualifierType());
    }

    @Test
    public void parsesFloatSinglePointAndSetpointValues() {
        // Type 0D (13) is a short float: 0000C03F read low byte first is 0x3FC00000, which is 1.5.
        assertEquals("1.5", parse("6812000000000D01140001000240000000C03F00").getMessages().get(0).getMessageValue());
        assertEquals("1", parse("680E0000000001011400010001000001").getMessages().get(0).getMessageValue());

        // type 137 (a byte-cast id), SQ=1, two scaled setpoints and one qualifier 0x80 after them
        IEC104Message setpoints = parse("6812000000008982060001000A00003412CCFF80");
        assertEquals(MessageType.prefabActivationScaledMultipleParameter, setpoints.getMessageType());
        assertEquals("4660", setpoints.getMessages().get(0).getMessageValue());
        // The base address 0A0000 is 10, so with SQ the second setpoint is at 11.
        assertEquals(Integer.valueOf(11), setpoints.getMessages().get(1).getMessageAddress());
        assertEquals(QualifierType.prefabParameterQualifiers, setpoints.getQualifierType());
    }

    @Test
    public void parsesControlOnlyFrame() {
        IEC104Message message = parse("680401000000");

        // The control field comes back as its eight hex characters.
        assertEquals("01000000", message.getControlValue());
        assertNull(message.getMessageType());
        assertTrue(message.getMessages().isEmpty());
    }

    @Test
    public void tooShortFrameGivesNull() {
        // Only eight bytes, although the length byte declares 14; the frame stops after the type
        // and count.
        assertNull(parse("680E000000006401"));
    }
}
