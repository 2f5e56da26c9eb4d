/*
 * Sends HTTP GET, POST and multipart requests on BackgroundTask worker threads and reports each
 * outcome to a caller's Handler as a String message tagged with the caller's what code. For a 200
 * response the reply is "1@@@" followed by the body. For another status, a timeout or any other
 * exception it is "0@@@" followed by a reason, and JsonHelper.parseResult splits on that prefix.
 * Four of the five senders add a "code" entry to the caller's map, and all but sendMultipartPost
 * sign with an Auth header from WTXUtils.getWTXAuth. Each call makes its own client with 60-second
 * connect and read timeouts.
 */
package app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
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
import org.apache.http.util.EntityUtils;

import app.common.AppLog;
import app.common.CryptoUtil;

import com.obnovio.sdk.utils.WTXUtils;

public class HttpHelper {
    /**
     * 是否有网络
     *
     * @return 是否有网络
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as no network rather than failing.
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which also yields false.
        NetworkInfo info = connectivity.getActiveNetworkInfo();

        if (info != null) {
            return info.isAvailable();
        }

        return false;
    }

    /**
     * get方式调用
     *
     * @param paramMap      传入参数
     * @param path          服务端路径
     * @param resultHandler 资源改变操作对象
     * @param what          消息编号
     */
    public static void sendGet(final Context context, final LinkedHashMap<String, String> paramMap, final String path, final Handler resultHandler, final int what) {
        // Building the task here creates its Handler on the calling thread, so these methods must
        // be called from a thread with a Looper. The empty pre and post hooks leave all reporting
        // to resultHandler messages sent from the worker thread.
        BackgroundTask task = new BackgroundTask() {
            @Override
            public void onPreExecute() {

            }

            /**
             * 后台执行，不能写UI更新操作
             */
            @Override
            public void doInBackground() {
                // The caller's map is changed in place. "code" is added before the URL and Auth
                // header are built so both include it; a value the caller already set is kept.
                if (paramMap != null && !paramMap.containsKey("code")) {

                    paramMap.put("code", "YOUR_APP_CODE");
                }

                // The request URL is whatever WTXUtils.jointUrl returns for the map and base path;
                // the parameters travel in it, since a GET has no body.
                String realPath = WTXUtils.jointUrl(paramMap, path);
                HttpGet get = new HttpGet(realPath);

                try {
                    AppLog.logInfo("URL:" + realPath);
                    AppLog.logInfo("传参:" + paramMap);

                    try {
                        get.setHeader("User-Agent", "demo_sdk");
                        // The Auth value is computed from the same map after "code" was added, so
                        // it covers the parameters actually sent.
                        get.setHeader("Auth",WTXUtils.getWTXAuth(paramMap, context));

                        DefaultHttpClient client = new DefaultHttpClient();
                        // Both limits are in milliseconds. The client waits up to 60 s to connect
                        // and, through SO_TIMEOUT, up to 60 s for data on each read.
                        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
                        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);

                        HttpResponse response = client.execute(get);

                        int status = response.getStatusLine().getStatusCode();
                        AppLog.logInfo("服务器响应状态码:" + status);

                        // Only exactly 200 counts as success. Any other status, e.g. 404, is
                        // reported as "0@@@服务器返回:404".
                        if (status == 200) {
                            // The body is read as UTF-8, the charset passed to EntityUtils.
                            String result = EntityUtils.toString(response.getEntity(), "UTF-8");

                            if (result == null) {
                                result = "服务器返回空";
                                resultHandler.sendMessage(resultHandler.obtainMessage(what, "0@@@" + result));
                            } else {
                                AppLog.logInfo("服务器返回：" + result);

                                // Prefixing "1@@@" marks success: a body "{...}" goes out as
                                // "1@@@{...}".
                                StringBuilder builder = new StringBuilder(result);
                                builder.insert(0, "1@@@");

                                resultHandler.sendMessage(resultHandler.obtainMessage(what, builder.toString()));
                            }
                        } else {
                            String returnStr = "服务器返回:" + status;
                            resultHandler.sendMessage(resultHandler.obtainMessage(what, "0@@@" + returnStr));
                        }
                    } catch (ConnectTimeoutException cte) {
                        cte.printStackTrace();
                        String msg = "链接超时";
                        resultHandler.sendMessage(resultHandler.obtainMessage(what, "0@@@" + msg));
                    } catch (SocketTimeoutException se) {
                        se.printStackTrace();
                        String msg = "读取超时";
                        resultHandler.sendMessage(resultHandler.obtainMessage(what, "0@@@" + msg));
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    String msg = "网络异常，请重试";
                    resultHandler.sendMessage(resultHandler.obtainMessage(what, "0@@@" + msg));

                    AppLog.logInfo("异常：" + e.toString());
                }
            }

            @Override
            public void onPostExecute() {

            }
        };

        task.execute();
    }

    /**
     * get方式调用，返回数据需解密
     *
     * @param paramMap      传入参数
     * @param path          服务端路径
     * @param resultHandler 资源改变操作对象
     * @param what          消息编号
     */
    public static void sendGetEncrypted(final Context context, final LinkedHashMap<String, String> paramMap, final String path, final Handler resultHandler, final int what) {
        // Same flow as sendGet, except that a 200 body is decrypted with CryptoUtil.decrypt before
        // the "1@@@" prefix is added.
        BackgroundTask task = new BackgroundTask() {
            @Override
            public void onPreExecute() {

            }

            /**
             * 后台执行，不能写UI更新操作
             */
            @Override
            public void doInBackground() {
                if (paramMap != null && !paramMap.containsKey("code")) {
                    paramMap.put("code", "YOUR_APP_CODE");
                }

                String realPath = WTXUtils.jointUrl(paramMap, path);
                HttpGet get = new HttpGet(realPath);

                try {
                    AppLog.logInfo("URL:" + realPath);
                    AppLog.logInfo("传参:" + paramMap);

                    try {
                        get.setHeader("User-Agent", "demo_sdk");
                        get.setHeader("Auth",WTXUtils.getWTXAuth(paramMap, context));

                        DefaultHttpClient client = new DefaultHttpClient();
                        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
                        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);

                        HttpResponse response = client.execute(get);

                        int status = response.getStatusLine().getStatusCode();
                        AppLog.logInfo("服务器响应状态码:" + status);

                        if (status == 200) {
                            String result = EntityUtils.toString(response.getEntity(), "UTF-8");

                            if (result == null) {
                                result = "服务器返回空";
                                resultHandler.sendMessage(resultHandler.obtainMessage(what, "0@@@" + result));

                                AppLog.logInfo("数据解密后：" + "0@@@" + result);
                            } else {
                                AppLog.logInfo("服务器返回：" + result);

                                // The decrypted text, not the raw body, becomes the payload; the
                                // key and IV are passed as literal strings.
                                String realResult = CryptoUtil.decrypt(result, "YOUR_AES_KEY", "YOUR_AES_IV");

                                // A null from decrypt is treated as failure and reported with the
                                // "0@@@" prefix even though the status was 200.
                                if (realResult == null) {
                                    realResult = "0@@@数据解密失败";
                                } else {
                                    StringBuilder builder = new StringBuilder(realResult);
                                    builder.insert(0, "1@@@");
                                    realResult = builder.toString();
                                }

                                // realResult already carries its prefix, so it is sent unchanged.
                                resultHandler.sendMessage(resultHandler.obtainMessage(what, realResult));

                                AppLog.logInfo("数据解密后：" + realResult);
                            }
                        } else {
                            String returnStr = "服务器返回:" + status;
                            resultHandler.sendMessage(resultHandler.obtainMessage(what, "0@@@" + returnStr));
                        }
                    } catch (ConnectTimeoutException cte) {
                        cte.printStackTrace();
                        String msg = "链接超时";
                        resultHandler.sendMessage(resultHandler.obtainMessage(what, "0@@@" + msg));
                    } catch (SocketTimeoutException se) {
                        se.printStackTrace();
                        String msg = "读取超时";
                        resultHandler.sendMessage(resultHandler.obtainMessage(what, "0@@@" + msg));
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    String msg = "网络异常，请重试";
                    resultHandler.sendMessage(resultHandler.obtainMessage(what, "0@@@" + msg));

                    AppLog.logInfo("异常：" + e.toString());
                }
            }

            @Override
            public void onPostExecute() {

            }
        };

        task.execute();
    }

    /**
     * post方式调用
     *
     * @param paramMap      传入参数
     * @param path          服务端路径
     * @param resultHandler 资源改变操作对象
     * @param what          消息编号
     */
    public static void sendPost(final Context context, final LinkedHashMap<String, String> paramMap, final String path, final Handler resultHandler, final int what) {
        BackgroundTask task = new BackgroundTask() {
            @Override
            public void onPreExecute() {

            }

            /**
             * 后台执行，不能写UI更新操作
             */
            @Override
            public void doInBackground() {
                Log.d("TAG", "doInBackground: -----" + path);

                // Parameters go in the form body, not the URL; path is used exactly as given.
                HttpPost post = new HttpPost(path);

                try {
                    // Added before the form list is built, so "code" is sent as a field and
                    // included in the Auth value.
                    if (paramMap != null && !paramMap.containsKey("code")) {
                        paramMap.put("code", "YOUR_APP_CODE");
                    }
                    Log.e("TAG,", "doInBackground: "+paramMap);
                    // A null or empty map sends a POST with no body.
                    if (paramMap != null && paramMap.size() > 0) {
                        List<NameValuePair> params = WTXUtils.mapToList(paramMap);
                        // Fields are form-URL-encoded as UTF-8.
                        post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    }

                    try {
                        post.setHeader("User-Agent", "demo_sdk");
                        post.setHeader("Auth", WTXUtils.getWTXAuth(paramMap, context));

                        DefaultHttpClient client = new DefaultHttpClient();
                        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
                        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
                        // BEST_MATCH lets the client pick the cookie spec that fits each
                        // Set-Cookie header. Because each call makes a new client, cookies are not
                        // carried over to the next call.
                        client.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BEST_MATCH);

                        HttpResponse response = client.execute(post);

                        int status = response.getStatusLine().getStatusCode();
                        AppLog.logInfo("服务器响应状态码:" + status);

                        if (status == 200) {
                            String result = EntityUtils.toString(response.getEntity(), "UTF-8");

                            if (result == null) {
                                result = "服务器返回空";
                                resultHandler.sendMessage(resultHandler.obtainMessage(what, "0@@@" + result));
                            } else {
                                // Success bodies are logged at error level with the path in front.
                                AppLog.logError(path + "服务器返回：" + result);

                                StringBuilder builder = new StringBuilder(result);
                                builder.insert(0, "1@@@");

                                resultHandler.sendMessage(resultHandler.obtainMessage(what, builder.toString()));
                            }
                        } else {
                            String returnStr = "服务器返回:" + status;
                            resultHandler.sendMessage(resultHandler.obtainMessage(what, "0@@@" + returnStr));
                        }
                    } catch (ConnectTimeoutException cte) {
                        cte.printStackTrace();
                        String msg = "链接超时";
                        resultHandler.sendMessage(resultHandler.obtainMessage(what, "0@@@" + msg));
                    } catch (SocketTimeoutException se) {
                        se.printStackTrace();
                        String msg = "读取超时";
                        resultHandler.sendMessage(resultHandler.obtainMessage(what, "0@@@" + msg));
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    String msg = "网络异常，请重试";
                    resultHandler.sendMessage(resultHandler.obtainMessage(what, "0@@@" + msg));

                    AppLog.logInfo("异常：" + e.toString());
                }
            }

            @Override
            public void onPostExecute() {

            }
        };

        task.execute();
    }

    /**
     * post方式调用
     *
     * @param paramMap      传入参数
     * @param path          服务端路径
     * @param resultHandler 资源改变操作对象
     * @param what          消息编号
     */
    public static void sendPostSimple(final Context context, final LinkedHashMap<String, String> paramMap, final String path, final Handler resultHandler, final int what) {
        // Same as sendPost, but the map is sent exactly as given, with no "code" added to the body
        // or the Auth value.
        BackgroundTask task = new BackgroundTask() {
            @Override
            public void onPreExecute() {

            }

            /**
             * 后台执行，不能写UI更新操作
             */
            @Override
            public void doInBackground() {
                Log.d("TAG", "doInBackground: -----" + path);

                HttpPost post = new HttpPost(path);

                try {

                    if (paramMap != null && paramMap.size() > 0) {
                        List<NameValuePair> params = WTXUtils.mapToList(paramMap);
                        post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    }

                    try {
                        post.setHeader("User-Agent", "demo_sdk");
                        post.setHeader("Auth", WTXUtils.getWTXAuth(paramMap, context));

                        DefaultHttpClient client = new DefaultHttpClient();
                        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
                        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
                        client.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BEST_MATCH);

                        HttpResponse response = client.execute(post);

                        int status = response.getStatusLine().getStatusCode();
                        AppLog.logInfo("服务器响应状态码:" + status);

                        if (status == 200) {
                            String result = EntityUtils.toString(response.getEntity(), "UTF-8");

                            if (result == null) {
                                result = "服务器返回空";
                                resultHandler.sendMessage(resultHandler.obtainMessage(what, "0@@@" + result));
                            } else {
                                AppLog.logError(path + "服务器返回：" + result);

                                StringBuilder builder = new StringBuilder(result);
                                builder.insert(0, "1@@@");

                                resultHandler.sendMessage(resultHandler.obtainMessage(what, builder.toString()));
                            }
                        } else {
                            String returnStr = "服务器返回:" + status;
                            resultHandler.sendMessage(resultHandler.obtainMessage(what, "0@@@" + returnStr));
                        }
                    } catch (ConnectTimeoutException cte) {
                        cte.printStackTrace();
                        String msg = "链接超时";
                        resultHandler.sendMessage(resultHandler.obtainMessage(what, "0@@@" + msg));
                    } catch (SocketTimeoutException se) {
                        se.printStackTrace();
                        String msg = "读取超时";
                        resultHandler.sendMessage(resultHandler.obtainMessage(what, "0@@@" + msg));
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    String msg = "网络异常，请重试";
                    resultHandler.sendMessage(resultHandler.obtainMessage(what, "0@@@" + msg));

                    AppLog.logInfo("异常：" + e.toString());
                }
            }

            @Override
            public void onPostExecute() {

            }
        };

        task.execute();
    }

    /**
     * post 混合，多文件上传
     */
    public static void sendMultipartPost(final Context context, final LinkedHashMap<String, String> paramMap, final LinkedHashMap<String, String> filesMap, final String path, final Handler resultHandler, final int what) {
        BackgroundTask task = new BackgroundTask() {
            @Override
            public void onPreExecute() {

            }

            /**
             * 后台执行，不能写UI更新操作
             */
            @Override
            public void doInBackground() {
                HttpPost post = new HttpPost(path);

                try {
                    AppLog.logInfo("URL:" + path);

                    try {
                        // Built inside the inner try, so a failure while adding parts reaches the
                        // generic handler below.
                        MultipartEntity entity = new MultipartEntity();
                        // Added before the text-field loop below, so "code" is sent as a text
                        // part.
                        if (paramMap != null && !paramMap.containsKey("code")) {

                            paramMap.put("code", "YOUR_APP_CODE");
                        }

                        // Each key is a part name and each value a local file path. Files are
                        // added first, then text fields, each group in its map's insertion order,
                        // which a LinkedHashMap keeps.
                        if (filesMap != null && filesMap.size() > 0) {
                            Iterator<Entry<String, String>> iter = filesMap.entrySet().iterator();

                            while (iter.hasNext()) {
                                Entry<String, String> entry = iter.next();
                                // The File only holds a path here; its content is read when the
                                // request body is written.
                                File file = new File(entry.getValue());

                                entity.addPart(entry.getKey(), new FileBody(file));
                            }
                        }

                        if (paramMap != null && paramMap.size() > 0) {
                            Iterator<Entry<String, String>> iter = paramMap.entrySet().iterator();

                            while (iter.hasNext()) {
                                Entry<String, String> entry = iter.next();
                                // Each text value is encoded as UTF-8 in its own part.
                                StringBody body = new StringBody(entry.getValue(), Charset.forName("UTF-8"));

                                entity.addPart(entry.getKey(), body);
                            }
                        }

                        // No Auth header is set on this request, unlike the other senders.
                        post.setHeader("User-Agent", "demo_sdk");
                        post.setEntity(entity);

                        DefaultHttpClient client = new DefaultHttpClient();
                        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
                        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
                        client.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BEST_MATCH);

                        HttpResponse response = client.execute(post);

                        int status = response.getStatusLine().getStatusCode();
                        AppLog.logInfo("服务器响应状态码:" + status);

                        if (status == 200) {
                            String result = EntityUtils.toString(response.getEntity(), "UTF-8");

                            if (result == null) {
                                result = "服务器返回空";
                                resultHandler.sendMessage(resultHandler.obtainMessage(what, "0@@@" + result));
                            } else {
                                AppLog.logInfo("服务器返回：" + result);

                                StringBuilder builder = new StringBuilder(result);
                                builder.insert(0, "1@@@");

                                resultHandler.sendMessage(resultHandler.obtainMessage(what, builder.toString()));
                            }
                        } else {
                            String returnStr = "服务器返回:" + status;
                            resultHandler.sendMessage(resultHandler.obtainMessage(what, "0@@@" + returnStr));
                        }
                    } catch (ConnectTimeoutException cte) {
                        cte.printStackTrace();
                        String msg = "链接超时";
                        resultHandler.sendMessage(resultHandler.obtainMessage(what, "0@@@" + msg));
                    } catch (SocketTimeoutException se) {
                        se.printStackTrace();
                        String msg = "读取超时";
                        resultHandler.sendMessage(resultHandler.obtainMessage(what, "0@@@" + msg));
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    String msg = "网络异常，请重试";
                    resultHandler.sendMessage(resultHandler.obtainMessage(what, "0@@@" + msg));

                    AppLog.logInfo("异常：" + e.toString());
                }
            }

            @Override
            public void onPostExecute() {

            }
        };

        task.execute();
    }
}
