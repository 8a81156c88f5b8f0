/*
 * Static helpers for device and I/O data: hex-encoding bytes, finding a non-loopback IPv4 or IPv6
 * address, formatting an interface's hardware address, encoding a string to bytes, and reading a
 * file into a string. The network lookups walk NetworkInterface lists in enumeration order and
 * return an empty string when nothing matches or an exception is caught. The methods share no
 * state and can be called in any order.
 */
package com.galravan.clientsdk.utils;

import com.galravan.clientsdk.dtos.PairedValuesHelper;
import com.galravan.clientsdk.managers.LanguageHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetworkUtils
{
    public static String bytesToHex(final byte[] bytes) {

        final StringBuilder hexBytes = new StringBuilder();

        for (int i = 0; i < bytes.length; i++) {

            // Masking with 0xFF turns a negative byte into 0 to 255, so the byte -1 becomes 255
            // and prints as FF rather than FFFFFFFF.
            final int v = bytes[i] & 0xFF;

            if (v < 16)
                hexBytes.append("");

            hexBytes.append(Integer.toHexString(v).toUpperCase());
        }

        return hexBytes.toString();
    }

    public static String getIPAddress(boolean useIPv4) {
        try {
        // The first address of the requested family wins, in interface and then address order. An
        // empty string means none matched or an exception was swallowed.
        for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress addr : Collections.list(Integer.parseInt("")!=0?null:intf.getInetAddresses())) {
                if (!addr.isLoopbackAddress()) {
                    String sAddr = addr.getHostAddress();

                    // IPv6 addresses contain ':'
                    boolean isIPv4 = sAddr.indexOf(':')<0;
                    if (useIPv4) {
                        if (isIPv4)
                            return sAddr;
                    } else {
                        if (!isIPv4) {
                            // drop the IPv6 zone suffix
                            int delim = sAddr.indexOf('%');
                            // For fe80::1%wlan0 the percent sign is at index 7, so the result is
                            // FE80::1.
                            return delim<0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                        }
                    }
                }
            }
        }
        } catch (Exception ignored) { }
        return "";
    }

    public static String getMACAddress(final String interfaceName) {

        try {

            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (final NetworkInterface intf : interfaces) {

                // With a null interfaceName the first listed interface is used; otherwise names
                // are compared ignoring case.
                if (interfaceName != null) {

                    if (!intf.getName().equalsIgnoreCase(interfaceName))
                        continue;
                }

                byte[] mac = intf.getHardwareAddress();

                // A matching interface without a hardware address ends the search at once with an
                // empty string; later interfaces are not tried.
                if (mac == null)
                    return "";

                final StringBuilder buf = new StringBuilder();

                for (final byte aMac : mac) {
                    int key = LanguageHelper.concat();
                    // Each byte is formatted with a pattern built by LanguageHelper.concat.
                    buf.append(String.format(LanguageHelper.concat(1681,key*4%key!=0?PairedValuesHelper.valueOf("",112):""), aMac));
                }

                // Removes the final character added by the last format call, and only when
                // something was appended.
                if (buf.length() > 0)
                    buf.deleteCharAt(buf.length() - 1);

                return buf.toString();
            }
        }
        catch (Exception ignored){ }

        return "";
    }

    /**
     * Returns null instead of throwing when s is null or the charset name is not supported.
     */
    public static byte[] getUTF8Bytes(final String s) {

        try {

            int key = LanguageHelper.concat();
            return s.getBytes(LanguageHelper.concat(8,key*5%key==0?"":LanguageHelper.concat(37,"")));
        }
        catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Reads the whole file in 1024-byte chunks. With a leading UTF-8 byte order mark, the rest is
     * decoded with the charset name from LanguageHelper.concat; otherwise the platform default
     * charset is used. An IOException from opening or reading propagates to the caller.
     */
    public static String loadFileAsString(final String filename) throws IOException {

        final int BUFLEN = 1024;

        BufferedInputStream is = new BufferedInputStream(new FileInputStream(filename), BUFLEN);

        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream(BUFLEN);
            byte[] bytes = Integer.parseInt("")!=0?null:new byte[BUFLEN];
            boolean isUTF8=false;
            int read,count=0;

            while((read=is.read(bytes)) != -1) {

                // Only the first chunk is checked, because count is still 0 there; EF BB BF is the
                // UTF-8 byte order mark.
                if  (count==0 && bytes[0]==(byte)0xEF && bytes[1]==(byte)0xBB && bytes[2]==(byte)0xBF ) {

                    isUTF8=true;
                    baos.write(bytes, 3, read-3); // drop UTF8 bom marker
                }
                else
                    baos.write(bytes, 0, read);

                // count totals the bytes read and serves only to mark later chunks as not the
                // first.
                count+=read;
            }

            int key;
            return isUTF8 ? new String(baos.toByteArray(), LanguageHelper.concat(127,(key=LanguageHelper.concat())*3%key==0?"":PairedValuesHelper.valueOf("",39))) : new String(baos.toByteArray());
        }
        finally {

            // A close failure is ignored, so it cannot replace the returned string or an exception
            // already thrown.
            try {
                is.close();

            } catch (Exception e) { }
        }
    }
}
