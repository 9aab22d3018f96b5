/*
 * Lists qualifier meanings together with their byte values. Several constants share a byte: 1 is
 * used by resetPprocessQualifiers and localMmanualResetQualifiers, and 0 by three others. Because
 * of this, a qualifier is resolved from the message type and the byte together. The static block
 * builds a map from MessageType to a byte-to-qualifier map, and getQualifierType reads it.
 */
package com.ns.iot.iec104.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 限定词类型
 */
public enum QualifierType {
    /**
     * 总召唤限定词
     */
    generalCallQualifiers(32),

    /**
     * 总召唤分组限定词
     */
    generalCallGroupingQualifiers(20),

    /**
     * 复位进程限定词
     */
    resetPprocessQualifiers(1),

    /**
     * 初始化结束限定词
     */
    localCloseUpQualifiers(0),

    /**
     * 初始化结束限定词
     */
    localMmanualResetQualifiers(1),

    /**
     * 初始化结束限定词
     */
    distanceResetQualifiers(2),

    /**
     * 质量因素限定字
     */
    qualityQualifiers(0),

    /**
     * 预置参数
     */
    prefabParameterQualifiers(128),

    /**
     * 激活参数
     */
    activationParameterQualifiers(0);

    /**
     * 带限定词的类型存储，第一层key：消息类型MessageType，第二层key：限定词值，三层值：具体的限定词
     */
    private static Map<MessageType, Map<Byte, QualifierType>> messageTypeMap = new HashMap<>();

    /*
      静态代码块 将每种类型以及对应的数值映射放入到map中
     */
    static {
        //总召唤
        Map<Byte, QualifierType> valueQualifierTypeMap = new HashMap<>();
        // For general call, the bytes 32 and 20 map to the whole-station and grouping qualifiers.
        valueQualifierTypeMap.put(generalCallQualifiers.getValue(), generalCallQualifiers);
        valueQualifierTypeMap.put(generalCallGroupingQualifiers.getValue(), generalCallGroupingQualifiers);
        messageTypeMap.put(MessageType.generalCall, valueQualifierTypeMap);
        //复位进程
        valueQualifierTypeMap = new HashMap<>();
        // The reset map holds only byte 1, so (resetPprocess, 1) resolves to
        // resetPprocessQualifiers even though localMmanualResetQualifiers also has value 1.
        valueQualifierTypeMap.put(resetPprocessQualifiers.getValue(), resetPprocessQualifiers);
        messageTypeMap.put(MessageType.resetPprocess, valueQualifierTypeMap);
        //初始化
        valueQualifierTypeMap = new HashMap<>();
        // For initialization end, the bytes 0, 1 and 2 resolve to the three init-end causes
        // without clashing.
        valueQualifierTypeMap.put(localCloseUpQualifiers.getValue(), localCloseUpQualifiers);
        valueQualifierTypeMap.put(localMmanualResetQualifiers.getValue(), localMmanualResetQualifiers);
        valueQualifierTypeMap.put(distanceResetQualifiers.getValue(), distanceResetQualifiers);
        messageTypeMap.put(MessageType.initEnd, valueQualifierTypeMap);
        //遥测
        valueQualifierTypeMap = new HashMap<>();
        // The three telemetry types share one inner map that holds only byte 0, the quality
        // qualifier.
        valueQualifierTypeMap.put(qualityQualifiers.getValue(), qualityQualifiers);
        messageTypeMap.put(MessageType.normalizedTelemetry, valueQualifierTypeMap);
        messageTypeMap.put(MessageType.scaledTelemetry, valueQualifierTypeMap);
        messageTypeMap.put(MessageType.shortFloatingPointTelemetry, valueQualifierTypeMap);
        //遥调
        valueQualifierTypeMap = new HashMap<>();
        // 128 is stored as byte -128 and activation as 0. This single inner map is shared by eight
        // parameter types, so a change to it would affect all of them.
        valueQualifierTypeMap.put(prefabParameterQualifiers.getValue(), prefabParameterQualifiers);
        valueQualifierTypeMap.put(activationParameterQualifiers.getValue(), activationParameterQualifiers);
        messageTypeMap.put(MessageType.readOneParameter, valueQualifierTypeMap);
        messageTypeMap.put(MessageType.readMultipleParameter, valueQualifierTypeMap);
        messageTypeMap.put(MessageType.prefabActivationNormalizedOneParameter, valueQualifierTypeMap);
        messageTypeMap.put(MessageType.prefabActivationScaledOneParameter, valueQualifierTypeMap);
        messageTypeMap.put(MessageType.prefabActivationFloatOneParameter, valueQualifierTypeMap);
        messageTypeMap.put(MessageType.prefabActivationNormalizedMultipleParameter, valueQualifierTypeMap);
        messageTypeMap.put(MessageType.prefabActivationScaledMultipleParameter, valueQualifierTypeMap);
        messageTypeMap.put(MessageType.prefabActivationFloatMultipleParameter, valueQualifierTypeMap);

    }


    /**
     * 类型对应的数值值
     */
    private byte value;

    /**
     * The int is narrowed to a byte; for example, 128 becomes -128, and lookups must use the same
     * signed value.
     */
    private QualifierType(int value) {
        this.value = (byte) value;
    }

    /**
     * 获取枚举类型
     * @param messageType 消息类型
     * @param value 限定词值
     * @return QualifierType
     */
    public static QualifierType getQualifierType(MessageType messageType, byte value){
        // Returns null in three cases: the type has no entry (for example,
        // onePointTeleindication), the type is null, or the byte is absent from that type's inner
        // map.
        Map<Byte, QualifierType> valueQualifierTypeMap = messageTypeMap.get(messageType);
        if (valueQualifierTypeMap == null){
            return null;
        }
        return valueQualifierTypeMap.get(value);
    }

    /**
     * 获取类型对应的数值值
     *
     * @return byte
     */
    public byte getValue() {
        return value;
    }
}
