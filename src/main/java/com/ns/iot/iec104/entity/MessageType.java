/*
 * Lists the supported type identifiers, each with its wire byte and the value length in bytes of
 * one information object. A static block builds a byte-to-constant lookup and four classification
 * sets: telemetry, no payload, no qualifier and time-tagged. Parsers query these through the
 * static predicates. getMessageType returns null for any byte that is not listed.
 */
package com.ns.iot.iec104.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 消息类型
 */
public enum MessageType {
    /**
     * 单点遥信
     */
    onePointTeleindication(1, 1),

    /**
     * 双点遥信
     */
    twoPointTeleindication(3, 1),

    /**
     * 归一化值
     */
    normalizedTelemetry(9, 2),

    /**
     * 标度化值
     */
    scaledTelemetry(11, 2),

    /**
     * 短浮点数
     */
    shortFloatingPointTelemetry(13, 4),

    //**************带有时间戳的信息***************\\

    /**
     * 带时标单点遥信
     */
    onePointTimeTeleindication(30, 1),

    /**
     * 带时标双点遥信
     */
    twoPointTimeTeleindication(31, 1),

    //**************遥控信息***************\\

    /**
     * 不带时标的单点遥控
     */
    onePointTelecontrol(45, 1),

    /**
     * 不带时标的双点遥控
     */
    twoPointTelecontrol(46, 1),

    //**************遥调信息***************\\

    /**
     * 读一个参数
     */
    readOneParameter(102, 4),

    /**
     * 读多个参数
     */
    readMultipleParameter(132, 4),

    /**
     * 预置/激活归一化值遥调（1个）
     */
    prefabActivationNormalizedOneParameter(48, 2),

    /**
     * 	预置/激活标度化值遥调（1个）
     */
    prefabActivationScaledOneParameter(49, 2),

    /**
     * 	预置/激活短浮点值遥调（1个）
     */
    prefabActivationFloatOneParameter(50, 4),

    /**
     * 预置/激活归一化值遥调（N个）
     */
    prefabActivationNormalizedMultipleParameter(136, 2),

    /**
     * 	预置/激活标度化值遥调（N个）
     */
    prefabActivationScaledMultipleParameter(137, 2),

    /**
     * 预置/激活短浮点值遥调（N个）
     */
    prefabActivationFloatMultipleParameter(138, 4),

    //**************遥调信息***************\\


    /**
     * 初始化结束
     */
    initEnd(70, 0),

    /**
     * 总召唤
     */
    generalCall(100, 0),

    /**
     * 时钟同步
     */
    timeSynchronization(103, 0),

    /**
     * 复位进程
     */
    resetPprocess(105, 0);


    /**
     * key：数值指令，映射执行的指令，value：枚举指令
     */
    private static Map<Byte, MessageType> messageTypeMap = new HashMap<>();

    /**
     * 遥测类型集合
     */
    private static Set<MessageType> telemetryMessageTypeSet = new HashSet<>();

    /**
     * 消息体没有
     */
    private static Set<MessageType> noPayloadMessageTypeSet = new HashSet<>();

    /**
     * 限定词没有
     */
    private static Set<MessageType> noQualifierMessageTypeSet = new HashSet<>();

    /**
     * 时标
     */
    private static Set<MessageType> timeScaleMessageTypeSet = new HashSet<>();

    /*
      静态代码块 将每种类型以及对应的数值映射放入到map中
     */
    static {
        // The static block runs after all constants are constructed, so values() is complete. Keys
        // are the byte-cast values, and ids above 127 become negative; for example, 132 is stored
        // as -124. The 21 listed ids are distinct even after the cast, so no entry overwrites
        // another.
        for (MessageType typeIdentifierEnum : MessageType.values()) {
            messageTypeMap.put(typeIdentifierEnum.getValue(), typeIdentifierEnum);
        }

        // Only the three untimed measured-value types count as telemetry. The time-tagged
        // teleindications do not.
        telemetryMessageTypeSet.add(normalizedTelemetry);
        telemetryMessageTypeSet.add(scaledTelemetry);
        telemetryMessageTypeSet.add(shortFloatingPointTelemetry);

        // These four command types carry no information objects, which matches their messageLength
        // of 0.
        noPayloadMessageTypeSet.add(generalCall);
        noPayloadMessageTypeSet.add(timeSynchronization);
        noPayloadMessageTypeSet.add(resetPprocess);
        noPayloadMessageTypeSet.add(initEnd);

        // timeSynchronization belongs to the no-payload, no-qualifier and time-tagged sets all at
        // once.
        noQualifierMessageTypeSet.add(timeSynchronization);
        noQualifierMessageTypeSet.add(onePointTeleindication);
        noQualifierMessageTypeSet.add(twoPointTeleindication);
        noQualifierMessageTypeSet.add(onePointTelecontrol);
        noQualifierMessageTypeSet.add(twoPointTelecontrol);

        // Three types carry a time tag: the two time-tagged teleindications and clock
        // synchronization.
        timeScaleMessageTypeSet.add(timeSynchronization);
        timeScaleMessageTypeSet.add(onePointTimeTeleindication);
        timeScaleMessageTypeSet.add(twoPointTimeTeleindication);
    }

    /**
     * 类型对应的数值值
     */
    private byte value;

    /**
     * 消息长度
     */
    private int messageLength;

    /**
     * 有参构造
     *
     * @param value         值
     * @param messageLength 消息长度
     */
    private MessageType(int value, int messageLength) {
        // The int id is narrowed to a byte. For example, 138 becomes 138 - 256 = -118, which is
        // the same value a raw frame byte 0x8A reads as in Java.
        this.value = (byte) value;
        this.messageLength = messageLength;
    }

    /**
     * 根据传入的数值 获取对应的枚举
     *
     * @param value 传过来的值
     * @return 对应的类型
     */
    public static MessageType getMessageType(byte value) {
        // Callers must pass the signed frame byte. An id that is not listed, such as 15, yields
        // null.
        return messageTypeMap.get(value);
    }

    /**
     * 判断该类型是否是 遥测类型
     *
     * @param typeIdentifierEnum 传过来的类型
     * @return true 是；false 否
     */
    public static boolean isTelemetry(MessageType typeIdentifierEnum) {
        return telemetryMessageTypeSet.contains(typeIdentifierEnum);
    }

    /**
     * 判断该类型消息体是否存在
     *
     * @param typeIdentifierEnum 传过来的类型
     * @return true 存在；false 不存在
     */
    public static boolean isPayload(MessageType typeIdentifierEnum) {
        // This is a negated set lookup, so any type outside the four no-payload types returns
        // true. A null argument also returns true, because HashSet.contains(null) is false here.
        return noPayloadMessageTypeSet.contains(typeIdentifierEnum) == false;
    }

    /**
     * 判断该类型限定词是否存在
     *
     * @param typeIdentifierEnum 传过来的类型
     * @return true 存在；false 不存在
     */
    public static boolean isQualifier(MessageType typeIdentifierEnum) {
        // This is also negated: only the five listed types report no qualifier, and null reports
        // true.
        return noQualifierMessageTypeSet.contains(typeIdentifierEnum) == false;
    }

    /**
     * 判断该类型是否带有时标
     *
     * @param typeIdentifierEnum 传过来的类型
     * @return true 是；false 否
     */
    public static boolean isTimeScale(MessageType typeIdentifierEnum) {
        // A null argument returns false here, because this lookup is not negated.
        return timeScaleMessageTypeSet.contains(typeIdentifierEnum);
    }

    /**
     * 获取值
     *
     * @return
     */
    public byte getValue() {
        return value;
    }

    /**
     * 获取消息长度
     *
     * @return
     */
    public int getMessageLength() {
        // This is the byte count of one object's value. It is 0 for the four command types in the
        // no-payload set.
        return messageLength;
    }
}
