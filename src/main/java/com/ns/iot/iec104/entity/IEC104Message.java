/*
 * Holds one IEC104 frame as fields: start byte, length, control bytes and their hex text, type,
 * sequence flag, object count, cause word, common address, bodies, qualifier, timestamp, sequence
 * start address and raw hex. The full constructor builds a frame to send: it takes the object
 * count from the body list and packs the cause through IEC104Util. The control-only constructor
 * starts with an empty body list so that a parser can fill the remaining fields through setters.
 * toJsonString serializes the getter-visible properties with fastjson.
 */
package com.ns.iot.iec104.entity;

import com.alibaba.fastjson.JSON;
import com.ns.iot.iec104.util.ByteUtil;
import com.ns.iot.iec104.util.IEC104Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * IEC104消息
 *
 */
public class IEC104Message {
    /**
     * APDU起始域：1byte
     */
    private byte start = IEC104Util.START;
    /**
     * 长度指示符：1byte
     */
    private int apduLength = 0;

    /**
     * 控制域：4byte
     */
    private byte[] control;

    /**
     * 控制域：4byte的字符串表示
     */
    private String controlValue;

    /**
     * 类型标识：1byte（类型最终映射为：IEC104标准协议中规定的每种消息体含有的字节数量，具体如下：）
     * 1.单点遥信		1	不带时标	不能写设点
     * 2.双点遥信		1	不带时标	不能写设点
     * 3.归一化值		2	不带时标	能写设点
     * 4.标度化值		2	不带时标	能写设点
     * 5.短浮点数		4	不带时标	能写设点
     * 6.遥脉			5	不带CP56时标	不能写设点
     * 7.带时标的单点状态信息   1	带CP56时标	配置设备不能写
     * 8.带时标的双点遥信信息	1	带CP56时标	配置设备不能写
     * 9.归一化值（带品质描述词）2	带CP56时标	配置设备不能写
     * 10.标度化值																							(30-34)
     * 11.短浮点数
     * 12.遥脉
     * 13.不带时标的单点遥控 1	不带时标	能写设点
     * 14.不带时标的双点遥控 1	不带时标	能写设点
     * 15.带时标的单点遥控 	1	带CP56时标	配置设备不能写
     * 16.带时标的双点遥控	1	带CP56时标	配置设备不能写
     * 17.归一化值遥控		2	不带时标	能写设点
     * 18.标度化值遥控		2	不带时标	能写设点												(45-50)
     * 19.短浮点遥控		4	不带时标	能写设点
     * 20.归一化值遥控(带时标）
     * 21.标度化值遥控(带时标)
     * 22.短浮点遥控（带时标）
     * 23.归一化(多个)遥调值
     * 24.标度化(多个)遥调值
     * 25.短浮点遥调值          																			(100-137)
     * 26.初始化结束
     * 27.总召唤（全局）命令
     * 28.时钟同步命令
     * 29.复位命令
     */
    private MessageType messageType;

    /**
     * SQ：是否为连续消息会占用一个字节，当SQ=1时，是连续消息；当SQ=0时，不是连续消息，占用msgLengString.length()
     * 复位命令没有                            1：时钟同步和复位分别占用6个字节和一个连续的消息体
     * 总召												    2：初始化结束占用1个字节，其他和时钟同步一样
     */
    private boolean isContinuous;

    /**
     * 此报文共包含多少条消息：当没有消息时，没有这个字节，占用1个字节
     */
    private Integer messageCount;

    /**
     * 传送原因：2byte
     * 传送原因域 1：01 0000 0111 0000 0010(01激活  1：test  0：not  1：confirm  0：NO)
     * 传送原因域 2：01 0000 0111 0010 0010(01激活  1：test  0：not  1：confirm  0：NO)
     *
     * 传送原因域 联调：01 1001 0111 00 00 0010
     * 传送原因域 历史：01 1001 0111 01 10 0010
     */
    private Short transferReason;

    /**
     * ASDU公共地址：2byte
     */
    private Short terminalAddress;


    /**
     * 消息体信息：NbyteNumber
     */
    private List<MessageBody> messages;

    /**
     * 限定词：1byte
     */
    private QualifierType qualifierType;

    /**
     * 时标CP56Time2a：7byte（+6表示获得6个日期和时间,+7表示获取7个日期和时间）
     */
    private Date timeScale;

    /**
     * 连续消息的起始地址
     */
    private Integer continuousMessageAddress;

    /**
     * Raw frame text, set only through setHexString; nothing in this class derives it.
     */
    private String hexString;

    /**
     * Leaves every field at its initializer: start comes from IEC104Util.START, apduLength is 0,
     * and messages and control are null.
     */
    public IEC104Message() {
    }

    /**
     * 解析
     *
     * @param control
     * @param typeIdentifierEnum
     * @param sq
     * @param isTest
     * @param isPn
     * @param transferReason
     * @param terminalAddress
     * @param messageAddress
     * @param messages
     * @param timeScale
     * @param qualifiers
     */
    public IEC104Message(byte[] control, MessageType typeIdentifierEnum, boolean sq, boolean isTest, boolean isPn, short transferReason
            , short terminalAddress, int messageAddress, List<MessageBody> messages, Date timeScale, QualifierType qualifiers) {
        // controlValue is filled only by setControl, so after this constructor it stays null.
        this.control = control;
        this.messageType = typeIdentifierEnum;
        this.isContinuous = sq;
        // The messages list must not be null. The count is captured once here, and later additions
        // to the list do not update it.
        this.messageCount = messages.size();
        // The two flags and the cause are combined into one short by
        // IEC104Util.getTransferReasonShort, which defines the bit layout.
        this.transferReason = IEC104Util.getTransferReasonShort(isTest, isPn, transferReason);
        this.messages = messages;
        this.terminalAddress = terminalAddress;
        this.timeScale = timeScale;
        // The start address is kept only for a sequence frame. When sq is false the address
        // argument is dropped and continuousMessageAddress stays null.
        if (isContinuous) {
            this.continuousMessageAddress = messageAddress;
        }
        this.qualifierType = qualifiers;

    }

    /**
     * 构造
     *
     * @param control
     */
    public IEC104Message(byte[] control) {
        // controlValue is not computed here either. messages becomes an empty mutable list, so
        // callers can append bodies without a null check.
        this.control = control;
        this.messages = new ArrayList<>();
    }

    public byte getStart() {
        return start;
    }

    public void setStart(byte start) {
        this.start = start;
    }

    public int getApduLength() {
        return apduLength;
    }

    public void setApduLength(int apduLength) {
        this.apduLength = apduLength;
    }

    public byte[] getControl() {
        return control;
    }

    /**
     * This is the only place that sets controlValue, which keeps the hex text in step with the
     * bytes. There is no separate setter for controlValue.
     */
    public void setControl(byte[] control) {
        this.control = control;
        this.controlValue = ByteUtil.bytesToHexString(this.control);
    }

    public String getControlValue() {
        return controlValue;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public boolean isContinuous() {
        return isContinuous;
    }

    public void setContinuous(boolean continuous) {
        isContinuous = continuous;
    }

    public Integer getMessageCount() {
        return messageCount;
    }

    /**
     * This count is independent of the messages list, so a caller that replaces or edits the list
     * must update it as well.
     */
    public void setMessageCount(Integer messageCount) {
        this.messageCount = messageCount;
    }

    public Short getTransferReason() {
        return transferReason;
    }

    public void setTransferReason(Short transferReason) {
        this.transferReason = transferReason;
    }

    public Short getTerminalAddress() {
        return terminalAddress;
    }

    public void setTerminalAddress(Short terminalAddress) {
        this.terminalAddress = terminalAddress;
    }

    public List<MessageBody> getMessages() {
        return messages;
    }

    public void setMessages(List<MessageBody> messages) {
        this.messages = messages;
    }

    public QualifierType getQualifierType() {
        return qualifierType;
    }

    public void setQualifierType(QualifierType qualifierType) {
        this.qualifierType = qualifierType;
    }

    public Date getTimeScale() {
        return timeScale;
    }

    public void setTimeScale(Date timeScale) {
        this.timeScale = timeScale;
    }

    public Integer getContinuousMessageAddress() {
        return continuousMessageAddress;
    }

    public void setContinuousMessageAddress(Integer continuousMessageAddress) {
        this.continuousMessageAddress = continuousMessageAddress;
    }

    public String getHexString() {
        return hexString;
    }

    public void setHexString(String hexString) {
        this.hexString = hexString;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the control bytes as signed decimals, so 0x81 shows as -127;
        // controlValue carries the hex form.
        return "IEC104Message{" +
                "start=" + start +
                ", apduLength=" + apduLength +
                ", control=" + Arrays.toString(control) +
                ", controlValue='" + controlValue + '\'' +
                ", messageType=" + messageType +
                ", isContinuous=" + isContinuous +
                ", messageCount=" + messageCount +
                ", transferReason=" + transferReason +
                ", terminalAddress=" + terminalAddress +
                ", messages=" + messages +
                ", qualifierType=" + qualifierType +
                ", timeScale=" + timeScale +
                ", continuousMessageAddress=" + continuousMessageAddress +
                ", hexString='" + hexString + '\'' +
                '}';
    }

    /**
     * 转成json字符串
     *
     * @return String
     */
    public String toJsonString() {
        // fastjson builds the JSON from public getters, so derived values such as controlValue and
        // hexString appear alongside the raw fields.
        return JSON.toJSONString(this);
    }
}
