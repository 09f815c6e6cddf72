/*
 * Opens LockActivity each time the screen turns on; the screen-off broadcast is received, but
 * nothing is done with it.
 */
package me.selvinix.timelogger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.itsite.abase.log.ALog;

import me.selvinix.timelogger.main.lock.LockActivity;

public class ScreenStatusReceiver extends BroadcastReceiver {

    private static final String TAG= ScreenStatusReceiver.class.getSimpleName();
    /**
     * These strings equal the platform's Intent.ACTION_SCREEN_ON and ACTION_SCREEN_OFF actions,
     * which the system delivers only to receivers registered in code.
     */
    String SCREEN_ON = "android.intent.action.SCREEN_ON";
    String SCREEN_OFF = "android.intent.action.SCREEN_OFF";

    @Override
    public void onReceive(Context context, Intent intent) {
        ALog.e(TAG,"onReceive"+ intent.getAction());
        if (SCREEN_ON.equals(intent.getAction())) {//开屏，进入LockActivity
            Intent intent1 = new Intent(context, LockActivity.class);
            context.startActivity(intent1);
        } else if (SCREEN_OFF.equals(intent.getAction())) {//锁屏

        }
    }
}
