package base.device.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import platform.context.ContextHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Device identity for the API and report headers, the authInfo cipher and the report body's wire
 * format.
 */
public final class DeviceUtils {

    /**
     * Separates the report fields; it never occurs in a URL-encoded field.
     */
    public static final String REPORT_FIELD_SEPARATOR = "|";

    private DeviceUtils() {
    }

    /**
     * The ANDROID_ID of the app context; "" when there is no context or no id.
     */
    public static String getDeviceId() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null; "" keeps null out of callers and out of the MD5.
        return id == null ? "" : id;
    }

    /**
     * AES/ECB/PKCS5Padding of the UTF-8 text with the key's bytes; the key must be 16, 24 or 32
     * bytes long. The caller Base64-encodes the result.
     */
    public static byte[] encrypt(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are used as they are, with no hashing, so their length picks
        // AES-128, -192 or -256; any other length throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * MD5 hex of manufacturer and model: the same for every device of one model.
     */
    public static String getDeviceCode() {
        // The "/" keeps "AB" + "C" apart from "A" + "BC".
        return md5Hex(Build.MANUFACTURER + "/" + Build.MODEL);
    }

    /**
     * True for a release build (not debuggable), whose reports count; false for a debuggable one.
     */
    public static boolean isReportFlag() {
        Context context = ContextHolder.getContext();
        // With no context this answers true, as for a release build.
        return context == null || (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    /**
     * The report body: each field as text (null as ""), URL-encoded in UTF-8, joined with
     * {@link #REPORT_FIELD_SEPARATOR}, and the whole Base64-encoded (UTF-8, no line breaks). For
     * example ["C3001", "a b"] becomes Base64 of "C3001|a+b". An empty list gives "".
     */
    public static String encodeReportBody(List events) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < events.size(); i++) {
            // A separator goes before every field but the first, so three fields get two.
            if (i > 0) {
                joined.append(REPORT_FIELD_SEPARATOR);
            }
            Object field = events.get(i);
            try {
                // URL encoding turns "|" into "%7C" and a space into "+", so the separator appears
                // only between fields.
                joined.append(URLEncoder.encode(field == null ? "" : String.valueOf(field), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 support is required of every Java platform, so this is not expected.
                throw new IllegalStateException(e);
            }
        }
        return Base64.encodeToString(joined.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Report header "i": MD5 hex of the device id, stable for the device without sending the id
     * itself.
     */
    public static String getReportHeaderId() {
        return md5Hex(getDeviceId());
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masked to 0..255, so byte -1 prints as "ff". The 16-byte digest gives 32 hex
                // digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required of every Java platform, so this is not expected.
            throw new IllegalStateException(e);
        }
    }
}
