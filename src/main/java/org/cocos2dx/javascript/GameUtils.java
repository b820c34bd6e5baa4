/*
 * Routes the game's ad requests between two ad helper classes, AdvertisingUtils and AdTencentSDK,
 * and passes events back to the JavaScript side. For each ad kind, a show method compares
 * Math.random() with a ratio, which initConfig can replace from Umeng remote config. It then calls
 * one helper with the slot id at channelID in that helper's table, and records in a last* flag
 * which helper it used so the matching hide method calls the same one. The static methods read the
 * single instance directly, so getInstance and then init must run before initConfig or any show,
 * hide or event call. getPhoneInfo and the MD5 and MAC helpers read device identifiers and only
 * log their hashes.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class GameUtils {
    /**
     * Created lazily by getInstance; the static ad methods dereference it directly, so they throw
     * NullPointerException until getInstance has run at least once.
     */
    private static GameUtils mInstace;
    /**
     * Set by init; sendEventToCocos uses it to post work onto the GL thread.
     */
    private static AppActivity mAppActivity;
    /**
     * Obtained in init with auto-update enabled; initConfig and configValue read from it, so both
     * require init first.
     */
    private static UMRemoteConfig umRemoteConfig;
    // index into the ad slot id tables below
    private static int channelID = 0;

    /**
     * Each table holds 20 slot ids, so channelID must stay within 0 to 19 or every show and load
     * call throws ArrayIndexOutOfBoundsException. Tables ending in C feed AdvertisingUtils and
     * those ending in T feed AdTencentSDK.
     */
    private static String bannerC[] = {"946460892","945337434","945337449","945337468","945337478","945337489","945337502","945337522","945337534","945337545","945368650","945368668","945368689","945368701","945368710","945368719","945368734","945368748","945368761","945368775"};
    private static String splashAdC[] = {"887526886","887354542","887354544","887354545","887354549","887354553","887354554","887354556","887354557","887354559","887360150","887360154","887360157","887360158","887360160","887360164","887360167","887360169","887360171","887360173"};
    private static String drawFreeC[] = {"946460884","945337433","945337447","945337463","945337476","945337487","945337500","945337519","945337531","945337543","945368647","945368667","945368688","945368699","945368709","945368715","945368731","945368746","945368759","945368771"};
    private static String interactionC[] = {"946460918","945337435","945337451","945337469","945337479","945337492","945337505","945337524","945337536","945337548","945368652","945368670","945368692","945368702","945368711","945368721","945368735","945368750","945368762","945368778"};
    private static String rewardC[] = {"946460911","945337441","945337456","945337471","945337484","945337496","945337514","945337528","945337541","945337559","945368654","945368672","945368696","945368706","945368713","945368725","945368745","945368755","945368768","945368779"};
    private static String bannerT[] = {"3041321009585425","3041321009585425","3041321009585425","3041321009585425","3041321009585425","3041321009585425","3041321009585425","3041321009585425","3041321009585425","3041321009585425","3041321009585425","3041321009585425","3041321009585425","3041321009585425","3041321009585425","3041321009585425","3041321009585425","3041321009585425","3041321009585425","3041321009585425",};
    private static String splashAdT[] = {"2051226049588207","2051226049588207","2051226049588207","2051226049588207","2051226049588207","2051226049588207","2051226049588207","2051226049588207","2051226049588207","2051226049588207","2051226049588207","2051226049588207","2051226049588207","2051226049588207","2051226049588207","2051226049588207","2051226049588207","2051226049588207","2051226049588207","2051226049588207",};
    private static String drawFreeT[] = {"1082213542808988","3041128176669910","7021728106064938","4071324126971061","5001525106572096","4021320166570049","1011320146472162","7051623186773167","5041325136771258","3071524186677353","7091327360789417","4001824390586520","7001128360982593","4051529310787516","9061327370886539","8091220380681672","1051725300284675","7051427300287668","5051427310289751","6061325390887744",};
    private static String interactionT[] = {"8062616552210171","6001927176466956","9041023146077050","7041520186072014","4051622166275078","4001423146179161","1081529196972154","8091922196372247","4081820166977361","6001420136973308","2061422380181479","6051529340284522","5091025320985525","9041824310586518","3011422390487641","5011528380584684","4081927380680647","1001421340484740","1081420360783753","5041720340482756",};
    private static String rewardT[] = {"8032918572311090","1061228136467963","4041926156760989","5051327156974083","9001127186977017","7081422166778180","6081329156577163","1061620166171240","9051727136676330","8061028136276395","9031023310087418","8091624370387501","7001825320983594","8071027330385587","5061329340185640","1011626380981663","2091125320582666","8081222300185659","9091221380883722","8081526300986715",};
    /**
     * Each random* value is the chance of choosing AdvertisingUtils: a show method takes that
     * branch when Math.random(), which lies in [0, 1), is below it. With 1.0 that branch is always
     * taken, with 0 never, and with 0.5 a draw of 0.73 goes to AdTencentSDK.
     */
    private double randomInteraction = 0.5;
    private double randomSplash = 1.0;
    private double randomRewardVideo = 0.5;
    private double randomBanner = 1.0;
    private double randomFreeDraw = 0.5;

    /**
     * True when AdvertisingUtils served the last ad of that kind, and the hide methods use it to
     * pick which helper to hide. Starting at true sends a hide that comes before any show to
     * AdvertisingUtils.
     */
    private boolean lastInteraction = true;
    private boolean lastBanner = true;
    private boolean lastFreeDraw = true;
    private boolean lastViewFreeDraw = true;

    public static GameUtils getInstance(){
        if(mInstace == null){
            mInstace = new GameUtils();
        }
        return mInstace;
    }
    /**
     * Must run before initConfig and before any event or ad call, since it sets the activity and
     * remote config handle that they use.
     */
    public void init(AppActivity obj){
        mAppActivity = obj;
        umRemoteConfig = UMRemoteConfig.getInstance();
        umRemoteConfig.setConfigSettings(new RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(true).build());
    }
    /**
     * Only "Interaction" is checked for presence. A key that is absent or not numeric keeps its
     * built-in ratio.
     */
    public void initConfig() {
        if (umRemoteConfig.getConfigValue("Interaction") != null) {
            randomInteraction = configValue("Interaction", randomInteraction);
            randomSplash = configValue("Splash", randomSplash);
            randomRewardVideo = configValue("RewardVideo", randomRewardVideo);
            randomBanner = configValue("Banner", randomBanner);
            randomFreeDraw = configValue("freeDraw", randomFreeDraw);
            Log.v("GAMEUTILS", "初始化config:" + randomInteraction + randomSplash + randomRewardVideo + randomBanner + randomFreeDraw);
        }
    }
    /**
     * Double.parseDouble throws NullPointerException for a null value and NumberFormatException
     * for text such as "abc", and both fall back to builtIn; for example, configValue("Banner",
     * 1.0) returns 1.0 when Banner is unset.
     */
    private static double configValue(String key, double builtIn) {
        try {
            return Double.parseDouble(umRemoteConfig.getConfigValue(key));
        } catch (NullPointerException | NumberFormatException e) {
            return builtIn;
        }
    }

    /**
     * Serialises userInfo with JSONObject into a call such as cc.AndroidSDK.pushEvent({"k":1}).
     * Evaluation is posted through the activity to the GL thread, so the JavaScript runs there
     * rather than on the caller's thread, and the call returns before it runs.
     */
    public static void sendEventToCocos(Map userInfo){
        String jsonStr = new JSONObject(userInfo).toString();
        final String jsCode = "cc.AndroidSDK.pushEvent(" + jsonStr + ")";
        mAppActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.v("GAMEUTILS", "数据传送:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    /**
     * Reads the IMEI, the MAC and the Android ID and hashes each one with getMD5. The hashes are
     * only written to the log, and nothing is returned to the caller.
     */
    public static void getPhoneInfo() throws NoSuchAlgorithmException {
        Log.v("GAMEUTILS","获取设备信息");
        String imei = AppActivity.getIMEI2();
        Log.v("GAMEUTILS","imei"+imei+"over");
        if(imei!=""){
            String imeimd5 = getMD5(imei);
            Log.v("GAMEUTILS","imeimd5: "+imeimd5);
        }
        String newMac = getNewMac();
        Log.v("GAMEUTILS","mac"+newMac);
        if(newMac!=""){
            // Colons are removed before hashing, so "AA:BB:CC:DD:EE:FF" is hashed as
            // "AABBCCDDEEFF".
            String mac = newMac.replace(":","");
            Log.v("GAMEUTILS","mac"+mac);
            String macmd5 = getMD5(mac);
            Log.v("GAMEUTILS","macmd5 : "+macmd5);
        }
        String androidId = AppActivity.getAndroidId2();
        Log.v("GAMEUTILS","androidid"+androidId+"over");
        if(androidId!=""){
            String androididmd5 = getMD5(androidId);
            Log.v("GAMEUTILS","androididmd5: "+androididmd5);
        }
    }

    public static void showBanner() throws JSONException {
        if(Math.random() < mInstace.randomBanner){
            Log.v("GAMEUTILS", "显示穿山甲Banner广告");
            AdvertisingUtils.showBanner(bannerC[channelID]);
            mInstace.lastBanner = true;
        } else{
            Log.v("GAMEUTILS","显示腾讯Banner广告");
            AdTencentSDK.showBanner(bannerT[channelID]);
            mInstace.lastBanner = false;
        }
    }

    public static void hideBanner() throws JSONException {
        if(mInstace.lastBanner){
            Log.v("GAMEUTILS", "隐藏穿山甲Banner广告");
            AdvertisingUtils.hideBanner();
        }
        else {
            Log.v("GAMEUTILS","隐藏腾讯Banner广告");
            AdTencentSDK.hideBanner();
        }
    }

    /**
     * Loads from both helpers regardless of randomRewardVideo, because showRewardVideoAd may pick
     * either one. The trailing 1 is passed to AdvertisingUtils unchanged.
     */
    public static void loadRewardVideoAd() throws JSONException {
        Log.v("GAMEUTILS","加载腾讯激励视频");
        AdTencentSDK.loadRewardVideoAd(rewardT[channelID]);
        Log.v("GAMEUTILS","加载穿山甲激励视频");
        AdvertisingUtils.loadRewardVideoAd(rewardC[channelID],1);
    }

    /**
     * Records no last* flag, because this class offers no reward video hide.
     */
    public static void showRewardVideoAd() throws JSONException {
        if(Math.random() < mInstace.randomRewardVideo){
            Log.v("GAMEUTILS", "显示穿山甲激励视频");
            AdvertisingUtils.showAd(rewardC[channelID]);

        } else{
            Log.v("GAMEUTILS","显示腾讯激励视频");
            AdTencentSDK.showAd(rewardT[channelID]);
        }
    }
    /**
     * Both branches call loadSplashAd on the chosen helper. randomSplash starts at 1.0, so
     * AdvertisingUtils is always chosen unless remote config lowers it.
     */
    public static void showSplashAd() throws JSONException {
        if(Math.random() < mInstace.randomSplash){
            Log.v("GAMEUTILS", "显示穿山甲开屏视频");
            AdvertisingUtils.loadSplashAd(splashAdC[channelID]);
        } else{
            Log.v("GAMEUTILS","显示腾讯开屏视频");
            AdTencentSDK.loadSplashAd(splashAdT[channelID]);
        }
    }
    public static void showInteractionExpressAd() throws JSONException {
        if(Math.random() < mInstace.randomInteraction){
            Log.v("GAMEUTILS", "显示穿山甲插屏");
            AdvertisingUtils.showInteractionExpressAd(interactionC[channelID]);
            mInstace.lastInteraction = true;
        } else{
            Log.v("GAMEUTILS","显示腾讯插屏");
            AdTencentSDK.showInteractionExpressAd(interactionT[channelID]);
            mInstace.lastInteraction = false;
        }
    }
    public static void hideInteractionExpressAd() throws JSONException {
        if(mInstace.lastInteraction){
            Log.v("GAMEUTILS", "隐藏穿山甲插屏");
            AdvertisingUtils.hideInteractionExpressAd();
        }
        else {
            Log.v("GAMEUTILS","隐藏腾讯插屏");
            AdTencentSDK.hideInteractionExpressAd();
        }
    }

    /**
     * Uses randomFreeDraw, which it shares with showViewDrawFeedAd, but records its choice in
     * lastFreeDraw for hideDrawFeedAd.
     */
    public static void showDrawFeedAd() throws JSONException {
        if(Math.random() < mInstace.randomFreeDraw){
            Log.v("GAMEUTILS", "显示穿山甲信息流广告");
            AdvertisingUtils.showDrawFeedAd(drawFreeC[channelID]);
            mInstace.lastFreeDraw = true;
        }else {
            Log.v("GAMEUTILS","显示腾讯信息流广告");
            AdTencentSDK.showDrawFeedAd(drawFreeT[channelID]);
            mInstace.lastFreeDraw = false;
        }
    }

    /**
     * The AdTencentSDK branch uses a fixed slot id instead of drawFreeT[channelID]. lastViewFreeDraw
     * is kept apart from showDrawFeedAd's lastFreeDraw, so each hide goes to the SDK that showed
     * that kind.
     */
    public static void showViewDrawFeedAd() throws JSONException {
        if(Math.random() < mInstace.randomFreeDraw){
            Log.v("GAMEUTILS", "显示穿山甲信息流广告");
            AdvertisingUtils.showViewDrawFeedAd(drawFreeC[channelID]);
            mInstace.lastViewFreeDraw = true;
        }else {
            Log.v("GAMEUTILS","显示腾讯信息流广告");
            AdTencentSDK.showViewDrawFeedAd("6081326357152303");
            mInstace.lastViewFreeDraw = false;
        }
    }

    public static void hideDrawFeedAd() throws JSONException {
        if(mInstace.lastFreeDraw){
            Log.v("GAMEUTILS", "隐藏穿山甲信息流广告");
            AdvertisingUtils.hideDrawFeedAd();
        }
        else {
            Log.v("GAMEUTILS","隐藏腾讯信息流广告");
            AdTencentSDK.hideDrawFeedAd();
        }
    }
    public static void hideViewDrawFeedAd() throws JSONException {
        if(mInstace.lastViewFreeDraw){
            Log.v("GAMEUTILS", "隐藏穿山甲信息流广告");
            AdvertisingUtils.hideViewDrawFeedAd();
        }
        else {
            Log.v("GAMEUTILS","隐藏腾讯信息流广告");
            AdTencentSDK.hideViewDrawFeedAd();
        }
    }

    // MD5 digest as lowercase hex
    public static String getMD5(String content) throws NoSuchAlgorithmException {
            // content.getBytes() uses the platform default charset, so non-ASCII input is hashed
            // in that encoding. The 16-byte digest becomes 32 hex characters.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(content.getBytes());
            return getString(digest.digest());
        }
    /**
     * Java bytes are signed, so adding 256 maps -1 to 255, which prints as "ff". Values under 16
     * get a leading zero, so 10 becomes "0a" and every byte yields exactly two characters.
     */
    private static String getString(byte[] bt) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bt.length; i++) {
            int data = bt[i];
            if (data < 0) {
                data += 256;
            }
            if (data < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(data));
        }
        return sb.toString();
    }
    /**
     * Returns the hardware address of the interface named wlan0 (in any letter case) as uppercase,
     * colon-separated hex. It returns "" when no such interface exists, when that interface has no
     * address, or when enumeration throws.
     */
    private static String getNewMac() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X adds 256 to a negative Byte, so -1 prints as "FF". Each byte also
                    // leaves a trailing colon.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    // Drops the final colon, so six bytes give 17 characters such as
                    // "AA:BB:CC:DD:EE:FF".
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
