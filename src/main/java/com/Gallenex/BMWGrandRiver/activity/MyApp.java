/*
 * Installs MultiDex as soon as the app's base context is attached, after the superclass sets it.
 */
package com.Gallenex.BMWGrandRiver.activity;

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
