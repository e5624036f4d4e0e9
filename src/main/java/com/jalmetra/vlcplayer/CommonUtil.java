/*
 * Converts between byte arrays and hexadecimal text. hex2String yields uppercase digits and
 * bytes2Hex lowercase, both two characters per byte. string2hex decodes ASCII hex held in a byte
 * array and returns null for odd lengths or non-hex characters. HexString2Bytes decodes a String
 * after removing spaces, without checking its characters.
 */
package com.jalmetra.vlcplayer;

public class CommonUtil {

    //  16进制 tostring
    public static String hex2String(byte[] bytes) {
        if (bytes == null) return null;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; ++i) {
            // Formatter treats a negative byte as unsigned within 8 bits, so -1 becomes "FF" and
            // 10 becomes "0A".
            builder.append(String.format("%02X", bytes[i]));
        }
        return builder.toString();
    }


    /**
     * 编码字节数组成字符
     *
     * @param src
     *            字节数组
     */
    public static String bytes2Hex(byte[] src) {
        if ((src == null) || (src.length <= 0)) {
            return null;
        }
        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        char[] res = new char[src.length * 2];
        final byte byte0 = 0x0f;

        for (int i = 0, j = 0; i < src.length; i++) {
            // The shift works on the sign-extended int, and masking with 0x0f keeps only the high
            // nibble: for byte 0xA5 (-91), -91 >> 4 is -6, and -6 & 0x0f is 10, so the output is
            // 'a' then '5'.
            res[j++] = hexDigits[src[i] >> 4 & byte0];
            res[j++] = hexDigits[src[i] & byte0];
        }
        return new String(res);
    }

    /**
     * 解码字符成字节数组
     *
     * @param str
     *            字符
     */
    public static byte[] string2hex(byte[] str) {
        if (str == null) {
            return null;
        }
        // Each byte takes two characters, so an odd count yields null; an empty array passes both
        // checks and returns an empty array.
        if (str.length % 2 != 0) {
            return null;
        }

        byte[] data = new byte[str.length / 2];
        for (int i = 0, j = 0; i < str.length; i = i + 2, j++) {
            // 第一个字符
            if (str[i] >= '0' && str[i] <= '9') {
                data[j] = (byte) (str[i] - '0');
            } else if (str[i] >= 'A' && str[i] <= 'F') {
                data[j] = (byte) (str[i] - 'A' + 10);
            } else if (str[i] >= 'a' && str[i] <= 'f') {
                data[j] = (byte) (str[i] - 'a' + 10);
            } else {
                System.err.println("str2hex error!!!");
                return null;
            }
            // 向左移4位，或上第二个字符
            data[j] <<= 4;
            // 第二个字符
            if (str[i + 1] >= '0' && str[i + 1] <= '9') {
                // The high nibble now sits in bits 4-7, and adding the low nibble fills bits 0-3:
                // for "a5", 10 << 4 is 160, stored as byte -96, and adding 5 gives -91, which is
                // 0xA5.
                data[j] += (byte) (str[i + 1] - '0');
            } else if (str[i + 1] >= 'A' && str[i + 1] <= 'F') {
                data[j] += (byte) (str[i + 1] - 'A' + 10);
            } else if (str[i + 1] >= 'a' && str[i + 1] <= 'f') {
                data[j] += (byte) (str[i + 1] - 'a' + 10);
            } else {
                System.err.println("str2hex error!!!");
                return null;
            }
        }

        return data;
    }

    /**
     * 16进制字符串转化成byte数组
     * @param hexstr  16进制字符串
     * @return  byte数组
     */
    public static byte[] HexString2Bytes(String hexstr) {
        hexstr = hexstr.replace(" ", "");
        // The length is halved with truncation, so a trailing odd character is ignored; a null
        // argument throws at replace.
        byte[] b = new byte[hexstr.length() / 2];
        int j = 0;
        for (int i = 0; i < b.length; i++) {
            char c0 = hexstr.charAt(j++);
            char c1 = hexstr.charAt(j++);
            b[i] = (byte) ((parse(c0) << 4) | parse(c1));
        }
        return b;
    }

    /**
     * Any character at or above 'a' is decoded as lowercase, any at or above 'A' as uppercase, and
     * anything else as a digit, then masked to four bits, so invalid characters still map to some
     * nibble instead of failing.
     */
    private static int parse(char c) {
        if (c >= 'a')
            return (c - 'a' + 10) & 0x0f;
        if (c >= 'A')
            return (c - 'A' + 10) & 0x0f;
        return (c - '0') & 0x0f;
    }
}
