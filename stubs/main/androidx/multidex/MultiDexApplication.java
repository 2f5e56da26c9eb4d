package androidx.multidex;

import android.app.Application;

/** Stand-in for AndroidX MultiDexApplication: a plain Application (one dex file is enough here). */
public class MultiDexApplication extends Application {
}
