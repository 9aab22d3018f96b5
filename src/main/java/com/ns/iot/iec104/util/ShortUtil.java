/*
 * Writes a short high byte first: 0x1234 becomes 12 34.
 */
package com.ns.iot.iec104.util;

/**
 * short工具类
 *
 */
public class ShortUtil {

    /**
     * short转2个字节（高位在前）
     */
    public static byte[] shortToByteArray(short value) {
        return new byte[] { (byte) (value >> 8), (byte) value };
    }
}
