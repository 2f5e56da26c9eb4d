/*
 * After each page finishes loading, passes the logged-in user's AES-encrypted id and username and
 * a head-picture URL into the page by calling its JavaScript userInfo function. Any SSL
 * certificate error cancels the load.
 */
package com.obnovio.sdk.utils.webUpload;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnovio.sdk.net.Urls;
import com.obnovio.sdk.utils.SPUtil;

public class ReWebViewClient extends WebViewClient {
    public Context context;

    @Override
    public void onPageFinished(WebView view, final String url) {
        context = view.getContext();
        super.onPageFinished(view, url);
        // Nothing is injected when no user is logged in. The page must define userInfo(id, name,
        // pic); each argument is a single-quoted string, and the picture URL is Urls.USER_PIC + id
        // + "/" + headpic.
        if (SPUtil.isLogin(context)) {
            view.loadUrl("javascript:userInfo('"+
                    com.obnovio.sdk.utils.AESUtils.encrypt(""+ SPUtil.getCurrentUserInfo(context).getId(), "YOUR_AES_KEY_16B", "1234567812345678")+"','"+
                    com.obnovio.sdk.utils.AESUtils.encrypt(SPUtil.getCurrentUserInfo(context).getUsername(), "YOUR_AES_KEY_16B", "1234567812345678")+"','"+
                    Urls.USER_PIC+SPUtil.getCurrentUserInfo(context).getId()+"/"+SPUtil.getCurrentUserInfo(context).getHeadpic()+"')");
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();//证书错误时停止加载
    }
}
