/*
 * Hashes a string or a byte array with MD5 and returns the digest as 32 lowercase hex characters,
 * or an empty string if hashing fails.
 */
package com.belvelor.xiaoyu.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5String(String value) {
        // getBytes uses the platform's default charset, so the hash depends on that encoding.
        byte[] mBytes = value.getBytes();
        return md5Bytes(mBytes);
    }

    public static String md5Bytes(byte[] mBytes) {
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(mBytes);
            byte[] digestbytes = mDigest.digest();
            StringBuilder sBuilder = new StringBuilder();
            for (int i = 0; i < digestbytes.length; i++) {
                // Masking turns the signed byte into 0–255. For example, -1 becomes 255, written
                // "ff", and 10 is padded to "0a", so every byte gives two digits.
                int digestbyte = (digestbytes[i]) & 0xFF;
                if (digestbyte < 16) {
                    sBuilder.append("0");
                }
                sBuilder.append(Integer.toHexString(digestbyte));
            }
            return sBuilder.toString();
        } catch (NoSuchAlgorithmException ignored) {
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }
}
