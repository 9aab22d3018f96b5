/*
 * One information object of a frame: its address, its raw value bytes, its qualifier and its
 * decoded value text. The two-argument constructor sets only the address and the bytes, so
 * qualifierType and messageValue stay null until their setters run.
 */
package com.ns.iot.iec104.entity;

/**
 * IEC104消息体
 *
 */
public class MessageBody {

    /**
     * 消息体地址：3byte(解码时的dec --> hex)
     */
    private Integer messageAddress;

    /**
     * 消息体
     */
    private byte[] messageBytes;

    /**
     * 消息类型
     */
    private QualifierType qualifierType;

    /**
     * 消息体值
     */
    private String messageValue;

    public MessageBody() {
    }

    /**
     * The address is boxed into an Integer. The array reference is stored as-is, so later writes
     * to the caller's array show through getMessageBytes.
     */
    public MessageBody(int messageAddress, byte[] messageBytes) {
        this.messageAddress = messageAddress;
        this.messageBytes = messageBytes;
    }

    public Integer getMessageAddress() {
        return messageAddress;
    }

    public void setMessageAddress(Integer messageAddress) {
        this.messageAddress = messageAddress;
    }

    public byte[] getMessageBytes() {
        return messageBytes;
    }

    public void setMessageBytes(byte[] messageBytes) {
        this.messageBytes = messageBytes;
    }

    public String getMessageValue() {
        return messageValue;
    }

    public void setMessageValue(String messageValue) {
        this.messageValue = messageValue;
    }

    public QualifierType getQualifierType() {
        return qualifierType;
    }

    public void setQualifierType(QualifierType qualifierType) {
        this.qualifierType = qualifierType;
    }
}
