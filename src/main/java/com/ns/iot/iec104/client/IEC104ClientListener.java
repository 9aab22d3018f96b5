/*
 * Receives each ASDU from a j60870 connection and writes it to standard output. It first prints
 * banner lines chosen from the type id and cause of transmission. It then prints the frame as APDU
 * hex, the result of IEC104ProtocolParser as JSON, and the library's own text form. A closed
 * connection prints the reported exception, and data-transfer state changes are ignored.
 */
package com.ns.iot.iec104.client;

import com.alibaba.fastjson.JSON;
import com.ns.iot.iec104.entity.IEC104Message;
import com.ns.iot.iec104.parse.IEC104ProtocolParser;
import com.ns.iot.iec104.util.ByteUtil;

import java.io.IOException;

import org.openmuc.j60870.APduBytes;
import org.openmuc.j60870.ASdu;
import org.openmuc.j60870.ConnectionEventListener;

public class IEC104ClientListener implements ConnectionEventListener {
    @Override
    public void newASdu(ASdu aSdu) {
        printMsg(aSdu);

    }

    public void printMsg(ASdu aSdu) {
        // The numeric ids are compared directly, so the banners do not depend on the MessageType
        // enum; for example, types 15 and 16 have no constant there but still print a banner.
        int type = aSdu.getTypeIdentification().getId();
        int cause = aSdu.getCauseOfTransmission().getId();
        // These are separate ifs, not else-if, so one ASDU can print several banners. For example,
        // type 15 with cause 20 prints both the cause 20 line and the 15/16 line.
        if (type == 103 && cause == 7) {
            System.out.println("=====时钟同步确认=====");
        }
        if (type == 105 && cause == 7) {
            System.out.println("=====复位确认=====");
        }
        if (type == 100 && cause == 7) {
            System.out.println("=====总召唤确认=====");
        }

        if (cause == 20) {
            System.out.println("=====总召唤响应=====");
        }
        if (type == 100 && cause == 10) {
            System.out.println("=====总召唤结束=====");
        }
        if (type == 101 && cause == 7) {
            System.out.println("=====电能脉冲召唤确认=====");
        }
        if (type == 15 || type == 16) {
            System.out.println("=====电能脉冲召唤响应=====");
        }
        if (type == 101 && cause == 10) {
            System.out.println("=====电能脉冲召唤结束=====");
        }


        // One byte array feeds both the hex dump and the parser, so the two printouts describe the
        // same frame.
        byte[] apduBytes = APduBytes.getAPduBytes(aSdu);
        System.out.println("从站返回APDU字节：" + ByteUtil.bytesToHexString(apduBytes));

        // The parse runs on the listener's callback for every received ASDU, before the library
        // text form is printed.
        IEC104Message iec104Message = IEC104ProtocolParser.parse(apduBytes);
        System.out.println("从站返回IEC104Message对象：" + JSON.toJSONString(iec104Message));

        System.out.println("从站返回ASDU：" + aSdu.toString());
    }

    @Override
    public void connectionClosed(IOException e) {
        // The exception handed over by the connection is printed, and nothing else is done, so no
        // reconnect happens here.
        e.printStackTrace();
    }

    @Override
    public void dataTransferStateChanged(boolean b) {

    }
}
