/*
 * A settings bean for one message body entry inside IEC104ParseConfig's messages map. It holds the
 * body address as a short, the value text and a qualifier pattern string, and offers plain getters
 * and setters only.
 */
package com.ns.iot.iec104.config;

/**
 * 消息体配置类
 *
 */
public class MessageBodyConfig {
    /**
     * 消息体地址：3byte(dec --> hex)
     */
    private short messageAddress;

    /**
     * 消息体：用于表示执行类型
     * 执行类型：1byte(例如：我们要执行遥信遥控中控制步骤：选择的值是 control，也就是9byte)
     */
    private String messageValue;


    /**
     * 限定词类型(Byte占位符字符串，例如：01100001 或 <0>00xxxxx 或 <0>1xxxxxx 或 <0>1<0><1>xxxx ...)
     */
    private String qualifierType;


    public short getMessageAddress() {
        return messageAddress;
    }

    public void setMessageAddress(short messageAddress) {
        this.messageAddress = messageAddress;
    }

    public String getMessageValue() {
        return messageValue;
    }

    public void setMessageValue(String messageValue) {
        this.messageValue = messageValue;
    }

    /**
     * This uses the same placeholder-pattern format as the frame-level qualifierType in
     * IEC104ParseConfig, but it is kept separately for each body.
     */
    public String getQualifierType() {
        return qualifierType;
    }

    public void setQualifierType(String qualifierType) {
        this.qualifierType = qualifierType;
    }
}
