/*
 * Shows the game's version, package name, minimum Android version and needed space, checks the
 * device against the last two, then asks for storage permissions. Once permissions are granted and
 * both checks pass, two worker threads copy the data assets and the game package at the same time,
 * each reporting through handler. MainHandler updates the progress and completion flags held here
 * and starts the APK install once both copies are done. Fields are package-private because the
 * listeners, callbacks and handler read and write them directly. onActivityResult retries the
 * install after the user returns from the unknown-sources settings screen.
 */
package com.norvinor.appdirectload;

import aiwu.com.raptisoft.SB.R;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvinor.appdirectload.View.BorderTextView;
import com.norvinor.appdirectload.Util.DialogUtil;
import com.norvinor.appdirectload.Util.PermissionHelper;
import com.norvinor.appdirectload.callback.DirectLoadCallback;

import java.text.DecimalFormat;

public class MainActivity extends Activity implements DirectLoadCallback {

    private TextView version, packageSize;
    private TextView sysversion;
    private TextView checkSize;
    /**
     * Main action button; its text and enabled state follow the install phase, and MainHandler
     * replaces its click listener once the game package has been copied.
     */
    BorderTextView tv_reinstall;
    ImageView sysVersionImag;
    ImageView checkSizeImag;
    private TextView moreGame;
    private TextView downBox;
    TextView installinfo;
    /**
     * Built with this activity as its callback, which supplies listPermissions and the granted and
     * denied handlers below.
     */
    PermissionHelper permissionHelper;

    Context context = this;
    /**
     * Results of the SDK and storage checks; both must be true before onPermissionsGranted starts
     * any copying.
     */
    boolean systemOk = false, spaceOk = false;
    int sdkInt = Build.VERSION.SDK_INT;

    /**
     * Stays true until both copies finish once; until then onResume leaves the button text alone.
     */
    boolean firstrun = true;
    /**
     * Last reported data-copy percentage, kept so the button can show it if the game copy finishes
     * first.
     */
    long dataProgress = 0;
    boolean dataCopied = false; // 数据包是否已复制完成
    boolean gameCopied = false; // 游戏包是否已复制完成
    /**
     * Makes sure only one of the two completion messages launches the installer; reset to false at
     * the start of each run.
     */
    boolean installStarted = false; // 安装apk是否已触发
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * the worker threads' messages are handled there.
     */
    Handler handler = new MainHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        version = findViewById(R.id.version);
        packageSize = findViewById(R.id.packageSize);
        installinfo = findViewById(R.id.installinfo);
        sysversion = findViewById(R.id.sysversion);
        checkSize = findViewById(R.id.checkSize);
        tv_reinstall = findViewById(R.id.textReInstall);
        sysVersionImag = findViewById(R.id.sysversion_state);
        checkSizeImag = findViewById(R.id.checksize_state);
        moreGame = findViewById(R.id.moregame);
        downBox = findViewById(R.id.downbox);

        // Stays disabled until both copies finish or the permission dialog is cancelled.
        tv_reinstall.setEnabled(false);
        String sizeText;

        version.setText("版本：" + getResources().getString(R.string.app_version));
        packageSize.setText("包名：" + getResources().getString(R.string.app_pkg));

        String label_text = null;
        // Maps the app_min_code API level to a display version, for example "21" becomes "5.0";
        // codes outside 7 to 27 leave label_text unset.
        String numString = getResources().getString(R.string.app_min_code);
        if (!DialogUtil.isEmpty(numString)) {
            switch (numString) {
                case "7":
                    label_text = "2.1";
                    break;
                case "8":
                    label_text = "2.2";
                    break;
                case "9":
                    label_text = "2.3";
                    break;
                case "10":
                    label_text = "2.3.3";
                    break;
                case "11":
                    label_text = "3.0";
                    break;
                case "12":
                    label_text = "3.1";
                    break;
                case "13":
                    label_text = "3.2";
                    break;
                case "14":
                    label_text = "4.0";
                    break;
                case "15":
                    label_text = "4.0.3";
                    break;
                case "16":
                    label_text = "4.1";
                    break;
                case "17":
                    label_text = "4.2";
                    break;
                case "18":
                    label_text = "4.3";
                    break;
                case "19":
                    label_text = "4.4";
                    break;
                case "20":
                    label_text = "4.4W";
                    break;
                case "21":
                    label_text = "5.0";
                    break;
                case "22":
                    label_text = "5.1";
                    break;
                case "23":
                    label_text = "6.0";
                    break;
                case "24":
                    label_text = "7.0";
                    break;
                case "25":
                    label_text = "7.1.1";
                    break;
                case "26":
                    label_text = "8.0";
                    break;
                case "27":
                    label_text = "8.1";
                    break;
            }
        }
        sysversion.setText("系统" + label_text + "以上");

        // app_size is a byte count; for example 52428800 gives 52428800 / 1024 / 1024 = 50.0,
        // shown as "需要空间50.0M". A zero or negative size leaves the label's layout text. parseLong
        // throws if the resource is not an integer.
        float f = Long.parseLong(getResources().getString(R.string.app_size));
        if (f > 0) {
            DecimalFormat df = new DecimalFormat("0.0");// 格式化小数
            String s = df.format(f / 1024 / 1024);
            sizeText = "需要空间" + s + "M";
            checkSize.setText(sizeText);
        }

        String tmp_min_code = getResources().getString(R.string.app_min_code);
        // The device passes when its SDK level is at least app_min_code; for example SDK 28
        // against a minimum of 21 passes.
        if (sdkInt >= Integer.parseInt(tmp_min_code)) {
            systemOk = true;
            sysVersionImag.setBackgroundResource(R.drawable.success);
        } else {
            sysVersionImag.setBackgroundResource(R.drawable.fail);
        }

        // Free storage is compared directly with app_size, so both must be in the same unit.
        if (DialogUtil.getAvailableStorage() >= Long.parseLong(getResources().getString(R.string.app_size))) {
            spaceOk = true;
            checkSizeImag.setBackgroundResource(R.drawable.success);
        } else {
            checkSizeImag.setBackgroundResource(R.drawable.fail);
        }

        moreGame.setOnClickListener(new SiteClickListener(this));

        downBox.setOnClickListener(new MarketClickListener(this));

        // Copying begins only from onPermissionsGranted, so nothing is copied until this request
        // succeeds.
        permissionHelper = new PermissionHelper(this, this);
        permissionHelper.requestPermissions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 1210 is the request code that UnknownSourcesListener uses for the settings screen. The
        // result code is not consulted; instead the install permission is read again, and if it is
        // still missing nothing happens.
        if (requestCode == 1210) {
            String target_sdk = getResources().getString(R.string.app_target_code);
            if (Integer.parseInt(target_sdk) >= Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean canInstall = getPackageManager().canRequestPackageInstalls();
                    if (canInstall) {
                        // Must match the path built in MainHandler and the folder that
                        // GameInstallThread copies into.
                        String fileName = Environment.getExternalStorageDirectory() + "/Android/data/aiwu." + getResources().getString(R.string.app_pkg) + "/apps/25game.apk";
                        DialogUtil.installApk(context, fileName);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper consumes its own request codes; any other code goes to the default handling.
        if (permissionHelper.onRequestPermissionsResult(requestCode, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final String[] listPermissions()
    {
        // Both storage permissions are requested because the two copies write under external
        // storage.
        return new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    public final void onPermissionsDenied() {

        // "允许" asks again through RetryPermissionListener; "取消" re-enables the install button
        // through CancelInstallListener.
        DialogUtil.showNormalDialog(context, "权限提醒",
                "安装应用需要读写文件权限，请点击允许来继续安装操作",
                "允许", new RetryPermissionListener(this), "取消", new CancelInstallListener(this));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped until the first full copy completes; afterwards, coming back from the installer
        // hides the progress text and updates the button to show whether the package is now
        // installed.
        if (!firstrun) {
            String id = getResources().getString(R.string.app_pkg);
            boolean installed = DialogUtil.isAppInstalled(context, id);
            installinfo.setVisibility(View.GONE);
            if (installed) {
                tv_reinstall.setText("重新安装");
            } else {
                tv_reinstall.setText("安装游戏");
            }
        }
    }

    @Override
    public final void onPermissionsGranted() {

        // Kept disabled while copying; MainHandler enables it again once both copies complete.
        tv_reinstall.setEnabled(false);
        if (systemOk && spaceOk) {
            installinfo.setVisibility(View.VISIBLE);
            // Cleared so a repeat run, started from ReinstallClickListener, waits for both new
            // copies and can launch the installer again.
            dataCopied = false;
            gameCopied = false;
            installStarted = false;
            // Both threads run at the same time; the order in which they finish does not matter,
            // because MainHandler checks both flags.
            StorageScanThread storageScanThread = new StorageScanThread(MainActivity.this, context);
            storageScanThread.start();
            GameInstallThread gameInstallThread = new GameInstallThread(MainActivity.this, context);
            gameInstallThread.start();
            tv_reinstall.setText("正在安装...");
        } else {
            // If either check failed, nothing is copied and the button stays disabled.
            tv_reinstall.setText("无法安装");
        }
    }
}
