/*
 * Hosts the game: on creation it keeps itself in a static field, through which the ad helpers
 * reach the UI thread and the screen, then initialises GameUtils and its config in that order. It
 * also reads the device's Android ID, giving an empty string when none is set.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Null until onCreate runs, so any ad call made before the activity exists fails.
     */
    static AppActivity app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        GameUtils.getInstance().init(this);
        GameUtils.getInstance().initConfig();
    }

    /**
     * The device's IMEI, or "" when it is missing or READ_PHONE_STATE is not granted.
     */
    public static String getIMEI2() {
        try {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists only from API 26, so older systems use getDeviceId.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return TextUtils.isEmpty(imei) ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAndroidId2() {
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? "" : androidId;
    }
}
