/*
 * Registers Pgyer crash reporting once when the application process starts, before any activity is
 * created.
 */
package com.elrotix.lcps;

import android.app.Application;

import com.pgyersdk.crash.PgyCrashManager;

public class LCPSApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        
        // 最简单的初始化方式, 发布模式
        PgyCrashManager.register(this);
    }
}
