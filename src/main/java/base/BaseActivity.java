/*
 * Runs every screen's setup hooks from one onCreate and forwards permission results to
 * PermissionHelper. It also keeps a static appContext, which onCreate and onResume both point at
 * the current screen.
 */
package base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import permission.PermissionHelper;

/**
 * Base of every screen. onCreate runs the hooks in the order the screens rely on: views, then the
 * handler (requests made in initData answer through it), then data, then listeners.
 */
public class BaseActivity extends Activity {
    /** The screen created or resumed last. */
    public static Context appContext;
    /**
     * Null until a subclass sets it in initHandler.
     */
    public Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        initView();
        initHandler();
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again here so that a screen returned to becomes current once more.
        appContext = this;
    }

    public void initView() {
    }

    public void initHandler() {
    }

    public void initData() {
    }

    public void initListener() {
    }

    /** Called by a screen just before it finishes. */
    public void beforeFinish() {
    }

    public void supportFinishAfterTransition() {
        // Delegates to the platform call that finishes the activity after its exit transition.
        finishAfterTransition();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after super, so each screen gets results through PermissionHelper without
        // overriding this method.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
