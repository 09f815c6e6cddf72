/*
 * Shows the splash screen with the app version and, when no categories exist yet, seeds the
 * category store and the statistics type list. After a one-second delay on the application's main
 * handler, it opens MainActivity and finishes itself.
 */
package me.selvinix.timelogger.main.splash;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.widget.TextView;
import android.widget.Toast;

import cn.itsite.abase.log.ALog;
import cn.itsite.abase.mvp.view.base.BaseActivity;

import me.selvinix.timelogger.BaseApplication;
import me.selvinix.timelogger.R;
import me.selvinix.timelogger.main.MainActivity;
import me.selvinix.timelogger.manager.StatisticsManager;
import me.selvinix.timelogger.manager.TypeManager;

public class SplashActivity extends BaseActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // 初始化类别的信息
        if (TypeManager.getInstance().getTypeList().size() == 0) {
            TypeManager.getInstance().initType2DB();
            StatisticsManager.getInstance().initListType();
        }

        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        // The label is "v" plus the package versionName. For example, a versionName of "1.2" shows
        // "v1.2", and a failed lookup shows "v未知".
        tvVersion.setText("v" + getVersion());

        // The main handler waits 1000 ms before going on, unless Back has closed the splash by
        // then. go2main() finishes this activity, so Back never returns to the splash.
        BaseApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    go2main();
                }
                // The log line runs whether or not go2main ran, so it also appears when Back
                // closed the splash first.
                ALog.e(TAG, "Splash finish");
            }
        }, 1000);
    }

    private void checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.DISABLE_KEYGUARD) !=
                PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .DISABLE_KEYGUARD}, 100);
        } else {
            go2main();
        }
    }

    private void go2main() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        // Request code 100 is the code used when asking for the permission. Every branch, granted
        // or denied and any other code, ends in go2main, so a refusal never blocks entry to the
        // main screen.
        if (requestCode == 100) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "权限" + permissions[i] + "申请成功", Toast.LENGTH_SHORT).show();
                    go2main();
                } else {
                    Toast.makeText(this, "权限" + permissions[i] + "申请失败", Toast.LENGTH_SHORT).show();
                    go2main();
                }
            }
        } else {
            go2main();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Reads versionName for this app's own package with flags 0. Any exception, including an
     * unknown package name, is printed and turned into the fallback "未知" rather than thrown.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "未知";
        }
    }

}
