/*
 * Drives MainActivity under Robolectric through launch, the storage permission answer, the asset
 * copy, the unknown-sources request, the installer intent, reinstalling, link clicks, handler
 * messages and drawing. The StartApp helpers launch with free storage, answer request 1200 and
 * wait for the copy. The shadow package manager's install flag is state that carries between
 * tests, so it is reset before each one, and a test that needs a clean queue of started activities
 * drains it first.
 */
package com.norvinor.appdirectload;

import static com.norvinor.appdirectload.StartApp.answer;
import static com.norvinor.appdirectload.StartApp.awaitCopy;
import static com.norvinor.appdirectload.StartApp.launch;
import static com.norvinor.appdirectload.StartApp.shownDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aiwu.com.raptisoft.SB.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The provider authority and the APK folder checked below are both built from this package
     * name.
     */
    private static final String PKG = "com.raptisoft.SB";

    @Before
    public void installsNotYetAllowed() {
        // Because the default is denial, a finished copy shows the unknown-sources dialog unless a
        // test turns installs on.
        allowInstalls(false); // Robolectric keeps this flag from one test to the next
    }

    /**
     * The copy is expected to place the APK here, and assertInstaller checks this same path inside
     * the content URI.
     */
    private static File apk() {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/aiwu." + PKG + "/apps/25game.apk");
    }

    /**
     * Reads a whole asset so that copied files can be compared with it byte for byte.
     */
    private static byte[] asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    private static void allowInstalls(boolean allowed) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(allowed);
    }

    /**
     * Empties the queue of started activities, so that the next getNextStartedActivity returns
     * only an intent started after this call.
     */
    private static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    /**
     * Registers a package under the game's name, so that the activity's installed check finds the
     * game.
     */
    private static void installGame() {
        PackageInfo game = new PackageInfo();
        game.packageName = PKG;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
    }

    /**
     * Launches with free storage, allows storage (0 means granted) and waits until the copy has
     * re-enabled the button.
     */
    private static MainActivity copied() throws Exception {
        MainActivity activity = launch().get();
        answer(activity, 0);
        awaitCopy(activity);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id that the background was created from, which is compared with
     * R.drawable.success or R.drawable.fail.
     */
    private static int image(ImageView view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * The dialogs use a custom layout, so buttons are found by id in the window's views and
     * clicked there.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getWindow().getDecorView().findViewById(button).performClick();
    }

    /**
     * Checks the installer intent: the URI that FileProvider builds from PKG + ".provider" and the
     * path under the storage root, the APK MIME type, and both flags. It then reads the URI back
     * through the content resolver to prove that the provider serves the copied bytes.
     */
    private static void assertInstaller(Intent intent) throws Exception {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content://" + PKG + ".provider/Android/data/aiwu." + PKG + "/apps/25game.apk", intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(intent.getData())) {
            assertArrayEquals(asset("25game"), in.readAllBytes());
        }
    }

    /**
     * Request code 1200 is the storage request, the same code that answer() replies to.
     */
    @Test
    public void launchShowsGameAndChecksAndAsksForStorage() {
        MainActivity activity = launch().get();
        View screen = activity.getWindow().getDecorView();
        assertEquals("版本：1.0", text(screen, R.id.version));
        assertEquals("包名：" + PKG, text(screen, R.id.packageSize));
        assertEquals("系统4.1以上", text(screen, R.id.sysversion));
        assertEquals("需要空间50.0M", text(screen, R.id.checkSize));
        assertEquals(R.drawable.success, image(activity.sysVersionImag));
        assertEquals(R.drawable.success, image(activity.checkSizeImag));
        assertFalse(activity.tv_reinstall.isEnabled());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1200, request.requestCode);
        assertArrayEquals(activity.listPermissions(), request.requestedPermissions);
    }

    @Test
    public void deniedStorageAsksAgainOrLeavesTheButtonToAsk() {
        MainActivity activity = launch().get();
        answer(activity, -1);
        AlertDialog dialog = shownDialog();
        View view = dialog.getWindow().getDecorView();
        assertEquals("权限提醒", text(view, R.id.dialog_title));
        assertEquals("安装应用需要读写文件权限，请点击允许来继续安装操作", text(view, R.id.dialog_content));
        assertEquals("允许", text(view, R.id.btn_check));
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        click(dialog, R.id.btn_check);
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());

        answer(activity, -1);
        assertEquals("取消", text(shownDialog().getWindow().getDecorView(), R.id.btn_cancel));
        click(shownDialog(), R.id.btn_cancel);
        assertEquals("安装游戏", activity.tv_reinstall.getText().toString());
        assertTrue(activity.tv_reinstall.isEnabled());
        ShadowActivity.PermissionsRequest second = shadowOf(activity).getLastRequestedPermission();
        activity.tv_reinstall.performClick();
        assertNotSame(second, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void failedChecksCannotInstall() {
        // This is built without launch(), so ShadowStatFs reports no free space and the size check
        // fails.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get(); // no free storage
        assertEquals(R.drawable.fail, image(activity.checkSizeImag));
        answer(activity, 0);
        assertEquals("无法安装", activity.tv_reinstall.getText().toString());
    }

    @Test
    public void copyPutsApkAndDataOnExternalStorage() throws Exception {
        MainActivity activity = launch().get();
        answer(activity, 0);
        // Just after storage is allowed, the button shows the installing text, before the copy
        // threads end.
        assertEquals("正在安装...", activity.tv_reinstall.getText().toString());
        awaitCopy(activity);
        assertArrayEquals(asset("25game"), Files.readAllBytes(apk().toPath()));
        // The Android asset folder is copied to the storage root, so its data.txt lands under
        // Android/.
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data.txt");
        assertArrayEquals(asset("Android/data.txt"), Files.readAllBytes(data.toPath()));
        assertEquals("安装游戏", activity.tv_reinstall.getText().toString());
        assertTrue(activity.tv_reinstall.isEnabled());
    }

    @Test
    public void copiedApkGoesToTheInstaller() throws Exception {
        // Installs are allowed, so the copy leads straight to the installer without a dialog.
        allowInstalls(true);
        MainActivity activity = copied();
        assertInstaller(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unknownSourcesPermissionIsAskedForThenInstalls() throws Exception {
        // Installs stay disallowed, so the copy ends on the unknown-sources dialog.
        MainActivity activity = copied();
        AlertDialog dialog = shownDialog();
        View view = dialog.getWindow().getDecorView();
        assertEquals("权限提醒", text(view, R.id.dialog_title));
        assertEquals("安装应用需要授予未知来源应用安装权限，请去设置中开启权限", text(view, R.id.dialog_content));
        assertEquals("去设置", text(view, R.id.btn_check));
        click(dialog, R.id.btn_check);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // Draining stops the settings intent, which is also queued as a started activity, from
        // being seen by the null check below.
        drain(activity);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals(1210, settings.requestCode);

        // A cancelled result starts nothing while installs are still disallowed. After installs
        // are allowed, an OK result on the same request starts the installer.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        allowInstalls(true);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertInstaller(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void reinstallChecksAsksCopiesAgainAndInstalls() throws Exception {
        allowInstalls(true);
        MainActivity activity = copied();
        drain(activity);
        // Appending one byte makes the file size differ from the asset, and a size mismatch is
        // what forces the copy to rewrite it, as DialogUtilTest shows. The byte check below
        // confirms the rewrite.
        try (FileOutputStream out = new FileOutputStream(apk(), true)) {
            out.write('x');
        }
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        activity.tv_reinstall.performClick();
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        answer(activity, 0);
        awaitCopy(activity);
        assertArrayEquals(asset("25game"), Files.readAllBytes(apk().toPath()));
        assertInstaller(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backInTheAppOffersReinstallOfAnInstalledGame() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        answer(activity, 0);
        awaitCopy(activity);
        installGame();
        // Pausing and resuming makes the activity pick up the newly installed game and switch to
        // the reinstall state.
        controller.pause().resume();
        assertEquals(View.GONE, activity.installinfo.getVisibility());
        assertEquals("重新安装", activity.tv_reinstall.getText().toString());
    }

    @Test
    public void linksOpenSiteAndMarket() {
        MainActivity activity = launch().get();
        drain(activity);
        activity.findViewById(R.id.moregame).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://m.gamesite.example/", site.getDataString());
        activity.findViewById(R.id.downbox).performClick();
        assertEquals("https://m.gamesite.example/Market.html", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void dialogButtonsCallThenDismissAndBackDismisses() throws Exception {
        MainActivity activity = launch().get();
        // After a denial, the allow button runs its action and then dismisses the dialog.
        answer(activity, -1);
        click(shownDialog(), R.id.btn_check);
        assertNull(shownDialog());

        answer(activity, -1);
        // The back key alone dismisses the dialog.
        shownDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(shownDialog());

        // With installs disallowed, the unknown-sources dialog shows a visible cancel button.
        answer(activity, 0);
        awaitCopy(activity);
        View unknownSources = shownDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, unknownSources.findViewById(R.id.btn_cancel).getVisibility());
        click(shownDialog(), R.id.btn_cancel); // no listener: only dismisses
        assertNull(shownDialog());
        assertTrue(activity.tv_reinstall.isEnabled());
    }

    @Test
    public void copyProgressAndInstalledGameShowOnTheScreen() {
        MainActivity activity = launch().get();
        // Message 0 writes its percent into installinfo. Message 2 carries a preparation percent
        // that message 1 shows, so 30 followed by 1 gives "准备数据包中...30%". Once that text is shown,
        // message 2 with 60 updates it directly. Message 3 shows the reinstall state when the game
        // is installed.
        activity.handler.handleMessage(Message.obtain(activity.handler, 0, 42L));
        assertEquals("已安装42%,请稍后...", activity.installinfo.getText().toString());
        activity.handler.handleMessage(Message.obtain(activity.handler, 2, 30L));
        activity.handler.handleMessage(Message.obtain(activity.handler, 1));
        assertEquals("准备数据包中...30%", activity.tv_reinstall.getText().toString());
        activity.handler.handleMessage(Message.obtain(activity.handler, 2, 60L));
        assertEquals("准备数据包中...60%", activity.tv_reinstall.getText().toString());
        installGame();
        activity.handler.handleMessage(Message.obtain(activity.handler, 3));
        assertEquals("重新安装", activity.tv_reinstall.getText().toString());
        assertEquals("您已安装该游戏，要重新安装吗", activity.installinfo.getText().toString());
    }

    @Test
    public void permissionResultRoutesByCodeAndAnswer() {
        MainActivity activity = launch().get();
        // An unknown request code returns false. Code 1200 with an empty result array returns true
        // and starts installing, just as a grant does.
        assertFalse(activity.permissionHelper.onRequestPermissionsResult(1, new int[]{0, 0}));
        assertTrue(activity.permissionHelper.onRequestPermissionsResult(1200, new int[0]));
        assertEquals("正在安装...", activity.tv_reinstall.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void viewsDrawHeaderAndButtonBorder() {
        MainActivity activity = launch().get();
        View header = (View) activity.findViewById(R.id.version).getParent();
        Bitmap shape = draw(header);
        // The header's bottom-left corner is filled and its bottom-right corner is transparent.
        // After a re-layout to a quarter of the height, the transparent corner moves with the new
        // bounds.
        assertEquals(Color.parseColor("#4fc1e9"), shape.getPixel(2, shape.getHeight() - 2));
        assertEquals(Color.TRANSPARENT, shape.getPixel(shape.getWidth() - 2, shape.getHeight() - 2));
        header.measure(View.MeasureSpec.makeMeasureSpec(header.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(header.getHeight() / 4, View.MeasureSpec.EXACTLY));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        Bitmap resized = draw(header);
        assertEquals(Color.TRANSPARENT, resized.getPixel(resized.getWidth() - 2, resized.getHeight() - 2));

        activity.tv_reinstall.setEnabled(true);
        activity.tv_reinstall.setPressed(true);
        draw(activity.tv_reinstall); // the first draw installs the pressed background
        Bitmap pressed = draw(activity.tv_reinstall);
        // Pressed and enabled, the button's top edge and left edge are drawn in the border color,
        // and its text turns white.
        assertEquals(Color.parseColor("#4fc1e9"), pressed.getPixel(pressed.getWidth() / 2, 4));
        assertEquals(Color.parseColor("#4fc1e9"), pressed.getPixel(10, pressed.getHeight() / 2));
        assertEquals(Color.WHITE, activity.tv_reinstall.getCurrentTextColor());

        activity.tv_reinstall.setPressed(false);
        activity.tv_reinstall.setEnabled(false);
        Bitmap disabled = draw(activity.tv_reinstall);
        // Disabled, both the border and the text use the grey color.
        assertEquals(Color.parseColor("#d7d7d7"), disabled.getPixel(disabled.getWidth() / 2, 4));
        assertEquals(Color.parseColor("#d7d7d7"), activity.tv_reinstall.getCurrentTextColor());
    }

    private static Bitmap draw(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
