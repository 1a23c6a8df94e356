/*
 * Static helpers for handling APK files and dialogs. installApk hands a stored APK to the system
 * installer. copyAssets copies a bundled asset file or asset directory tree onto storage and
 * reports progress through a DownloadListener. getAvailableStorage and isAppInstalled answer
 * questions about free space and installed packages. showNormalDialog builds a two-button dialog
 * from a custom layout; its buttons and back key are handled by the package-private listener
 * classes, which call the caller's DialogInterface listeners and dismiss the dialog. isEmpty is
 * the null-or-empty test that several of these methods share.
 */
package com.norvinor.appdirectload.Util;

import aiwu.com.raptisoft.SB.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvinor.appdirectload.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class DialogUtil {

    /**
     * Returns true only after starting the installer activity. It returns false without starting
     * anything for an empty path, a missing path, a directory or a zero-length file.
     */
    public static boolean installApk(Context context, String apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!isEmpty(apkFile)) {
            File file = new File(apkFile);
            if (file.exists()) {
                if (file.isFile()) {
                    if (file.length() > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本是否在7.0以上
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            //参数1 上下文, 参数2 Provider主机地址, 参数3  共享的文件
                            Uri apkUri = FileProvider.getUriForFile(context, context.getResources().getString(R.string.app_pkg) + ".provider", file);
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri.parse("file://" + apkFile), "application/vnd.android.package-archive");
                        }
                        // addFlags keeps the read grant set above; NEW_TASK is required when
                        // context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Only null and "" count as empty; a string of spaces does not.
     */
    public static boolean isEmpty(String str) {
        if (str == null || str.length() <= 0)
            return true;
        return false;
    }

    /**
     * An asset path that lists no children is copied as a single file; otherwise the directory
     * branch recurses into each child. Every exception is caught and printed, so the caller gets
     * no failure signal.
     */
    public static void copyAssets(Context context, String assetDir, String dir, boolean underStorageRoot, DownloadListener downloadListener) {
        try {
            String[] files = context.getAssets().list(assetDir);
            if (files.length == 0) {
                InputStream is = null;
                FileOutputStream fos;
                is = context.getAssets().open(assetDir);
                // available() is taken as the asset's total size. It is both the divisor for
                // progress and the size an existing copy must match.
                int length = is.available();
                // Reads up to 1,024,000 bytes at a time.
                byte[] buffer = new byte[1024 * 1000];
                File file = new File(dir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Example: dir "/x/d" and assetDir "game" give "/x/d/game.apk".
                String apkPath = dir + File.separator + assetDir + ".apk";
                // With underStorageRoot the target is the asset path under the external storage
                // root, without the .apk suffix.
                if (underStorageRoot) apkPath = Environment.getExternalStorageDirectory() + File.separator + assetDir;
                File apkFile = new File(apkPath);
                if (!apkFile.exists()) {
                    apkFile.createNewFile();
                    fos = new FileOutputStream(apkFile);
                    while (true) {
                        int count = is.read(buffer);
                        if (count == -1)
                            break;
                        fos.write(buffer, 0, count);
                        if (downloadListener != null) {
                            // Each write goes straight to the file, so length() is the number of
                            // bytes copied so far. With length 2,048,000 and full reads, the first
                            // chunk reports onProgress(50) and the second reaches 100 and calls
                            // onFinish.
                            long progress = (apkFile.length() * 100) / length;
                            if (progress < 100) downloadListener.onProgress(progress);
                            else downloadListener.onFinish();
                        }
                    }
                } else {
                    long curApkLength = apkFile.length();
                    // A target that is already as long as the asset counts as complete: nothing is
                    // copied and only onFinish is reported.
                    if (curApkLength == length) {
                        if (downloadListener != null) downloadListener.onFinish();
                        is.close();
                        return;
                    } else {
                        // A file of any other size is rewritten from the start, because
                        // FileOutputStream truncates it on open.
                        fos = new FileOutputStream(apkFile);
                        while (true) {
                            int count = is.read(buffer);
                            if (count == -1)
                                break;
                            fos.write(buffer, 0, count);
                            if (downloadListener != null) {
                                long progress = (apkFile.length() * 100) / length;
                                if (progress < 100) downloadListener.onProgress(progress);
                                else downloadListener.onFinish();
                            }
                        }
                    }
                }
                fos.flush();
                is.close();
                fos.close();
            } else {
                // asset directories are always mirrored under external storage
                dir = Environment.getExternalStorageDirectory() + File.separator + assetDir;
                File dirFile = new File(dir);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                // Each child keeps its full relative asset path, so nested directories repeat this
                // branch. The children report progress only; the directory reports onFinish once,
                // after its last child.
                DownloadListener childListener = downloadListener == null ? null : new DownloadListener() {
                    @Override
                    public void onProgress(long progress) {
                        downloadListener.onProgress(progress);
                    }

                    @Override
                    public void onFinish() {
                    }
                };
                for (String file : files)
                    copyAssets(context, assetDir + File.separator + file, dir, underStorageRoot, childListener);
                // Runs after every child has returned, because the recursion is synchronous.
                if (downloadListener != null) downloadListener.onFinish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the bytes free on the data partition; for example, 1,000 available blocks of 4,096
     * bytes give 4,096,000. Both factors are longs, so the product is computed in long arithmetic.
     */
    public static long getAvailableStorage() {
        File root = Environment.getDataDirectory();
        StatFs sf = new StatFs(root.getPath());
        long blockSize = sf.getBlockSize();
        long availableBlocks = sf.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Empty names return false without a lookup. GET_UNINSTALLED_PACKAGES also matches packages
     * that were removed but kept their data.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (isEmpty(packageName))
            return false;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * normal dialog
     */
    public static void showNormalDialog(Context context, String title, String message,
                                        String checkText, DialogInterface.OnClickListener checkListener,
                                        String cancelText, DialogInterface.OnClickListener cancelListener) {
        // Inflated with no parent because the layout becomes the dialog window's content further
        // down.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = layoutInflater.inflate(R.layout.layout_dialog_normal, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog = builder.create();
        // The window content is replaced only after show(), once AlertDialog has installed its own
        // layout.
        dialog.show();
        // Touching outside the dialog cancels it; the back key is handled by DismissKeyListener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(new DismissKeyListener());
        TextView titleTv = alertLayout.findViewById(R.id.dialog_title);
        titleTv.setText(title);
        TextView messageTv = alertLayout.findViewById(R.id.dialog_content);
        // Lets long messages scroll inside the TextView.
        messageTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        messageTv.setText(message);
        Button checkBtn = alertLayout.findViewById(R.id.btn_check);
        Button cancelBtn = alertLayout.findViewById(R.id.btn_cancel);
        // A null or empty label hides its button with GONE, so the button takes no space.
        if (!isEmpty(checkText)) {
            checkBtn.setVisibility(View.VISIBLE);
            checkBtn.setText(checkText);
            checkBtn.setOnClickListener(new ConfirmClickListener(checkListener, dialog));
        } else {
            checkBtn.setVisibility(View.GONE);
        }
        if (!isEmpty(cancelText)) {
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setText(cancelText);
            // Without a listener the cancel button only dismisses the dialog.
            if (cancelListener != null) {
                cancelBtn.setOnClickListener(new CancelClickListener(cancelListener, dialog));
            } else {
                cancelBtn.setOnClickListener(new DismissClickListener(dialog));
            }
        } else {
            cancelBtn.setVisibility(View.GONE);
        }
        dialog.getWindow().setContentView(alertLayout);
    }
}
