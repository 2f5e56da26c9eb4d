// Stand-in for AndroidX MultiDexApplication: a plain Application (one dex file is enough here).
package androidx.multidex;

import android.app.Application;

/**
 * Unlike AndroidX's MultiDexApplication, attachBaseContext does not call MultiDex.install here.
 */
public class MultiDexApplication extends Application {
}
