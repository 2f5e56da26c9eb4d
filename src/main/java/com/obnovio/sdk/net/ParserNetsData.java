/*
 * Turns the flag-prefixed strings from NetsUtils, 1@@@body or 0@@@error text, back into usable
 * data, and turns JSON text into model objects with Gson. parser and getData pull out the body,
 * and checkoutData only tests the flag and shows a failure's text as a toast.
 */
package com.obnovio.sdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obnovio.sdk.utils.ToastUtil;

import org.json.JSONObject;

public class ParserNetsData {

    public static String parser(Context cxt, String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                // split drops trailing empty strings, so 1@@@ with an empty body gives one element
                // and null is returned. A body that itself contains @@@ gives more than two
                // elements and is also rejected.
                String[] arrays = result.split("@@@");
                if (arrays.length == 2) {
                    String header = arrays[0];
                    String content = arrays[1];
                    // Any flag other than 1 returns null without a toast. Only an empty result
                    // shows one.
                    if ("1".equals(header)) {
                        return content;
                    }
                }
            } else {
                ToastUtil.show(cxt, "空数据");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param result
     * @return 删除前头标记
     */
    public static String getData(String result) {
        // A null result throws NullPointerException. For 1@@@a@@@b this returns only a, the text
        // before the next separator.
        String[] arrays = result.split("@@@");
        return arrays.length > 1 ? arrays[1] : "";
    }

    /**
     * @return 检验数据是否成功
     */
    public static boolean checkoutData(Context cxt, String result) {
        if (!TextUtils.isEmpty(result)) {
            String[] arrays = result.split("@@@");
            String header = arrays[0];
            if ("1".equals(header)) {
                return true;
            } else { // 错误提示
                // A string without the separator is shown whole as the toast text.
                String msg = arrays.length > 1 ? arrays[1] : result;
                ToastUtil.show(cxt, msg);
            }
        }
        return false;
    }


    /**
     * json串 转实体类
     *
     * @param json json串
     * @param cls  实体类Class
     * @param <T>  泛型
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        T t = null;
        if(json==null){
            return null;
        }
        try {
            Gson gson = new Gson();
            // A JSON syntax error or type mismatch is printed and null is returned, the same as
            // for null input.
            t = gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * JsonObject 转化为 实体类
     *
     * @param jsonObject json Object
     * @param cls        实体类Class
     * @param <T>        泛型
     */
    public static <T> T fromJsonObj(JSONObject jsonObject, Class<T> cls) {
        if (jsonObject == null) {
            return null;
        }
        return fromJson(jsonObject.toString(), cls);
    }
}
