/*
 * Tests DialogUtil's asset copy, install and lookup guards, and dialog buttons against the
 * Robolectric application. copyOver first writes a given file where the copy will go and then
 * records the listener calls in order, so the tests can see whether an existing file is kept or
 * rewritten and how often finish is called.
 */
package com.norvinor.appdirectload.Util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import aiwu.com.raptisoft.SB.R;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.norvinor.appdirectload.listener.DownloadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private byte[] asset() throws Exception {
        try (InputStream in = context.getAssets().open("25game")) {
            return in.readAllBytes();
        }
    }

    /**
     * The flag is false for this single asset and true in the folder test below.
     */
    private List<String> copyOver(File dir, byte[] old) throws Exception {
        dir.mkdirs();
        Files.write(new File(dir, "25game.apk").toPath(), old);
        List<String> calls = new ArrayList<>();
        DialogUtil.copyAssets(context, "25game", dir.getPath(), false, new DownloadListener() {
            @Override
            public void onProgress(long progress) {
                calls.add("progress " + progress);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        return calls;
    }

    @Test
    public void copyKeepsACompleteFileAndRewritesOneOfAnotherSize() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "apps");
        // An all-zero file of the asset's length is kept unchanged, and finish is the only call,
        // with no progress. A file 5 bytes longer is rewritten with the asset's bytes, yet still
        // reports only finish.
        byte[] sameSize = new byte[asset().length];
        assertEquals(List.of("finish"), copyOver(dir, sameSize));
        assertArrayEquals(sameSize, Files.readAllBytes(new File(dir, "25game.apk").toPath()));

        assertEquals(List.of("finish"), copyOver(dir, new byte[asset().length + 5]));
        assertArrayEquals(asset(), Files.readAllBytes(new File(dir, "25game.apk").toPath()));
    }

    @Test
    public void folderCopyFinishesOnceAfterItsLastFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android");
        List<Integer> filesAtFinish = new ArrayList<>();
        // The target is the folder's parent, so the Android asset folder lands at the storage
        // root's Android. onFinish must run exactly once, and only after both files exist.
        DialogUtil.copyAssets(context, "Android", dir.getParent(), true, new DownloadListener() {
            @Override
            public void onProgress(long progress) {
            }

            @Override
            public void onFinish() {
                filesAtFinish.add(dir.list().length);
            }
        });
        assertEquals(List.of(2), filesAtFinish);
    }

    @Test
    public void installAndLookupRefuseMissingEmptyOrUnnamed() throws Exception {
        File empty = new File(Environment.getExternalStorageDirectory(), "empty.apk");
        empty.createNewFile();
        // An empty file, a missing path and an empty package name are all refused with false.
        assertFalse(DialogUtil.installApk(context, empty.getPath()));
        assertFalse(DialogUtil.installApk(context, empty.getPath() + ".missing"));
        assertFalse(DialogUtil.isAppInstalled(context, ""));
    }

    @Test
    public void dialogShowsOnlyButtonsWithText() {
        // An empty button text and null texts leave both buttons hidden.
        DialogUtil.showNormalDialog(context, "title", "message", "", null, null, null);
        View view = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertEquals(View.GONE, view.findViewById(R.id.btn_check).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.btn_cancel).getVisibility());
    }
}
