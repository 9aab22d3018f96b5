/*
 * Serializes an IEC104ParseConfig into an IEC 104 frame. build writes the start byte and a
 * one-byte length around the APDU that buildApduBytes assembles. The APDU is the control field,
 * followed, only when a message type is configured, by the type, variable qualifier, transfer
 * reason, terminal address and the information objects. buildMessages picks either the continuous
 * layout, with one shared address, or the non-continuous one, with an address per object; both can
 * append a shared qualifier and a time tag taken from the current clock.
 */
package com.ns.iot.iec104.parse;

import com.ai.ipu.basic.util.IpuUtility;
import com.ns.iot.iec104.config.IEC104ParseConfig;
import com.ns.iot.iec104.config.MessageBodyConfig;
import com.ns.iot.iec104.entity.MessageType;
import com.ns.iot.iec104.entity.QualifierType;
import com.ns.iot.iec104.util.ByteUtil;
import com.ns.iot.iec104.util.IEC104Util;
import com.ns.iot.iec104.util.ShortUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 由配置生成IEC104报文
 */
public class IEC104MessasgeBuilder {

	public static byte[] build(IEC104ParseConfig config) throws IOException {

		// 用于存放IEC104
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

		// 启动字符
		byteBuffer.write(IEC104Util.START);

		// The APDU is built first because its size must be known before the length byte can be
		// written ahead of it.
		byte[] apduBytes = buildApduBytes(config);

		// 关键：这里的ApduLength会被约去带2位的数据字段
		byteBuffer.write(apduBytes.length);

		// APDU
		byteBuffer.write(apduBytes);

		byte[] iec104Bytes = byteBuffer.toByteArray();

		byteBuffer.close();

		return iec104Bytes;

	}

	/**
	 * Returns only the 4 control bytes when no message type is set: for example, control
	 * "07000000" with a null type gives a 4-byte APDU and so a 6-byte frame.
	 */
	private static byte[] buildApduBytes(IEC104ParseConfig config) throws IOException {

		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

		// 控制字节
		if (config.getControl().length() != 8) {
			IpuUtility.error("控制域配置长度为8");
		}
		byteBuffer.write(ByteUtil.hexStringToBytes(config.getControl()));
		// 如果没有类型将返回
		if (config.getMessageType() == null) {

			return byteBuffer.toByteArray();
		}
		// Enum.valueOf needs the configured string to match a MessageType constant name exactly,
		// and throws IllegalArgumentException otherwise.
		MessageType messageType = Enum.valueOf(MessageType.class, config.getMessageType());

		// 报文类型
		byteBuffer.write(messageType.getValue());
		// 可变限定词
		byte qualifier = IEC104Util.buildChangedQualifier(config.isContinuous(), config.getMessages().size());
		// The qualifier packs the continuous flag and the number of configured bodies, which is
		// how the parser reads it back from the top bit and the low seven bits.
		byteBuffer.write(qualifier);

		// 传送原因
		short transferReason = IEC104Util.buildTransferReason(config.isTransferReasonIsTest(),
				config.isTransferReasonIsConfirm(), config.getTransferReason());
		byteBuffer.write(ShortUtil.shortToByteArray(transferReason));

		// 终端地址
		byteBuffer.write(IEC104Util.terminalAddressToBytes(config.getTerminalAddress()));

		// 信息体字节，信息体地址，状态，限定词，时标
		buildMessages(config, byteBuffer);

		return byteBuffer.toByteArray();
	}

	private static void buildMessages(IEC104ParseConfig config, ByteArrayOutputStream byteBuffer) throws IOException {

		if (config.isContinuous()) {

			buildContinuousMessages(config, byteBuffer);
		} else {

			buildNoContinuousMessages(config, byteBuffer);
		}
	}

	/**
	 * 构建连续的消息体
	 */
	private static void buildContinuousMessages(IEC104ParseConfig config, ByteArrayOutputStream byteBuffer)
			throws IOException {

		// In the continuous layout only the first object address is written; the parser derives
		// the rest by incrementing it.
		byteBuffer.write(IEC104Util.intToMessageAddress(config.getMessageAddress()));

		MessageType messageType = Enum.valueOf(MessageType.class, config.getMessageType());

		if (MessageType.isPayload(messageType)) {

			for (MessageBodyConfig messageBodyConfig : config.getMessages().values()) {

				byte[] messageBytes = ByteUtil.hexStringToBytes(messageBodyConfig.getMessageValue());

				byteBuffer.write(messageBytes);
				// Telemetry types that have a qualifier carry one qualifier byte after each value,
				// taken from that body's own config.
				if (MessageType.isQualifier(messageType) && MessageType.isTelemetry(messageType)) {

					QualifierType qualifierType = Enum.valueOf(QualifierType.class,
							messageBodyConfig.getQualifierType());
					byteBuffer.write(qualifierType.getValue());
				}
			}
		}
		// 无信息体的情况
		if (MessageType.isQualifier(messageType) && !MessageType.isTelemetry(messageType)) {

			// Non-telemetry qualifier types instead carry a single qualifier byte for the whole
			// message, taken from the top-level config after all bodies.
			QualifierType qualifierType = Enum.valueOf(QualifierType.class, config.getQualifierType());
			byteBuffer.write(qualifierType.getValue());
		}

		if (config.isTimeScaleExit()) {

			// The time tag is the clock at build time, not a configured value.
			byteBuffer.write(ByteUtil.dateTobyte(new Date()));
		}
	}

	/**
	 * 构建非连续的信息体
	 */
	private static void buildNoContinuousMessages(IEC104ParseConfig config, ByteArrayOutputStream byteBuffer)
			throws IOException {

		MessageType messageType = Enum.valueOf(MessageType.class, config.getMessageType());
		for (MessageBodyConfig messageBodyConfig : config.getMessages().values()) {

			// Each object writes its own 3-byte address before its value, so the bodies need not
			// have consecutive addresses.
			byteBuffer.write(IEC104Util.intToMessageAddress(messageBodyConfig.getMessageAddress()));

			if (MessageType.isPayload(messageType)) {

				byte[] messageBytes = ByteUtil.hexStringToBytes(messageBodyConfig.getMessageValue());

				byteBuffer.write(messageBytes);
			}

			if (MessageType.isQualifier(messageType) && MessageType.isTelemetry(messageType)) {

				QualifierType qualifierType = Enum.valueOf(QualifierType.class, messageBodyConfig.getQualifierType());
				byteBuffer.write(qualifierType.getValue());
			}
		}

		// 无信息体的情况
		if (MessageType.isQualifier(messageType) && !MessageType.isTelemetry(messageType)) {

			QualifierType qualifierType = Enum.valueOf(QualifierType.class, config.getQualifierType());
			byteBuffer.write(qualifierType.getValue());
		}

		if (config.isTimeScaleExit()) {
			byteBuffer.write(ByteUtil.dateTobyte(new Date()));
		}
	}
}
