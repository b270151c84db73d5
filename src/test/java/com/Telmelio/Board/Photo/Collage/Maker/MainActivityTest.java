/*
 * Robolectric tests of the start screen: launching it, the settings it loads, the gallery button
 * under each storage and permission state, back, and a few public helpers of Constants,
 * MainActivity and MasterActivity. Each test mounts external storage first. The permission is
 * granted or denied per test, and onRequestPermissionsResult and activity results are fed in by
 * hand.
 */
package com.Telmelio.Board.Photo.Collage.Maker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.dorririx.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The storage permission the gallery button requests, also granted and denied by
     * GalleryActivityTest.
     */
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Before
    public void mountStorage() {
        // Other storage states are set inside the test that needs them, after this runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static MainActivity launch() throws Exception {
        // StartApp's launch builds the activity; the cast holds as long as it builds a
        // MainActivity.
        return (MainActivity) StartApp.launch().get();
    }

    /** Touched down, then up, as a finger does. */
    public static void tap(View view) {
        // Both events sit at (1, 1) with time 0. A view performs its click from ACTION_UP by
        // posting it, so the main looper is idled for the click to run.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(AlertDialog dialog, int button) {
        // Idles the main looper, so what the button's listener posts runs before the test checks.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsFromTheLauncherWithTitleAndGalleryButtonAndLoadsShippedSettings() throws Exception {
        // After launch the loading overlay is gone, and values from the shipped settings file are
        // in Constants.
        MainActivity main = launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.titleI).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.galeryI).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.loadingContainerR).getVisibility());
        assertEquals("YES", Constants.getInstance().getValue("systemShare"));
        assertEquals("YES", Constants.getInstance().getValue("enableNativeInFooterOnEditor"));
        assertEquals("FFFFFF", Constants.getInstance().getValue("nativeAdsTextColorInGallery"));

        // Loaded once a process: a second start does not read the file again.
        Constants.getInstance().putValue("systemShare", "NO");
        launch();
        assertEquals("NO", Constants.getInstance().getValue("systemShare"));
        // Restores YES for the tests that follow.
        Constants.getInstance().putValue("systemShare", "YES");
    }

    @Test
    public void galleryButtonWithStorageGrantedOpensTheEditor() throws Exception {
        // With the permission already granted, the tap starts the editor without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity main = launch();
        tap(main.findViewById(R.id.galeryI));
        assertEquals(EditorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryButtonAsksForStorageThenOpensTheEditorOrExplainsADenial() throws Exception {
        MainActivity main = launch();
        tap(main.findViewById(R.id.galeryI));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The request uses code 102; a granted result for that code starts the editor.
        assertEquals(102, request.requestCode);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(request.requestedPermissions));
        main.onRequestPermissionsResult(102, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(EditorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Denied while Android would ask again: the dialog's Yes asks again.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        tap(main.findViewById(R.id.galeryI));
        main.onRequestPermissionsResult(102, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The rationale dialog's positive button makes a new request, so the last request is a
        // different object than before.
        assertEquals(main.getString(R.string.permission_storage), shadowOf(dialog).getMessage().toString());
        request = shadowOf(main).getLastRequestedPermission();
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertNotSame(request, shadowOf(main).getLastRequestedPermission());

        // Denied for good: Go to settings opens the app's details screen.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        main.onRequestPermissionsResult(102, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Without a rationale the dialog offers settings, and its positive button opens this app's
        // details screen for a result, again under 102.
        assertEquals(main.getString(R.string.permission_storage_save_settings), shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + main.getPackageName(), settings.intent.getDataString());
        assertEquals(102, settings.requestCode);

        // Back from there with the permission: the editor opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The result code is CANCELED, yet the editor opens, so the permission itself, now
        // granted, decides.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(EditorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryButtonWithStorageNotMountedNamesTheState() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        MainActivity main = launch();
        tap(main.findViewById(R.id.galeryI));
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The message is the string with the storage state appended, here unmounted, and nothing
        // is started.
        assertEquals(main.getString(R.string.external_storage_message) + Environment.MEDIA_UNMOUNTED, message);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backOnTheStartScreenLeavesTheApp() throws Exception {
        MainActivity main = launch();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void publicCallsListDrawablesFindResourcesAndTellTheConnection() throws Exception {
        MainActivity main = launch();
        ArrayList<Integer> pins = new ArrayList<Integer>();
        // listRaw collects the drawables named pin1, pin2 and pin3 in that order, putting their
        // names into Constants' names and their ids into the list given.
        Constants.getInstance().listRaw("pin", main, pins);
        assertEquals(Arrays.asList("pin1", "pin2", "pin3"), Constants.getInstance().names);
        assertEquals(Arrays.asList(R.drawable.pin1, R.drawable.pin2, R.drawable.pin3), pins);
        assertEquals(R.drawable.bg, main.getRes("bg"));
        // getRes returns a drawable's id by name, and 0 when no resource has that name.
        assertEquals(0, main.getRes("nothing"));

        // Robolectric's default active network counts as online; clearing it makes isOnline false.
        assertTrue(MasterActivity.isOnline(main));
        shadowOf((ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(MasterActivity.isOnline(main));
    }
}
