/*
 * Stand-in for the outside framework's IpuUtility, which no registry here serves: only the member
 * that the frame builder calls. error stops the work with an unchecked exception carrying the message.
 */
package com.ai.ipu.basic.util;

public class IpuUtility {

    public static void error(String message) {
        throw new RuntimeException(message);
    }
}
