/*
 * Builds a general interrogation frame from an IEC104ParseConfig, prints it as hex, then parses it
 * back into an IEC104Message and prints that as JSON. It then starts a local outstation in the
 * same process, connects an IEC104Client to it and sends three activation commands. The outstation
 * must be listening before connect, and connect must come before any send. The outstation's
 * replies get two seconds to arrive before the client disconnects and the JVM exits.
 */
package com.ns.iot.iec104.example;

import com.ns.iot.iec104.client.IEC104Client;
import com.ns.iot.iec104.config.IEC104ParseConfig;
import com.ns.iot.iec104.config.MessageBodyConfig;
import com.ns.iot.iec104.entity.IEC104Message;
import com.ns.iot.iec104.parse.IEC104MessasgeBuilder;
import com.ns.iot.iec104.parse.IEC104ProtocolParser;
import com.ns.iot.iec104.standin.StandInOutstation;
import com.ns.iot.iec104.util.ByteUtil;

import java.util.Collections;

import org.openmuc.j60870.ASdu;
import org.openmuc.j60870.ASduType;
import org.openmuc.j60870.CauseOfTransmission;
import org.openmuc.j60870.ie.IeQualifierOfCounterInterrogation;
import org.openmuc.j60870.ie.IeQualifierOfInterrogation;
import org.openmuc.j60870.ie.IeTime56;
import org.openmuc.j60870.ie.InformationObject;

/**
 * 示例：生成并解析总召唤报文，再连接（模拟）从站，发送总召唤、电能脉冲召唤和时钟同步
 */
public class IEC104Example {

    public static void main(String[] args) throws Exception {
        // 由配置生成总召唤报文
        IEC104ParseConfig config = new IEC104ParseConfig();
        // The control field must be exactly eight hex characters, or the builder refuses it.
        config.setControl("00000000");
        config.setMessageType("generalCall");
        config.setTransferReasonIsTest(false);
        // Cause 6 is activation, so the frame built here reads 680E0000000064010600010000000014.
        config.setTransferReason((short) 6);
        config.setTerminalAddress((short) 1);
        config.setQualifierType("generalCallGroupingQualifiers");
        config.setMessages(Collections.singletonMap("总召唤", new MessageBodyConfig()));
        byte[] frame = IEC104MessasgeBuilder.build(config);
        System.out.println("总召唤报文：" + ByteUtil.bytesToHexString(frame));

        // 解析报文
        IEC104Message message = IEC104ProtocolParser.parse(frame);
        System.out.println("解析结果：" + message.toJsonString());

        // 连接从站（此处为本机的模拟从站，真实设备时换成设备地址）
        StandInOutstation.start();
        IEC104Client client = new IEC104Client("localhost");
        client.connect();
        // Station interrogation with qualifier 20, sent to common address 1 with object address 0.
        client.send(new ASdu(ASduType.C_IC_NA_1, false, CauseOfTransmission.ACTIVATION, false, false, 0, 1,
                new InformationObject(0, new IeQualifierOfInterrogation(20))));
        // Counter interrogation: request 5 asks for all counter groups, and freeze 0 asks for a
        // read without freezing.
        client.send(new ASdu(ASduType.C_CI_NA_1, false, CauseOfTransmission.ACTIVATION, false, false, 0, 1,
                new InformationObject(0, new IeQualifierOfCounterInterrogation(5, 0))));
        // Clock synchronization carrying this machine's current time.
        client.send(new ASdu(ASduType.C_CS_NA_1, false, CauseOfTransmission.ACTIVATION, false, false, 0, 1,
                new InformationObject(0, new IeTime56(System.currentTimeMillis()))));
        // Replies come back on other threads, so without this pause main would disconnect before
        // they arrive.
        Thread.sleep(2000);
        // 断开连接（模拟从站的线程仍在运行，故显式退出）
        client.disconnect();
        System.exit(0);
    }
}
