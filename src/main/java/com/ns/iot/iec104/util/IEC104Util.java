package com.ns.iot.iec104.util;

/**
 * IEC104报文工具类
 *
 */
public class IEC104Util {

    /**
     * APDU起始字符 0x68
     */
    public static final byte START = 0x68;

    /**
     * 可变结构限定词：SQ 在第8位，后7位为信息对象数目
     *
     * @param continuous 是否连续（SQ=1）
     * @param count      信息对象数目
     */
    public static byte buildChangedQualifier(boolean continuous, int count) {
        return (byte) ((continuous ? 0x80 : 0) | (count & 0x7f));
    }

    /**
     * 传送原因：高字节为传送原因（0-5位原因，6位P/N，7位T），低字节为源发地址（0）
     *
     * @param isTest    是否为Test
     * @param isConfirm true 为肯定确认（P/N=0）
     * @param reason    原因（6：激活，7：激活确认 ...）
     */
    public static short buildTransferReason(boolean isTest, boolean isConfirm, short reason) {
        return getTransferReasonShort(isTest, !isConfirm, reason);
    }

    /**
     * 传送原因：高字节为传送原因（0-5位原因，6位P/N，7位T），低字节为源发地址（0）
     *
     * @param isTest 是否为Test
     * @param isPn   true 为否定确认（P/N=1）
     * @param reason 原因（6：激活，7：激活确认 ...）
     */
    public static short getTransferReasonShort(boolean isTest, boolean isPn, short reason) {
        return (short) (((isTest ? 0x80 : 0) | (isPn ? 0x40 : 0) | (reason & 0x3f)) << 8);
    }

    /**
     * 公共地址转2个字节（低位在前）
     */
    public static byte[] terminalAddressToBytes(short terminalAddress) {
        return new byte[] { (byte) terminalAddress, (byte) (terminalAddress >> 8) };
    }

    /**
     * 2个字节（低位在前）转公共地址
     */
    public static short terminalAddressToShort(byte[] bytes) {
        return (short) ((bytes[0] & 0xff) | ((bytes[1] & 0xff) << 8));
    }

    /**
     * 信息对象地址转3个字节（低位在前）
     */
    public static byte[] intToMessageAddress(int messageAddress) {
        return new byte[] { (byte) messageAddress, (byte) (messageAddress >> 8), (byte) (messageAddress >> 16) };
    }

    /**
     * 3个字节（低位在前）转信息对象地址
     */
    public static int messageAddressToInt(byte[] bytes) {
        return (bytes[0] & 0xff) | ((bytes[1] & 0xff) << 8) | ((bytes[2] & 0xff) << 16);
    }
}
