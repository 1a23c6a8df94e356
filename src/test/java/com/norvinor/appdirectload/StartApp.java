package com.norvinor.appdirectload;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Starts the app with Robolectric as its host (mvn -q test -Dtest=StartApp): the device gets free
 * storage, MainActivity is created, started and resumed, the user allows storage, the copy runs,
 * and what the screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static ShadowActivity.PermissionsRequest printedRequest;

    /** Gives the device 400M of free storage, then launches MainActivity. */
    static ActivityController<MainActivity> launch() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Answers the storage permission request as the user would: 0 allows, -1 denies. */
    static void answer(MainActivity activity, int result) {
        activity.onRequestPermissionsResult(1200, activity.listPermissions(), new int[]{result, result});
    }

    /** Lets the copy threads run until the install button is enabled again. */
    static void awaitCopy(MainActivity activity) throws InterruptedException {
        for (int i = 0; i < 500 && !activity.tv_reinstall.isEnabled(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The dialog that is up, or null. */
    static AlertDialog shownDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void start() throws InterruptedException {
        MainActivity activity = launch().get();
        print("launch", activity);
        answer(activity, 0);
        print("storage allowed", activity);
        awaitCopy(activity);
        print("copy done", activity);
    }

    private static void print(String step, MainActivity activity) {
        System.out.println("== " + step);
        printTexts(activity.getWindow().getDecorView());
        AlertDialog dialog = shownDialog();
        if (dialog != null) {
            System.out.println("-- dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != printedRequest) {
            printedRequest = request;
            System.out.println("-- asks for: " + String.join(", ", request.requestedPermissions));
        }
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("-- started: " + i.getAction() + " " + i.getData() + " " + i.getType());
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText() + (view.isEnabled() ? "" : " (disabled)"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
