/*
 * Starts the app the way a launcher would and checks the activity, the path of events to the game,
 * the phone identifiers that GameUtils logs, and the declared permission. Its start and messages
 * helpers are shared with AdsTest: start gives a fully set-up activity, and messages reads back
 * what was logged under a tag, which is how the tests see the script sent to the game and
 * GameUtils' log lines.
 */
package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.mellezo.cyxc.om.Manifest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /** Starts the activity that the manifest's launcher intent names, as Android does. */
    static Activity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // If no activity takes the launcher intent, launch is null and start throws, so the
        // manifest's launcher entry is itself under test.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so AppActivity.app is set
        // when this returns.
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        // ShadowLog keeps the Log calls made during the test, grouped by tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void launcherIntentStartsAppActivity() throws Exception {
        Activity activity = start();
        assertEquals(AppActivity.class, activity.getClass());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void eventReachesTheGameOnTheGLThread() throws Exception {
        start();
        GameUtils.sendEventToCocos(Collections.singletonMap("type", "share"));
        // runOnGLThread only posts to the main looper, which Robolectric does not run until told,
        // so nothing is logged yet.
        assertEquals(List.of(), messages("Cocos2dxJavascriptJavaBridge"));
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("cc.AndroidSDK.pushEvent({\"type\":\"share\"})"), messages("Cocos2dxJavascriptJavaBridge"));
    }

    @Test
    public void phoneInfoLogsTheHashesOfWhatIsSetAndPermitted() throws Exception {
        Activity activity = start();
        // The hashes asserted below are the MD5 digests of these two values.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setImei("865166023125455");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        GameUtils.getPhoneInfo();
        List<String> logged = messages("GAMEUTILS");
        assertTrue(logged.contains("imeimd5: d83c683ddac3e94a6a9cc137a006a161"));
        assertTrue(logged.contains("androididmd5: cf95dc53f383f9a836fd749f3ef439cd"));
    }

    @Test
    public void phoneInfoSkipsWhatIsMissingOrNotPermitted() throws Exception {
        Activity activity = start();
        shadowOf(activity.getSystemService(TelephonyManager.class)).setImei("865166023125455");
        // With READ_PHONE_STATE denied the IMEI lookup fails, and a null ANDROID_ID reads as
        // missing; the test expects an "over" marker for each and no hash.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        GameUtils.getPhoneInfo();
        List<String> logged = messages("GAMEUTILS");
        assertTrue(logged.containsAll(List.of("imeiover", "androididover")));
        assertTrue(logged.stream().noneMatch(m -> m.startsWith("imeimd5") || m.startsWith("androididmd5")));
    }

    @Test
    public void md5IsLowercaseHexWithLeadingZeros() throws Exception {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", GameUtils.getMD5(""));
        // The digest of abc has the byte 0x01 second, so this checks that each byte is padded to
        // two digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", GameUtils.getMD5("abc"));
    }

    @Test
    public void pangolinPermissionIsDeclaredAndUsed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        // The custom permission must be the first one the manifest declares, and the app must also
        // request it.
        assertEquals(Manifest.permission.TT_PANGOLIN, info.permissions[0].name);
        assertTrue(Arrays.asList(info.requestedPermissions).contains(Manifest.permission.TT_PANGOLIN));
    }
}
