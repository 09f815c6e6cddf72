/*
 * Keeps the application Context and a Handler bound to the main looper in static fields, set in
 * onCreate, so classes without a Context can reach both; each getter returns null until onCreate
 * has run.
 */
package me.selvinix.timelogger;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 应用入口：为 DAO、管理类和适配器提供全局 Context 与主线程 Handler
 */
public class BaseApplication extends Application {
    private static Context context;
    private static Handler mainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }
}
