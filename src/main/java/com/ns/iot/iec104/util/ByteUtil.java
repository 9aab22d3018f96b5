/*
 * Static conversions between byte arrays and hex strings, numbers and CP56Time2a time tags.
 * bytesToShort and bytesToFloat read the high byte first, while the time tag keeps its
 * milliseconds low byte first, and reverseBytes turns one order into the other. No method checks
 * lengths, so an array that is too short throws ArrayIndexOutOfBoundsException.
 */
package com.ns.iot.iec104.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 字节工具类
 *
 */
public class ByteUtil {

    /**
     * 字节数组转十六进制字符串（大写，无分隔）
     *
     * @param bytes 字节数组
     * @return 十六进制字符串，null 时返回 null
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps a negative byte to two digits: (byte) 0xCC prints CC, not
            // FFFFFFCC.
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * 十六进制字符串转字节数组，按书写顺序
     *
     * @param hexString 十六进制字符串，例如：68040100
     * @return 字节数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        // Integer division drops the last character of an odd-length string, and a null string
        // throws NullPointerException.
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * 截取字节数组
     *
     * @param bytes  字节数组
     * @param index  起始下标
     * @param length 长度
     * @return 新的字节数组；越界时抛出 ArrayIndexOutOfBoundsException
     */
    public static byte[] getByte(byte[] bytes, int index, int length) {
        byte[] result = new byte[length];
        System.arraycopy(bytes, index, result, 0, length);
        return result;
    }

    /**
     * 字节数组翻转（低位在前 <--> 高位在前）
     *
     * @param bytes 字节数组
     * @return 新的翻转后的字节数组
     */
    public static byte[] reverseBytes(byte[] bytes) {
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            result[i] = bytes[bytes.length - 1 - i];
        }
        return result;
    }

    /**
     * 2个字节（高位在前）转short
     */
    public static short bytesToShort(byte[] bytes) {
        // Example: bytes FF CC give 0xFFCC, which as a short is -52.
        return (short) (((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff));
    }

    /**
     * 4个字节（高位在前）转float
     */
    public static float bytesToFloat(byte[] bytes) {
        int bits = 0;
        for (int i = 0; i < 4; i++) {
            // Example: bytes 3F C0 00 00 give bits 0x3FC00000, which is 1.5f.
            bits = (bits << 8) | (bytes[i] & 0xff);
        }
        return Float.intBitsToFloat(bits);
    }

    /**
     * 获取字节右边的n位
     */
    public static int getRightNum(byte b, int n) {
        // Example: with n = 5 the mask is 0x1F, so (byte) 0xE5 gives 5.
        return b & ((1 << n) - 1);
    }

    /**
     * 日期转CP56Time2a时标：7byte（毫秒含秒 2byte 低位在前，分，时，日与星期，月，年-2000）
     */
    public static byte[] dateTobyte(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Seconds and milliseconds together run from 0 to 59999, so they fit in the two bytes
        // written below.
        int milliseconds = calendar.get(Calendar.SECOND) * 1000 + calendar.get(Calendar.MILLISECOND);
        // Calendar counts Sunday as 1; CP56Time2a counts Monday as 1 and Sunday as 7.
        int dayOfWeek = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // The weekday goes in the top three bits of the day byte, above a day of month of at most
        // 31. The year is stored as an offset from 2000, and byteToDate reads it back through a
        // 7-bit mask.
        return new byte[] { (byte) milliseconds, (byte) (milliseconds >> 8),
                (byte) calendar.get(Calendar.MINUTE), (byte) calendar.get(Calendar.HOUR_OF_DAY),
                (byte) ((dayOfWeek << 5) | calendar.get(Calendar.DAY_OF_MONTH)),
                (byte) (calendar.get(Calendar.MONTH) + 1), (byte) (calendar.get(Calendar.YEAR) - 2000) };
    }

    /**
     * CP56Time2a时标（7byte）转日期
     */
    public static Date byteToDate(byte[] bytes) {
        int milliseconds = (bytes[0] & 0xff) | ((bytes[1] & 0xff) << 8);
        Calendar calendar = Calendar.getInstance();
        // Starts from a blank calendar, so only the decoded fields make up the result.
        calendar.clear();
        // The masks drop the flag bits: five bits of day without the weekday, five of hour, six of
        // minute and four of month. Both directions use the default time zone, so a round trip
        // returns the same instant.
        calendar.set(2000 + (bytes[6] & 0x7f), (bytes[5] & 0x0f) - 1, bytes[4] & 0x1f, bytes[3] & 0x1f,
                bytes[2] & 0x3f, milliseconds / 1000);
        calendar.set(Calendar.MILLISECOND, milliseconds % 1000);
        return calendar.getTime();
    }
}
