/*
 * Turns the four message codes posted by the copy callbacks into view updates and the install
 * step. Codes 0 and 1 come from the game-package copy, and 2 and 3 from the data copy. Both
 * completion cases run the same finishing steps once the other copy's flag is set, so whichever
 * copy finishes second unlocks the button and, at most once per run because of installStarted,
 * starts the APK install. All the state it changes lives on MainActivity.
 */
package com.norvinor.appdirectload;

import aiwu.com.raptisoft.SB.R;

import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.norvinor.appdirectload.Util.DialogUtil;

final class MainHandler extends Handler {
    final MainActivity activity;

    @Override
    public final void handleMessage(Message message) {

        switch (message.what) {
            case 0: // 游戏包复制进度
                // obj holds the boxed long set by GameInstallCallback; the text presents it as a
                // percentage.
                long progress = (long) message.obj;
                activity.installinfo.setText("已安装" + progress + "%,请稍后...");
                break;

            case 1: // 游戏包复制完成
                activity.gameCopied = true;
                activity.installinfo.setVisibility(View.GONE);
                // From now on a tap reruns the checks and the permission request, and a grant
                // restarts both copies.
                activity.tv_reinstall.setOnClickListener(new ReinstallClickListener(this));
                // If the data copy is already done, this is the second completion and the run can
                // finish.
                if (activity.dataCopied) {
                    activity.tv_reinstall.setEnabled(true);
                    activity.tv_reinstall.setText("安装游戏");

                    // Clearing firstrun lets onResume refresh the button text after the installer
                    // returns.
                    activity.firstrun = false;
                    String aiwu2 = activity.getResources().getString(R.string.app_pkg);
                    boolean installed = DialogUtil.isAppInstalled(activity.context, aiwu2);

                    if (installed) {
                        activity.installinfo.setText("您已安装该游戏，要重新安装吗");
                        activity.tv_reinstall.setText("重新安装");
                    }

                    // Makes sure the installer launches once per run, even if both completion
                    // paths reach this point.
                    if (!activity.installStarted) {
                        activity.installStarted = true;
                        String target_sdk = activity.getResources().getString(R.string.app_target_code);
                        // When both the target and the device are O or later, the user must allow
                        // installs from this app; otherwise a dialog sends them to settings and
                        // onActivityResult retries. For example, target 26 on SDK 28 checks first,
                        // while target 25 installs directly.
                        if (Integer.parseInt(target_sdk) >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            boolean canInstall = activity.getPackageManager().canRequestPackageInstalls();
                            if (canInstall) {
                                String fileName = Environment.getExternalStorageDirectory() + "/Android/data/aiwu." + activity.getResources().getString(R.string.app_pkg) + "/apps/25game.apk";
                                DialogUtil.installApk(activity.context, fileName);
                            } else {
                                DialogUtil.showNormalDialog(activity.context, "权限提醒",
                                        "安装应用需要授予未知来源应用安装权限，请去设置中开启权限",
                                        "去设置", new UnknownSourcesListener(activity), "取消", null);

                            }
                        } else {

                            String fileName = Environment.getExternalStorageDirectory() + "/Android/data/aiwu." + activity.getResources().getString(R.string.app_pkg) + "/apps/25game.apk";

                            DialogUtil.installApk(activity.context, fileName);
                        }
                    }
                } else {
                    // The game copy finished first, so the button shows the last data percentage
                    // until code 3 arrives.
                    activity.tv_reinstall.setText("准备数据包中..." + activity.dataProgress + "%");
                }
                break;
            case 2: // 数据包复制进度
                // Stored even while the game copy is still running, so case 1 can show it.
                activity.dataProgress = (long) message.obj;
                // Only shown once the game copy is done and the data copy is still running; before
                // that the button keeps "正在安装...".
                if (activity.gameCopied && !activity.dataCopied) {
                    activity.tv_reinstall.setText("准备数据包中..." + activity.dataProgress + "%");
                }

                break;
            case 3: // 数据包复制完成
                // Same finishing steps as case 1 with the roles swapped; if the game copy is still
                // running, case 1 finishes the run later.
                activity.dataCopied = true;
                if (activity.gameCopied) {
                    activity.tv_reinstall.setEnabled(true);
                    activity.tv_reinstall.setText("安装游戏");

                    activity.firstrun = false;
                    String aiwu = activity.getResources().getString(R.string.app_pkg);
                    boolean installed = DialogUtil.isAppInstalled(activity.context, aiwu);

                    if (installed) {
                        activity.installinfo.setText("您已安装该游戏，要重新安装吗");
                        activity.tv_reinstall.setText("重新安装");
                    }

                    if (!activity.installStarted) {
                        activity.installStarted = true;
                        String target_sdk = activity.getResources().getString(R.string.app_target_code);
                        if (Integer.parseInt(target_sdk) >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            boolean canInstall = activity.getPackageManager().canRequestPackageInstalls();
                            if (canInstall) {
                                String fileName = Environment.getExternalStorageDirectory() + "/Android/data/aiwu." + activity.getResources().getString(R.string.app_pkg) + "/apps/25game.apk";
                                DialogUtil.installApk(activity.context, fileName);
                            } else {
                                DialogUtil.showNormalDialog(activity.context, "权限提醒",
                                        "安装应用需要授予未知来源应用安装权限，请去设置中开启权限",
                                        "去设置", new UnknownSourcesListener(activity), "取消", null);

                            }
                        } else {
                            String fileName = Environment.getExternalStorageDirectory() + "/Android/data/aiwu." + activity.getResources().getString(R.string.app_pkg) + "/apps/25game.apk";

                            DialogUtil.installApk(activity.context, fileName);
                        }
                    }
                }
                break;
        }
    }

    MainHandler(MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }
}
