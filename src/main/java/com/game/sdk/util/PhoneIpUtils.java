/*
 * Reports a local IPv4 address of the device by scanning interfaces in enumeration order. Any
 * exception ends the scan and yields "".
 */
package com.game.sdk.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class PhoneIpUtils {

    /**
     * First IPv4 address of the device that is not a loopback one, "" when there is none.
     */
    public static String getIp() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // NetworkInterface.getNetworkInterfaces returns null when no interface can be found,
            // so the null check ends the loop in that case.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // IPv6 addresses are skipped, so a device with only IPv6 addresses gets "".
                    // When several addresses qualify, interface order decides which one is
                    // returned.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
