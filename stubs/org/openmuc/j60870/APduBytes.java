/*
 * Stand-in for the ASdu.getAPduBytes() of a modified j60870 that can't be had: re-encodes a received
 * ASdu into its APDU bytes with j60870's own package-private APdu (I-format, default field lengths).
 * ASdu does not keep the sequence numbers, so the control field shown is the re-encoded one: 00000000.
 */
package org.openmuc.j60870;

public class APduBytes {

    public static byte[] getAPduBytes(ASdu aSdu) {
        byte[] buffer = new byte[255];
        int length = new APdu(0, 0, APdu.ApciType.I_FORMAT, aSdu).encode(buffer, new ConnectionSettings());
        byte[] apduBytes = new byte[length];
        System.arraycopy(buffer, 0, apduBytes, 0, length);
        return apduBytes;
    }
}
