/*
 * Decodes a raw IEC 104 frame into an IEC104Message by moving one index through the bytes in wire
 * order. It reads the start byte, the APDU length and the 4-byte control field, and then, when the
 * APDU is longer than the control field, the type, variable qualifier, transfer reason and
 * terminal address. parseMessage reads the information objects in the continuous or non-continuous
 * layout chosen by the qualifier's top bit. setMessageBytesAndValue turns each object's raw bytes
 * into a value string according to the message type. Any exception is logged with the frame in
 * hex, and null is returned.
 */
package com.ns.iot.iec104.parse;

import com.ns.iot.iec104.entity.IEC104Message;
import com.ns.iot.iec104.entity.MessageBody;
import com.ns.iot.iec104.entity.MessageType;
import com.ns.iot.iec104.entity.QualifierType;
import com.ns.iot.iec104.util.ByteUtil;
import com.ns.iot.iec104.util.IEC104Util;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IEC104数据解析器
 */
public class IEC104ProtocolParser {

	private static final Logger log = LoggerFactory.getLogger(IEC104ProtocolParser.class);

	/**
	 * Callers must handle a null result: an index past the end of a short array, or any other
	 * exception, is caught and reported instead of thrown.
	 */
	public static IEC104Message parse(byte[] iec104bytes) {

		try {
			IEC104Message iec104Message = new IEC104Message();

			// 下标
			int index = 0;
			// 启动字符
			iec104Message.setStart(iec104bytes[index]);
			index++;

			// APDU长度
			iec104Message.setApduLength(iec104bytes[index] & 0xff);
			index++;

			// 控制域
			iec104Message.setControl(ByteUtil.getByte(iec104bytes, index, 4));
			index += 4;

			// 如果APDU长度小于5将直接去掉后面的解析
			if (iec104Message.getApduLength() <= 4) {

				iec104Message.setMessages(new ArrayList<MessageBody>());
				return iec104Message;
			}

			// 报文类型
			MessageType messageType = MessageType.getMessageType(iec104bytes[index]);
			iec104Message.setMessageType(messageType);
			index++;

			// 可变限定词
			parseChangedQualifier(iec104Message, iec104bytes[index]);
			index++;

			// 传送原因
			iec104Message.setTransferReason(ByteUtil.bytesToShort(ByteUtil.getByte(iec104bytes, index, 2)));
			index += 2;

			// 终端地址
			iec104Message.setTerminalAddress(IEC104Util.terminalAddressToShort(ByteUtil.getByte(iec104bytes, index, 2)));
			index += 2;

			// The index is 12 at this point: 1 start + 1 length + 4 control + 1 type + 1 qualifier
			// + 2 reason + 2 address.
			parseMessage(iec104Message, iec104bytes, index);

			return iec104Message;
		} catch (Exception e) {

			e.printStackTrace();
			log.error("解析【{}】失败: {}", ByteUtil.bytesToHexString(iec104bytes), e.getMessage());
		}

		return null;
	}

	/**
	 * Example: byte 0x83 has the top bit set, so the objects are continuous, and its low seven
	 * bits give a count of 3, while 0x05 means non-continuous with 5 objects; masking works the
	 * same for negative bytes.
	 */
	private static void parseChangedQualifier(IEC104Message iec104Message, byte byteItem) {

		// 用与获取首位
		boolean isContinuous = (byteItem & 0b10000000) != 0;
		iec104Message.setContinuous(isContinuous);

		// 用与获取后7位
		int messageCount = (byteItem & 0b01111111);
		iec104Message.setMessageCount(messageCount);
	}

	private static void parseMessage(IEC104Message iec104Message, byte[] iec104bytes, int index) {

		if (iec104Message.isContinuous()) {

			parseContinuoustMessage(iec104Message, iec104bytes, index);
		} else {

			parseNoContinuoustMessage(iec104Message, iec104bytes, index);
		}
	}

	/**
	 * The base address is given to the first object and incremented for each following one, so
	 * base 100 with count 3 yields 100, 101 and 102.
	 */
	private static void parseContinuoustMessage(IEC104Message iec104Message, byte[] iec104bytes, int index) {

		List<MessageBody> messages = new ArrayList<>();

		// 连续的消息体，消息地址只会有1个，往下走
		int continuousMessageAddress = IEC104Util.messageAddressToInt(ByteUtil.getByte(iec104bytes, index, 3));
		index += 3;

		iec104Message.setContinuousMessageAddress(continuousMessageAddress);

		if (MessageType.isPayload(iec104Message.getMessageType())) {

			// 遍历消息
			int messageLength = iec104Message.getMessageType() == null ? 0
					: iec104Message.getMessageType().getMessageLength();
			int messageAddress = continuousMessageAddress;
			int len = iec104Message.getMessageCount();
			for (int i = 0; i < len; i++) {

				MessageBody messageBody = new MessageBody();
				// 消息地址+1
				messageBody.setMessageAddress(messageAddress++);

				byte[] messageBytes = ByteUtil.getByte(iec104bytes, index, messageLength);
				index += messageLength;

				setMessageBytesAndValue(iec104Message, messageBody, messageBytes);

				// 限定词
				// 如果是遥测需要在信息对象纳入限定词
				if (MessageType.isQualifier(iec104Message.getMessageType())
						&& MessageType.isTelemetry(iec104Message.getMessageType())) {

					// Each telemetry object is followed by its own qualifier byte; the
					// message-level qualifier is overwritten for every object and ends up holding
					// the last one.
					QualifierType qualifierType = QualifierType.getQualifierType(iec104Message.getMessageType(),
							iec104bytes[index]);
					index++;

					iec104Message.setQualifierType(qualifierType);
					messageBody.setQualifierType(qualifierType);
				}

				messages.add(messageBody);
			}
		}

		// 限定词，只有无消息本身的报文才包含
		if (MessageType.isQualifier(iec104Message.getMessageType())
				&& !MessageType.isTelemetry(iec104Message.getMessageType())) {

			// Non-telemetry qualifier types have a single qualifier byte after all objects.
			QualifierType qualifierType = QualifierType.getQualifierType(iec104Message.getMessageType(),
					iec104bytes[index]);
			index++;
			iec104Message.setQualifierType(qualifierType);
		}

		// 时标（对应的消息体，并不是时钟同步和读命令）
		if (MessageType.isTimeScale(iec104Message.getMessageType())) {

			// The 7-byte time tag is the last field, so the index is not advanced past it.
			iec104Message.setTimeScale(ByteUtil.byteToDate(ByteUtil.getByte(iec104bytes, index, 7)));
		}

		iec104Message.setMessages(messages);
	}

	/**
	 * Here each object starts with its own 3-byte address; with a count of 2 and a type with
	 * 2-byte values and a qualifier per object, the objects take 2 × (3 + 2 + 1) = 12 bytes.
	 */
	private static void parseNoContinuoustMessage(IEC104Message iec104Message, byte[] iec104bytes, int index) {

		List<MessageBody> messages = new ArrayList<>();
		// 遍历消息
		int messageLength = iec104Message.getMessageType() == null ? 0
				: iec104Message.getMessageType().getMessageLength();
		int len = iec104Message.getMessageCount();
		for (int i = 0; i < len; i++) {

			MessageBody messageBody = new MessageBody();

			// 非连续的消息体，消息地址有多个
			int messageAddress = IEC104Util.messageAddressToInt(ByteUtil.getByte(iec104bytes, index, 3));
			index += 3;
			messageBody.setMessageAddress(messageAddress);

			if (MessageType.isPayload(iec104Message.getMessageType())) {

				byte[] messageBytes = ByteUtil.getByte(iec104bytes, index, messageLength);
				index += messageLength;

				setMessageBytesAndValue(iec104Message, messageBody, messageBytes);
			} else {

				// Objects of types without a value still get an empty byte array, whereas the
				// continuous layout creates no objects at all for such types.
				messageBody.setMessageBytes(new byte[0]);
			}

			// 限定词
			// 如果是遥测需要在信息对象纳入限定词
			if (MessageType.isQualifier(iec104Message.getMessageType())
					&& MessageType.isTelemetry(iec104Message.getMessageType())) {

				QualifierType qualifierType = QualifierType.getQualifierType(iec104Message.getMessageType(),
						iec104bytes[index]);
				index++;

				iec104Message.setQualifierType(qualifierType);
				messageBody.setQualifierType(qualifierType);
			}

			messages.add(messageBody);
		}

		// 限定词，只有无消息本身的报文才包含
		if (MessageType.isQualifier(iec104Message.getMessageType())
				&& !MessageType.isTelemetry(iec104Message.getMessageType())) {

			QualifierType qualifierType = QualifierType.getQualifierType(iec104Message.getMessageType(),
					iec104bytes[index]);
			index++;
			iec104Message.setQualifierType(qualifierType);
		}

		// 时标（对应的消息体，并不是时钟同步和读命令）
		if (MessageType.isTimeScale(iec104Message.getMessageType())) {

			iec104Message.setTimeScale(ByteUtil.byteToDate(ByteUtil.getByte(iec104bytes, index, 7)));
		}

		iec104Message.setMessages(messages);
	}

	/**
	 * The value bytes are reversed before conversion, so wire bytes 0x10 0x00 are converted as
	 * 0x00 0x10; the switch then picks the conversion by type code.
	 */
	private static void setMessageBytesAndValue(IEC104Message iec104Message, MessageBody messageBody, byte[] messageBytes) {

		// An empty slice, as when the type's value width is 0, leaves the body's bytes and value
		// unset.
		if (messageBytes == null || messageBytes.length == 0) {

			return;
		}

		// 将字节数组翻转，网络字节序->主机字节序
		byte[] reverseMessageBytes = ByteUtil.reverseBytes(messageBytes);

		// Cases that only break store neither bytes nor a value for the body.
		switch (iec104Message.getMessageType().getValue()) {
		// 归一化遥测, short
		case 9: {

			messageBody.setMessageBytes(reverseMessageBytes);
			short sValue = ByteUtil.bytesToShort(reverseMessageBytes);
			messageBody.setMessageValue(String.valueOf(sValue));
		}
			break;
		// 标度化遥测, short
		case 11: {

			messageBody.setMessageBytes(reverseMessageBytes);
			short sValue = ByteUtil.bytesToShort(reverseMessageBytes);
			messageBody.setMessageValue(String.valueOf(sValue));
		}
			break;
		// 浮点遥测, float
		case 13: {

			messageBody.setMessageBytes(reverseMessageBytes);
			float fValue = ByteUtil.bytesToFloat(reverseMessageBytes);
			messageBody.setMessageValue(String.valueOf(fValue));
		}
			break;
		// 双点遥信，不处理
		case 3:
			break;
		// 单点遥信
		case 1: {

			messageBody.setMessageBytes(reverseMessageBytes);
			// 应该位于末尾
			byte lastByte = reverseMessageBytes[reverseMessageBytes.length - 1];
			int iValue = ByteUtil.getRightNum(lastByte, 1);
			messageBody.setMessageValue(String.valueOf(iValue));
		}
			break;
		// 带时标的单点遥信，不处理
		case 30:
			break;
		// 带时标的双点遥信，不处理
		case 31:
			break;
		// 带品质的单点遥信，不处理
		case -120:
			break;
		// 带品质的双点遥信，不处理
		case -124:
			break;
		// 单点命令，不处理
		case 45:
			break;
		// 双点命令，不处理
		case 46:
			break;
		// 步调节命令，不处理
		case 48:
			break;
		// 设定点命令
		case 49: {
			// short
			messageBody.setMessageBytes(reverseMessageBytes);
			short sValue = ByteUtil.bytesToShort(reverseMessageBytes);
			messageBody.setMessageValue(String.valueOf(sValue));
		}
			break;
		// 设定点命令-浮点数
		case 50: {
			// float
			messageBody.setMessageBytes(reverseMessageBytes);
			float fValue = ByteUtil.bytesToFloat(reverseMessageBytes);
			messageBody.setMessageValue(String.valueOf(fValue));
		}
			break;
		case -119: {
			// short
			messageBody.setMessageBytes(reverseMessageBytes);
			short sValue = ByteUtil.bytesToShort(reverseMessageBytes);
			messageBody.setMessageValue(String.valueOf(sValue));
		}
			break;
		case -118: {
			// float
			messageBody.setMessageBytes(reverseMessageBytes);
			float fValue = ByteUtil.bytesToFloat(reverseMessageBytes);
			messageBody.setMessageValue(String.valueOf(fValue));
		}
			break;
		// 设定点命令-整定值，不处理
		case 102:
			break;
		default:
			// Types not listed keep their bytes in wire order, without reversal, and get no
			// decoded value.
			messageBody.setMessageBytes(messageBytes);
			break;
		}
	}
}
