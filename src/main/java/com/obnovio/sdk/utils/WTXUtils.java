/*
 * Static helpers for an Android SDK covering screen-bar measurements, request-parameter signing,
 * click debouncing, URL building and soft-keyboard handling. Request parameters move between
 * NameValuePair lists and LinkedHashMaps. The auth builders sort a map in place with sortMap, join
 * it into "key=value&..." with transMapValueTostr, append a fixed deviceType pair and take its MD5
 * hex as the sign. They then prefix a device id and a seconds timestamp. isDoubleClick and
 * isDoubleClicks share the static lastClickTime, so a call to either changes the next answer of
 * both. Most methods catch exceptions, print them and return a fallback.
 */
package com.obnovio.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import app.common.AppLog;
import app.common.ListUtils;

public class WTXUtils {

    /**
     * Debounce window in milliseconds for isDoubleClick.
     */
    public static final int SPACE_TIME = 1000;
    /**
     * Time in milliseconds of the last call to either debounce method; 0 after initLastClickTime,
     * so the next check reports no double click.
     */
    public static long lastClickTime;
    /**
     * Wider debounce window in milliseconds, used by isDoubleClicks.
     */
    public static final int SPACE_TIMEED = 1200;

    /**
     * Returns 0 when hasNavBar says there is no bar or the framework dimen cannot be found;
     * otherwise returns the platform's navigation_bar_height in pixels.
     */
    public static int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        if (hasNavBar(context)) {
            Resources rs = context.getResources();
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                navigationBarHeight = rs.getDimensionPixelSize(id);
            }
        }
        AppLog.logError("虚拟键盘高度" + navigationBarHeight);
        return navigationBarHeight;
    }

    /**
     * Reads the qemu.hw.mainkeys system property through reflection on the hidden
     * SystemProperties.get, only on KitKat and later. Any failure, or an older release, yields
     * null.
     */
    public static String getNavBarOverride() {
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }

    /**
     * Starts from the framework flag config_showNavigationBar and lets the mainkeys property
     * override it: "1" forces no bar and "0" forces a bar. Any other value, including null, keeps
     * the flag.
     */
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else {
            // Without the framework flag, a device with no permanent menu key is assumed to show
            // an on-screen bar.
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * Keeps list order. A repeated name overwrites the earlier value but keeps the first position.
     * A null list throws inside the try and yields an empty map.
     */
    public static LinkedHashMap<String, String> listToMap(List<NameValuePair> params) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        try {
            for (int i = 0; i < params.size(); i++) {
                NameValuePair onePair = params.get(i);
                linkedHashMap.put(onePair.getName(), onePair.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return linkedHashMap;
    }

    /**
     * Null or empty input returns an empty list; otherwise one BasicNameValuePair per entry, in
     * the map's iteration order.
     */
    public static List<NameValuePair> mapToList(LinkedHashMap<String, String> linkedHashMap) {
        List<NameValuePair> params = new ArrayList<>();
        if (linkedHashMap == null || linkedHashMap.size() == 0) {
            return params;
        }
        try {
            if (linkedHashMap.size() > 0) {
                for (Map.Entry<String, String> entry : linkedHashMap.entrySet()) {
                    BasicNameValuePair basicNameValuePair = new BasicNameValuePair(entry.getKey(), entry.getValue());
                    params.add(basicNameValuePair);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * Fetches every installed package and checks for an exact, case-sensitive package-name match.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();

        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        //装载Packagename的List
        List<String> packagenames;
        packagenames = new ArrayList<>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                packagenames.add(packageName);
            }
        }
        return packagenames.contains(packagename);
    }

    /**
     * Produces "deviceId=<imei>&timestamp=<seconds>&sign=<lowercase md5>". The sign is built with
     * getSign from the map after sortMap has reordered it. Any exception returns the literal
     * "WTXAuth".
     */
    public static String getWTXAuth(LinkedHashMap<String, String> linkedHashMaps, Context context) {
        try {
            String deviceId = ListUtils.getPhoneImei(context);
            String strtime = getTimes();
            linkedHashMaps = sortMap(linkedHashMaps);
            return "deviceId=" + deviceId + "&timestamp=" + strtime + "&sign=" + getSign(linkedHashMaps);
        } catch (Exception e) {
            e.printStackTrace();
            return "WTXAuth";
        }
    }

    /**
     * Same as getWTXAuth, but the sign comes from getSignUp and is upper-case hex.
     */
    public static String getWTXAuthUp(LinkedHashMap<String, String> linkedHashMaps, Context context) {
        try {
            String deviceId = ListUtils.getPhoneImei(context);
            String strtime = getTimes();
            linkedHashMaps = sortMap(linkedHashMaps);
            return "deviceId=" + deviceId + "&timestamp=" + strtime + "&sign=" + getSignUp(linkedHashMaps);
        } catch (Exception e) {
            e.printStackTrace();
            return "WTXAuth";
        }
    }

    /**
     * Same as getWTXAuthUp, but signs with the deviceType suffix used by getSignUpPhp.
     */
    public static String getWTXAuthPhp(LinkedHashMap<String, String> linkedHashMaps, Context context) {
        try {
            String deviceId = ListUtils.getPhoneImei(context);
            String strtime = getTimes();
            linkedHashMaps = sortMap(linkedHashMaps);
            return "deviceId=" + deviceId + "&timestamp=" + strtime + "&sign=" + getSignUpPhp(linkedHashMaps);
        } catch (Exception e) {
            e.printStackTrace();
            return "WTXAuth";
        }
    }

    /**
     * Returns only "&sign=..." with the getSign hash. No device id or timestamp is added, and the
     * context is not read.
     */
    public static String getWTXHanbookAuth(LinkedHashMap<String, String> linkedHashMaps, Context context) {
        try {
            linkedHashMaps = sortMap(linkedHashMaps);// 按ASCII码排序。
            return "&sign=" + getSign(linkedHashMaps);
        } catch (Exception e) {
            e.printStackTrace();
            return "WTXAuth";
        }
    }

    /**
     * Sorts the map in place, then upper-cases the MD5 hex of the joined pairs plus
     * "&deviceType=123". An empty or null map hashes just "deviceType=123".
     */
    public static String getSignUp(LinkedHashMap<String, String> linkedHashMap) {
        sortMap(linkedHashMap);
        if (linkedHashMap == null || linkedHashMap.size() <= 0) {
            return DigestUtils.md5Hex("deviceType=123").toUpperCase();
        }
        return DigestUtils.md5Hex(transMapValueTostr(linkedHashMap) + "&deviceType=123").toUpperCase();
    }

    /**
     * Same steps as getSignUp, but with a different fixed deviceType value appended before
     * hashing.
     */
    public static String getSignUpPhp(LinkedHashMap<String, String> linkedHashMap) {
        sortMap(linkedHashMap);
        if (linkedHashMap == null || linkedHashMap.size() <= 0) {
            return DigestUtils.md5Hex("deviceType=YOUR_SIGN_SALT").toUpperCase();
        }
        return DigestUtils.md5Hex(transMapValueTostr(linkedHashMap) + "&deviceType=YOUR_SIGN_SALT").toUpperCase();
    }

    /**
     * Lowercase hex and no sorting here; callers sort first. Example: {a=1, b=2} hashes
     * "a=1&b=2&deviceType=123".
     */
    public static String getSign(LinkedHashMap<String, String> linkedHashMap) {
        if (linkedHashMap == null || linkedHashMap.size() <= 0) {
            return DigestUtils.md5Hex("deviceType=123");
        }
        String strSrc = transMapValueTostr(linkedHashMap);
        strSrc = strSrc + "&deviceType=123";
        return DigestUtils.md5Hex(strSrc);
    }

    /**
     * Reorders the given map itself and returns the same instance, so callers may ignore the
     * return value. Null or empty input comes back unchanged.
     */
    public static LinkedHashMap<String, String> sortMap(LinkedHashMap<String, String> linkedHashMap) {
        if (linkedHashMap == null || linkedHashMap.size() == 0) {
            return linkedHashMap;
        }

        List<Map.Entry<String, String>> list = new ArrayList<>(linkedHashMap.entrySet());
        try {
            // Keys compare by String.compareTo, i.e. UTF-16 code-unit order, so "B" sorts before
            // "a". A null key throws here, before clear runs, so the map stays as it was.
            Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> entry1, Map.Entry<String, String> entry2) {
                    return entry1.getKey().compareTo(entry2.getKey());
                }
            });
            // Clearing and reinserting is what changes LinkedHashMap order; an existing key's put
            // alone would keep its old position.
            linkedHashMap.clear();
            for (int i = 0; i < list.size(); i++) {
                String key = list.get(i).getKey();
                String value = list.get(i).getValue();
                linkedHashMap.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return linkedHashMap;
    }

    /**
     * Joins entries as key=value with "&" in iteration order; a null value becomes the text
     * "null". An empty or null map gives "".
     */
    public static String transMapValueTostr(LinkedHashMap<String, String> linkedHashMap) {

        String mapStr = "";
        StringBuilder sb = new StringBuilder();
        if (linkedHashMap != null && linkedHashMap.size() > 0) {
            for (Map.Entry<String, String> entry : linkedHashMap.entrySet()) {
                sb.append(entry.getKey() + "=" + entry.getValue());
                sb.append("&");
            }
            mapStr = sb.toString();
            // Drops the trailing "&" left by the loop, e.g. "a=1&b=2&" becomes "a=1&b=2".
            mapStr = mapStr.substring(0, mapStr.length() - 1);
        }
        return mapStr;

    }

    /**
     * Keeps the first 10 of the 13 digits of the millisecond clock, which is the whole number of
     * seconds since the epoch.
     */
    public static String getTimes() {
        String times = System.currentTimeMillis() + "";
        return times.substring(0, 10);

    }

    /**
     * True when called within SPACE_TIME ms of the previous call to either debounce method. For
     * example, calls at t and t+800 give false then true. The stamp is updated even on true, so
     * steady rapid taps keep reporting doubles.
     */
    public static boolean isDoubleClick() {
        synchronized (WTXUtils.class) {
            long time = System.currentTimeMillis();

            if (time - lastClickTime <= SPACE_TIME) {
                lastClickTime = time;
                return true;
            }

            lastClickTime = time;

            return false;
        }
    }

    /**
     * Same logic as isDoubleClick with the 1200 ms window and the same shared timestamp.
     */
    public static boolean isDoubleClicks() {
        synchronized (WTXUtils.class) {
            long time = System.currentTimeMillis();
            if (time - lastClickTime <= SPACE_TIMEED) {
                lastClickTime = time;
                return true;
            }
            lastClickTime = time;
            return false;
        }
    }

    public static void initLastClickTime() {
        lastClickTime = 0;
    }

    /**
     * Converts milliseconds to whole minutes, rounding down, and adds 5; 600000 ms gives 10 + 5 =
     * 15.
     */
    public static int monitorType(int monitorTime) {
        int timeMin = monitorTime / (60 * 1000);
        return 5 + timeMin;
    }

    /**
     * Buckets the whole minutes: above 20 up to 30 gives 30, above 30 up to 40 gives 40, anything
     * else gives 20. So 25 minutes gives 30, 45 gives 20 and 10 gives 20.
     */
    public static int monitorTypes(int monitorTime) {
        int timeMin = monitorTime / (60 * 1000);
        if (timeMin > 20) {
            if (timeMin > 20 && timeMin <= 30) {
                return 30;
            }
            if (timeMin > 30 && timeMin <= 40) {
                return 40;
            }
        }
        return 20;
    }

    /**
     * A device serial number is present.
     */
    public static boolean isSnValid(String sn) {
        return !TextUtils.isEmpty(sn);
    }

    /**
     * Whether a running session may be left without the exit question: never.
     */
    public static boolean hasSnAccess() {
        return false;
    }

    /**
     * True only when the code starts with "IHB3L"; empty, null or any other prefix gives false.
     */
    public static boolean isToco(String code) {
        boolean isTocolyzer = false;
        if (TextUtils.isEmpty(code)) {
            return isTocolyzer;
        }
        if (code.startsWith("IHB3L")) {
            isTocolyzer = true;
        } else if (code.startsWith("IHB2L")) {
            isTocolyzer = false;
        }
        return isTocolyzer;
    }

    /**
     * Returns false unless v is an EditText. Otherwise it returns true when the event point lies
     * outside the view's rectangle in window coordinates.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Strict comparisons, so a point exactly on an edge counts as outside.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * Asks the input method to show the keyboard for the view and then hides it using the view's
     * window token.
     */
    public static void hideBoard(Context context, View editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 显示软键盘
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Instance method returning the framework status_bar_height in pixels, or 0 when the resource
     * is absent.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Appends the map as query parameters to url. The first pair is joined with "?", or with "&"
     * if url already contains "?". Keys are not encoded; values are URL-encoded as UTF-8. Example:
     * "/p" with {a=1, b=x y} becomes "/p?a=1&b=x+y".
     */
    public static String jointUrl(LinkedHashMap<String, String> linkedHashMap, String url) {
        try {
            StringBuffer buffer = null;
            if (linkedHashMap != null) {
                Iterator<String> iterator = linkedHashMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = linkedHashMap.get(key);
                    if (buffer == null) {
                        buffer = new StringBuffer();
                        buffer.append(url.contains("?") ? "&" : "?");
                    } else {
                        buffer.append("&");
                    }
                    buffer.append(key);
                    buffer.append("=");
                    // String.valueOf turns a null value into "null" before encoding.
                    buffer.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                }
                // An empty map leaves buffer null, which TextUtils.isEmpty treats as empty, so url
                // is returned unchanged.
                if (!TextUtils.isEmpty(buffer)) {
                    url += buffer.toString();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

}
