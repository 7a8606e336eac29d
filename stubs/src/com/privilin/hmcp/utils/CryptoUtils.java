// Stands in for the outside streaming SDK: the cToken digest.
package com.privilin.hmcp.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds the session token as the SHA-1 hex digest of its inputs.
 */
public class CryptoUtils {

    /**
     * SHA-1 of the six values joined in order (null counts as empty), as 40 lowercase hex digits.
     */
    public static String generateCToken(String packageName, String userId, String userToken,
                                        String accessKeyId, String channelId, String bidKey) {
        StringBuilder sb = new StringBuilder();
        for (String s : new String[]{packageName, userId, userToken, accessKeyId, channelId, bidKey}) {
            sb.append(s == null ? "" : s);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
