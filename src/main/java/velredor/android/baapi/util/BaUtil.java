package velredor.android.baapi.util;

import android.os.Build;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the music host API.
 */
public class BaUtil {

    /**
     * This phone's id towards the music host: "android" and the MD5 of the phone's build
     * fingerprint, serial and model, the same on every call on one phone.
     */
    public static String createDeviceId() {
        String source = Build.FINGERPRINT + Build.SERIAL + Build.MODEL;
        try {
            StringBuilder id = new StringBuilder("android");
            for (byte b : MessageDigest.getInstance("MD5").digest(source.getBytes())) {
                id.append(String.format("%02x", b & 0xff));
            }
            return id.toString();
        } catch (NoSuchAlgorithmException e) {
            return "android" + source.hashCode();
        }
    }

    /** The address of an album's picture, from the album's mid; empty without one. */
    public static String getPicUrlWithAlbumMID(String albumMid) {
        return TextUtils.isEmpty(albumMid) ? "" : "album://" + albumMid;
    }
}
