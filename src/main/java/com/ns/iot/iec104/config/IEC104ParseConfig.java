/*
 * A mutable settings bean that describes one IEC104 frame to parse or build. It holds the control
 * text, the message type, the test and confirm flags of the cause, the cause value, the common
 * address, a qualifier pattern string and a timestamp flag. It also holds sequence settings and a
 * map of per-body configurations keyed by caller-chosen labels. It contains only getters and
 * setters and does no validation.
 */
package com.ns.iot.iec104.config;

import java.util.Map;

/**
 * IEC104报文解析配置类
 *
 */
public class IEC104ParseConfig {
    /**
     * 控制域字节
     */
    private String control;

    /**
     * 消息类型
     */
    private String messageType;

    /**
     * 传送原因为Test：true 为Test，false为正常连接
     */
    private boolean transferReasonIsTest = true;

    /**
     * 传送原因为Confirm：true 为Confirm，false为未确认
     */
    private boolean transferReasonIsConfirm = true;

    /**
     * 传送原因：1byte (0001:周期/循环  0010:背景扫描，只在 NS 型计算机CDT 6000 有效.  0011:突发   0100:启动   0101:请求或被请求  0110:激活  0111:激活确认   1000:停止激活   1010:激活终止   1011:远方命令引起的返送信息   1100:当地命令引起的返送信息   1101:文件传送，只在 NS 型计算机CDT 6000 有效)
     */
    private short transferReason;

    /**
     * 公共地址(终端地址)
     */
    private short terminalAddress;

    /**
     * 限定词类型(Byte占位符字符串，例如：01100001 或 <0>00xxxxx 或 <0>1xxxxxx 或 <0>1<0><1>xxxx ...)
     */
    private String qualifierType;

    /**
     * 消息体时标是否携带
     */
    private boolean timeScaleExit;

    /**
     * 连续消息的起始地址
     */
    private Integer messageAddress;

    /**
     * 连续消息迭代改配置对象集合
     * key是自定义的的值（如"遥信"）--请勿重复定义
     */
    private Map<String, MessageBodyConfig> messages;


    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * The backing field defaults to true, so a config that never calls the setter reports test.
     */
    public boolean isTransferReasonIsTest() {
        return transferReasonIsTest;
    }

    public void setTransferReasonIsTest(boolean transferReasonIsTest) {
        this.transferReasonIsTest = transferReasonIsTest;
    }

    /**
     * This flag also defaults to true.
     */
    public boolean isTransferReasonIsConfirm() {
        return transferReasonIsConfirm;
    }

    public void setTransferReasonIsConfirm(boolean transferReasonIsConfirm) {
        this.transferReasonIsConfirm = transferReasonIsConfirm;
    }

    /**
     * The backing field is a primitive short, so an unset cause reads as 0 rather than null.
     */
    public short getTransferReason() {
        return transferReason;
    }

    public void setTransferReason(short transferReason) {
        this.transferReason = transferReason;
    }

    public short getTerminalAddress() {
        return terminalAddress;
    }

    public void setTerminalAddress(short terminalAddress) {
        this.terminalAddress = terminalAddress;
    }


    /**
     * This boxed start address is null until it is set. It is stored apart from
     * continuousMessageAddress, which is a primitive that defaults to 0, and setting one does not
     * change the other.
     */
    public Integer getMessageAddress() {
        return messageAddress;
    }

    public void setMessageAddress(Integer messageAddress) {
        this.messageAddress = messageAddress;
    }

    /**
     * The map object itself is returned, so changes made through it alter this config. The result
     * is null until setMessages is called.
     */
    public Map<String, MessageBodyConfig> getMessages() {
        return messages;
    }

    public void setMessages(Map<String, MessageBodyConfig> messages) {
        this.messages = messages;
    }

    /**
     * The pattern string is stored exactly as given, and nothing in this class checks its format.
     */
    public String getQualifierType() {
        return qualifierType;
    }

    public void setQualifierType(String qualifierType) {
        this.qualifierType = qualifierType;
    }

    /**
     * The backing field is declared further down the class and defaults to false.
     */
    public boolean isContinuous() {
        return continuous;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    /**
     * The flag defaults to false, meaning no timestamp unless it is set.
     */
    public boolean isTimeScaleExit() {
        return timeScaleExit;
    }

    public void setTimeScaleExit(boolean timeScaleExit) {
        this.timeScaleExit = timeScaleExit;
    }

    /**
     * 是连续消息
     */
    private boolean continuous;

    /**
     * The primitive int reads 0 when it was never set, unlike the boxed messageAddress, which
     * reads null.
     */
    public int getContinuousMessageAddress() {
        return continuousMessageAddress;
    }

    public void setContinuousMessageAddress(int continuousMessageAddress) {
        this.continuousMessageAddress = continuousMessageAddress;
    }

    /**
     * 连续消息的起始地址
     */
    private int continuousMessageAddress;

}
