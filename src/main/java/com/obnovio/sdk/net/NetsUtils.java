/*
 * Runs HTTP requests through BackgroundTask and sends each outcome to the caller's Handler as one
 * String in msg.obj, with the caller's messageWhat as msg.what. On HTTP 200 the string is 1@@@
 * plus the body; otherwise it is 0@@@ plus a short Chinese error text for a null body, failed
 * decryption, another status code, a connect or read timeout, or any other exception.
 * ParserNetsData splits these strings again. Most helpers first put a code entry into the caller's
 * map and then sign that finished map into an Auth header through WTXUtils. Every request builds
 * its own client with 60-second timeouts.
 */
package com.obnovio.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.common.AppLog;
import app.common.CryptoUtil;
import app.net.BackgroundTask;
import com.obnovio.sdk.utils.WTXUtils;

import java.io.File;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Holds no state besides the two timeout constants, so no setup or call order is needed before
 * using any method.
 */
public class NetsUtils {


    /**
     * 连接超时
     */
    public static final int TIME_CONNECTION_OUT = 60000;
    /**
     * socket 超时
     */
    public static final int TIME_SO_OUT = 60000;


    /**
     * 网络是否连接
     *
     * @param context 上下文
     * @return 当前网络可用  true   不可用  false
     */
    public static boolean isNetWorkConnected(Context context) {
        // A null context gives false instead of throwing.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // On Android, getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

            // With no active network, netInfo is null and the method falls through to false.
            if (netInfo != null) {

                // The result comes from isAvailable, not isConnected, so true does not mean a
                // connection is already established.
                return netInfo.isAvailable();
            }
        }
        return false;
    }


    /**
     * get 参数拼接在链接后面
     *
     * @param context 上下文
     * @param action  服务名
     */
    public static void requestGet(final Context context, final LinkedHashMap<String, String> params, final String action, final Handler resultHandler, final int messageWhat) {
        // All the work happens in doInBackground, and onPreExecute and onPostExecute are empty, so
        // resultHandler is the only way the caller hears the outcome.
        new BackgroundTask() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void doInBackground() {
                // This changes the caller's own map. When code is absent it is put at the end of
                // the LinkedHashMap, so it comes last in the joined URL, is included in the Auth
                // signature, and is still in the map after the call. A null map skips this step
                // and is passed on as null.
                if (params != null) {
                    // 添加 code 机构名称
                    if (!params.containsKey("code")) {
                        params.put("code", "YOUR_APP_CODE");
                    }
                }
                // 拼接url
                String url = WTXUtils.jointUrl(params, action);
                HttpGet httpRequest = new HttpGet(url);
                // This outer try catches what the inner one does not, such as an IOException from
                // execute or a failure inside getWTXAuth, and reports it as the generic network
                // error.
                try {
                    AppLog.logInfo("URL:" + url);  // 请求URL
                    AppLog.logInfo("传参:" + params);  // 请求参数集

                    // The Auth header is computed from the same map that produced the URL, after
                    // code was added, so the query string and the signature cover the same
                    // entries.
                    try {
                        // 设置 HttpGet的头信息
                        httpRequest.setHeader("User-Agent", "jx_sdk");
                        // 添加 Auth
                        httpRequest.setHeader("Auth", WTXUtils.getWTXAuth(params, context));
                        // Each request gets its own client. The 60000 ms values bound the time to
                        // connect and the wait between reads, not the total length of the
                        // exchange.
                        HttpClient httpClient = new DefaultHttpClient();
                        // 设置连接超时
                        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIME_CONNECTION_OUT);
                        // 设置读取超时
                        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIME_SO_OUT);
                        // 执行请求
                        HttpResponse httpResponse = httpClient.execute(httpRequest);
                        // 获取http状态码
                        int httpCode = httpResponse.getStatusLine().getStatusCode();
                        AppLog.logInfo("服务器响应状态码:" + httpCode);  // 服务器响应状态码
                        // 判断http响应是否完成
                        if (httpCode == HttpStatus.SC_OK) {
                            // Only status 200 reads the body. Any other code, including other 2xx
                            // codes, becomes 0@@@服务器返回: plus the number; for example, 404 gives
                            // 0@@@服务器返回:404.
                            String hc = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                            String content;
                            // A null body counts as a failure even though the status was 200.
                            if (hc == null) {
                                content = "0@@@" + "服务器返回空";
                            } else {
                                AppLog.logInfo("服务器返回：" + hc);        // 输出服务器返回数据
                                // The flag is put in front of the body, which is otherwise left
                                // unchanged: the body {"ok":1} becomes 1@@@{"ok":1}.
                                content = new StringBuilder(hc).insert(0, "1@@@").toString();
                            }
                            // obtainMessage puts messageWhat in msg.what and the string in
                            // msg.obj, so a handler shared by several requests must tell them
                            // apart by what.
                            Message msg = resultHandler.obtainMessage(messageWhat, content);
                            resultHandler.sendMessage(msg);
                        } else { // 响应完成失败
                            Message msg = resultHandler.obtainMessage(messageWhat, "0@@@" + "服务器返回:" + httpCode);
                            resultHandler.sendMessage(msg);
                        }
                    } catch (ConnectTimeoutException e) {  // 链接超时异常
                        // Raised when no connection is made within TIME_CONNECTION_OUT.
                        e.printStackTrace();
                        Message msg = resultHandler.obtainMessage(messageWhat, "0@@@" + "链接超时");
                        resultHandler.sendMessage(msg);
                    } catch (SocketTimeoutException e) {  // 读取超时异常
                        // Raised when a read waits longer than TIME_SO_OUT for data.
                        e.printStackTrace();
                        Message msg = resultHandler.obtainMessage(messageWhat, "0@@@" + "读取超时");
                        resultHandler.sendMessage(msg);
                    }
                } catch (Exception e) {  // 其它异常
                    // Any other failure still reaches the handler as a 0@@@ message. The exception
                    // text is logged only after the message is sent.
                    e.printStackTrace();
                    Message msg = resultHandler.obtainMessage(messageWhat, "0@@@" + "网络异常，请重试");
                    resultHandler.sendMessage(msg);
                    AppLog.logInfo("异常：" + e.toString());
                }
            }

            @Override
            public void onPostExecute() {
            }
        }.execute();
    }

    /**
     * get 参数拼接在链接后面 返回数据需解密
     */
    public static void requestGetAES(final Context context, final LinkedHashMap<String, String> params, final String action, final Handler resultHandler, final int messageWhat) {
        // Same flow as requestGet, except that a 200 body is decrypted before it is passed on.
        new BackgroundTask() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void doInBackground() {
                // As in requestGet, code is added to the caller's map before the URL and the Auth
                // header are built from it, and it stays in that map afterwards.
                if (params != null) {
                    // 添加 code 机构名称
                    if (!params.containsKey("code")) {
                        params.put("code", "YOUR_APP_CODE");
                    }
                }

                // 拼接url
                String url = WTXUtils.jointUrl(params, action);

                HttpGet httpRequest = new HttpGet(url);
                try {
                    AppLog.logInfo("URL:" + url);  // 请求URL
                    AppLog.logInfo("传参:" + params);  // 请求参数集

                    try {
                        // 设置 HttpGet的头信息
                        httpRequest.setHeader("User-Agent", "jx_sdk");
                        // 添加 Auth
                        httpRequest.setHeader("Auth", WTXUtils.getWTXAuth(params, context));

                        HttpClient httpClient = new DefaultHttpClient();
                        // 设置连接超时
                        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIME_CONNECTION_OUT);
                        // 设置读取超时
                        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIME_SO_OUT);
                        // 执行请求
                        HttpResponse httpResponse = httpClient.execute(httpRequest);
                        // 获取http状态码
                        int httpCode = httpResponse.getStatusLine().getStatusCode();
                        // Status handling and both timeout catches below match requestGet. Only
                        // the 200 branch differs.
                        AppLog.logInfo("服务器响应状态码:" + httpCode);  // 服务器响应状态码
                        // 判断http响应是否完成
                        if (httpCode == HttpStatus.SC_OK) {
                            String content;
                            String hc = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                            if (hc == null) {
                                content = "0@@@" + "服务器返回空";
                            } else {
                                // What gets logged here is the raw response, before decryption.
                                AppLog.logInfo("服务器返回：" + hc);
                                // Decryption uses CryptoUtil with fixed key and IV strings. The
                                // 1@@@ flag is put in front of the decrypted text, never the raw
                                // body.
                                String sc = CryptoUtil.decrypt(hc, "YOUR_AES_KEY", "1234567812345678");
                                // A null result from decrypt becomes 0@@@数据解密失败 instead of passing
                                // null on. If decrypt throws, the outer catch reports the generic
                                // network error instead.
                                if (sc == null) {
                                    content = "0@@@" + "数据解密失败";
                                } else {
                                    content = new StringBuilder(sc).insert(0, "1@@@").toString();
                                }
                            }
                            Message msg = resultHandler.obtainMessage(messageWhat, content);
                            resultHandler.sendMessage(msg);
                            // This runs after sending and logs whatever content holds, so on a
                            // failed decryption it logs the error text.
                            AppLog.logInfo("数据解密后：" + content);
                        } else { // 响应完成失败
                            Message msg = resultHandler.obtainMessage(messageWhat, "0@@@" + "服务器返回:" + httpCode);
                            resultHandler.sendMessage(msg);
                        }
                    } catch (ConnectTimeoutException e) {  // 链接超时异常
                        e.printStackTrace();
                        Message msg = resultHandler.obtainMessage(messageWhat, "0@@@" + "链接超时");
                        resultHandler.sendMessage(msg);
                    } catch (SocketTimeoutException e) {  // 读取超时异常
                        e.printStackTrace();
                        Message msg = resultHandler.obtainMessage(messageWhat, "0@@@" + "读取超时");
                        resultHandler.sendMessage(msg);
                    }
                } catch (Exception e) {  // 其它异常
                    e.printStackTrace();
                    Message msg = resultHandler.obtainMessage(messageWhat, "0@@@" + "网络异常，请重试");
                    resultHandler.sendMessage(msg);
                    AppLog.logInfo("异常：" + e.toString());
                }
            }

            @Override
            public void onPostExecute() {
            }
        }.execute();
    }


    /**
     * post 请求，参数放在请求体中
     */
    public static void requestPost(final Context context, final LinkedHashMap<String, String> params, final String url, final Handler resultHandler, final int messageWhat) {
        // Sends params as a UTF-8 form body to a complete URL, with no action joining, and sets a
        // cookie policy, which the GET helpers do not.
        new BackgroundTask() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void doInBackground() {
                Log.d("TAG", "doInBackground: -----" + url);
                HttpPost httpPost = new HttpPost(url);
                // Here adding code and building the body happen inside the outer try, so a failure
                // in either is reported as the generic network error.
                try {
                    // 添加 code 机构名称
                    if (params != null) {
                        // This changes the caller's map, as in the GET helpers. Because the map is
                        // a LinkedHashMap, the added code goes at the end.
                        if (!params.containsKey("code")) {
                            params.put("code", "YOUR_APP_CODE");
                        }
                    }

                    Log.e("TAG,", "doInBackground: " + params);

                    // 设置请求体信息
                    if (params != null && params.size() > 0) {
                        // Form fields follow the map's insertion order, so {a=1} is sent as a=1
                        // followed by &code= and the fixed code value. A null or empty map sends
                        // the POST with no body at all.
                        List<NameValuePair> pl = WTXUtils.mapToList(params);
                        HttpEntity httpEntity = new UrlEncodedFormEntity(pl, HTTP.UTF_8);
                        httpPost.setEntity(httpEntity);
                    }
                    // Auth is computed after code was added, from the same map that filled the
                    // body, so it covers exactly the fields sent.
                    try {

                        // 设置 Http 头信息
                        httpPost.setHeader("User-Agent", "jx_sdk");
                        // 添加 Auth
                        httpPost.setHeader("Auth", WTXUtils.getWTXAuth(params, context));

                        // BEST_MATCH only applies to this one client. Since each call creates a
                        // new client, cookies set by the server are not sent on later calls.
                        DefaultHttpClient httpClient = new DefaultHttpClient();
                        // 设置连接超时
                        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIME_CONNECTION_OUT);
                        // 设置读取超时
                        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIME_SO_OUT);
                        // 设置 COOKIES
                        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BEST_MATCH);
                        // 执行请求
                        HttpResponse httpResponse = httpClient.execute(httpPost);
                        // 获取http状态码
                        int httpCode = httpResponse.getStatusLine().getStatusCode();
                        AppLog.logInfo("服务器响应状态码:" + httpCode);  // 服务器响应状态码
                        // 判断http响应是否完成
                        if (httpCode == HttpStatus.SC_OK) {
                            String content;
                            // Status handling, flag prefixing and the timeout catches match
                            // requestGet.
                            String hc = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                            if (hc == null) {
                                content = "0@@@" + "服务器返回空";
                            } else {
                                // The body is logged at error level together with the URL, even on
                                // success.
                                AppLog.logError(url+"服务器返回：" + hc);
                                content = new StringBuilder(hc).insert(0, "1@@@").toString();
                            }

                            Message msg = resultHandler.obtainMessage(messageWhat, content);
                            resultHandler.sendMessage(msg);
                        } else { // 响应完成失败
                            Message msg = resultHandler.obtainMessage(messageWhat, "0@@@" + "服务器返回:" + httpCode);
                            resultHandler.sendMessage(msg);
                        }
                    } catch (ConnectTimeoutException e) {  // 链接超时异常
                        e.printStackTrace();
                        Message msg = resultHandler.obtainMessage(messageWhat, "0@@@" + "链接超时");
                        resultHandler.sendMessage(msg);
                    } catch (SocketTimeoutException e) {  // 读取超时异常
                        e.printStackTrace();
                        Message msg = resultHandler.obtainMessage(messageWhat, "0@@@" + "读取超时");
                        resultHandler.sendMessage(msg);
                    }
                } catch (Exception e) {  // 其它异常
                    e.printStackTrace();
                    Message msg = resultHandler.obtainMessage(messageWhat, "0@@@" + "网络异常，请重试");
                    resultHandler.sendMessage(msg);
                    AppLog.logInfo("异常：" + e.toString());
                }
            }

            @Override
            public void onPostExecute() {
            }
        }.execute();
    }
  /**
     * post 请求，不添加 code 参数
     */
    public static void requestPostPhp(final Context context, final LinkedHashMap<String, String> params, final String url, final Handler resultHandler, final int messageWhat) {
        // Same as requestPost except that no code entry is added, so params are sent and signed
        // exactly as passed, and the caller's map is left unchanged.
        new BackgroundTask() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void doInBackground() {
                Log.d("TAG", "doInBackground: -----" + url);
                HttpPost httpPost = new HttpPost(url);
                try {

                    // 设置请求体信息
                    if (params != null && params.size() > 0) {
                        // With a null or empty map no body is set, and getWTXAuth receives the map
                        // as it is.
                        List<NameValuePair> pl = WTXUtils.mapToList(params);
                        HttpEntity httpEntity = new UrlEncodedFormEntity(pl, HTTP.UTF_8);
                        httpPost.setEntity(httpEntity);
                    }
                    try {

                        // 设置 Http 头信息
                        httpPost.setHeader("User-Agent", "jx_sdk");
                        // 添加 Auth
                        httpPost.setHeader("Auth", WTXUtils.getWTXAuth(params, context));

                        DefaultHttpClient httpClient = new DefaultHttpClient();
                        // 设置连接超时
                        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIME_CONNECTION_OUT);
                        // 设置读取超时
                        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIME_SO_OUT);
                        // 设置 COOKIES
                        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BEST_MATCH);
                        // 执行请求
                        HttpResponse httpResponse = httpClient.execute(httpPost);
                        // 获取http状态码
                        int httpCode = httpResponse.getStatusLine().getStatusCode();
                        // From here on, handling matches requestPost, including the error-level
                        // log of a successful body.
                        AppLog.logInfo("服务器响应状态码:" + httpCode);  // 服务器响应状态码
                        // 判断http响应是否完成
                        if (httpCode == HttpStatus.SC_OK) {
                            String content;
                            String hc = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                            if (hc == null) {
                                content = "0@@@" + "服务器返回空";
                            } else {
                                AppLog.logError(url+"服务器返回：" + hc);
                                content = new StringBuilder(hc).insert(0, "1@@@").toString();
                            }

                            Message msg = resultHandler.obtainMessage(messageWhat, content);
                            resultHandler.sendMessage(msg);
                        } else { // 响应完成失败
                            Message msg = resultHandler.obtainMessage(messageWhat, "0@@@" + "服务器返回:" + httpCode);
                            resultHandler.sendMessage(msg);
                        }
                    } catch (ConnectTimeoutException e) {  // 链接超时异常
                        e.printStackTrace();
                        Message msg = resultHandler.obtainMessage(messageWhat, "0@@@" + "链接超时");
                        resultHandler.sendMessage(msg);
                    } catch (SocketTimeoutException e) {  // 读取超时异常
                        e.printStackTrace();
                        Message msg = resultHandler.obtainMessage(messageWhat, "0@@@" + "读取超时");
                        resultHandler.sendMessage(msg);
                    }
                } catch (Exception e) {  // 其它异常
                    e.printStackTrace();
                    Message msg = resultHandler.obtainMessage(messageWhat, "0@@@" + "网络异常，请重试");
                    resultHandler.sendMessage(msg);
                    AppLog.logInfo("异常：" + e.toString());
                }
            }

            @Override
            public void onPostExecute() {
            }
        }.execute();
    }


    /**
     * 上传文件
     */
    public static void upload(final Context context, final LinkedHashMap<String, String> textParams, final LinkedHashMap<String, String> imgParams, final String url, final Handler resultHandler, final int messageWhat) {
        // Sends files and text fields as one multipart POST. Unlike the other helpers, it sets no
        // Auth header.
        new BackgroundTask() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void doInBackground() {
                HttpPost httpPost = new HttpPost(url);
                try {
                    AppLog.logInfo("URL:" + url);  // 请求URL
                    // Building the multipart entity is inside the inner try, but it throws neither
                    // timeout type, so its failures fall through to the outer catch.
                    try {
                        MultipartEntity entity = new MultipartEntity();

                        // 添加 code 机构名称
                        if (textParams != null) {
                            // Only textParams gets code. If textParams is null, no code is sent,
                            // and imgParams is never changed.
                            if (!textParams.containsKey("code")) {
                                textParams.put("code", "YOUR_APP_CODE");
                            }
                        }

                        // 添加 文件域
                        if (imgParams != null && imgParams.size() > 0) {

                            // Each entry maps a part name to a local file path. The file is read
                            // only when the entity is written during execute, so a missing or
                            // unreadable file shows up there and is reported as the generic
                            // network error.
                            for (Map.Entry<String, String> imgParam : imgParams.entrySet()) {
                                entity.addPart(imgParam.getKey(), new FileBody(new File(imgParam.getValue())));
                            }
                        }

                        // 添加 文本域
                        if (textParams != null && textParams.size() > 0) {

                            // Text parts are added after all file parts. Because an added code is
                            // last in textParams, it becomes the final part. Each value is encoded
                            // as UTF-8.
                            for (Map.Entry<String, String> textParam : textParams.entrySet()) {
                                entity.addPart(textParam.getKey(), new StringBody(textParam.getValue(), Charset.forName(HTTP.UTF_8)));
                            }
                        }
                        // 设置 Http 头信息
                        httpPost.setHeader("User-Agent", "jx_sdk");

                        // httpPost 添加 请求体
                        httpPost.setEntity(entity);

                        // The timeouts and cookie policy are the same as in requestPost.
                        DefaultHttpClient httpClient = new DefaultHttpClient();
                        // 设置连接超时
                        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIME_CONNECTION_OUT);
                        // 设置读取超时
                        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIME_SO_OUT);
                        // 设置 COOKIES
                        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BEST_MATCH);
                        // 执行请求
                        HttpResponse httpResponse = httpClient.execute(httpPost);
                        // 获取http状态码
                        int httpCode = httpResponse.getStatusLine().getStatusCode();
                        AppLog.logInfo("服务器响应状态码:" + httpCode);  // 服务器响应状态码
                        // 判断http响应是否完成
                        if (httpCode == HttpStatus.SC_OK) {
                            String content;
                            // The response is read and reported exactly as in the other helpers.
                            String hc = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                            if (hc == null) {
                                content = "0@@@" + "服务器返回空";
                            } else {
                                AppLog.logInfo("服务器返回：" + hc);
                                content = new StringBuilder(hc).insert(0, "1@@@").toString();
                            }

                            Message msg = resultHandler.obtainMessage(messageWhat, content);
                            resultHandler.sendMessage(msg);
                        } else { // 响应完成失败
                            Message msg = resultHandler.obtainMessage(messageWhat, "0@@@" + "服务器返回:" + httpCode);
                            resultHandler.sendMessage(msg);
                        }
                    } catch (ConnectTimeoutException e) {  // 链接超时异常
                        e.printStackTrace();
                        Message msg = resultHandler.obtainMessage(messageWhat, "0@@@" + "链接超时");
                        resultHandler.sendMessage(msg);
                    } catch (SocketTimeoutException e) {  // 读取超时异常
                        e.printStackTrace();
                        Message msg = resultHandler.obtainMessage(messageWhat, "0@@@" + "读取超时");
                        resultHandler.sendMessage(msg);
                    }
                } catch (Exception e) {  // 其它异常
                    e.printStackTrace();
                    Message msg = resultHandler.obtainMessage(messageWhat, "0@@@" + "网络异常，请重试");
                    resultHandler.sendMessage(msg);
                    AppLog.logInfo("异常：" + e.toString());
                }
            }

            @Override
            public void onPostExecute() {
            }
        }.execute();
    }
}
