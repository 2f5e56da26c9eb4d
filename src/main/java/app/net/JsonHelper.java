/*
 * Turns HttpHelper's prefixed reply strings into a JSON body, and JSON into objects with Gson.
 * parseResult returns the body only for a "1@@@" reply, and fromJson maps it to a class; both give
 * null on failure.
 */
package app.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import app.common.ToastUtil;

public class JsonHelper {
    /**
     * 根据JSON转实体
     *
     * @param json
     * @param cls
     * @return 对应实体
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }

        T obj = null;

        try {
            // A parse error is printed and swallowed, so malformed JSON gives null just as a null
            // input does.
            obj = new Gson().fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    public static String parseResult(Context context, String result) {
        String json = null;

        try {
            if (!TextUtils.isEmpty(result)) {
                // Exactly two pieces are accepted, so "1@@@{}" gives "{}". An empty body "1@@@"
                // splits to one piece because trailing empty strings are dropped, and a body
                // containing "@@@" gives more than two; both return null.
                String[] arr = result.split("@@@");

                if (arr.length == 2) {
                    String code = arr[0];
                    json = arr[1];

                    // Any code other than "1", such as the "0" of a failed request, discards the
                    // text.
                    if ("1".equals(code)) {


                    } else {

                        json = null;
                    }
                }
            } else {
                // A null or empty input shows a toast and returns null.
                ToastUtil.show(context, "空数据");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }
}
