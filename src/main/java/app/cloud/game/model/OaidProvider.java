package app.cloud.game.model;

import android.provider.Settings;
import android.text.TextUtils;

import core.common.util.helper.PreferenceStore;
import platform.context.ContextHolder;

/**
 * Gives the device identifier sent as the channel code: the stored OAID, else ANDROID_ID.
 */
public class OaidProvider {

    /**
     * Never null: "" when neither is known.
     */
    public String getOaid() {
        // A stored but empty OAID counts as missing, so ANDROID_ID is used instead.
        String oaid = PreferenceStore.getInstance("device_info").getString("oaid");
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        String androidId = Settings.Secure.getString(ContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings may return null here; it becomes "" so callers never get null.
        return androidId == null ? "" : androidId;
    }
}
