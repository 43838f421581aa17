/*
 * Installs MultiDex while the base context attaches, before other app code runs, so classes in
 * secondary dex files can load.
 */
package com.Gallenex.MiniRichmond.activity;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class MyApp extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
