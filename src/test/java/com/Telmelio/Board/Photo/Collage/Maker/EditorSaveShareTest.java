/*
 * Robolectric tests of the editor's save, wallpaper, share and back paths, each on a collage of
 * two photos on mounted storage with the storage permission granted. They click the editor's
 * buttons and the items of the dialogs those open, then check files in the app's external folder,
 * started intents, toasts and the wallpaper.
 */
package com.Telmelio.Board.Photo.Collage.Maker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.dorririx.Constants;
import com.vallaTor.EditorCollageTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EditorSaveShareTest {

    EditorActivity editor;
    File folder;

    @Before
    public void collage() throws Exception {
        // Reuses the gallery test's setup, so storage is mounted and the permission granted before
        // the editor starts.
        new GalleryActivityTest().storageWithPermission();
        editor = EditorCollageTest.editorWith(GalleryActivityTest.photos(2).toArray(new String[0]));
        // The same folder AndroidFileIO writes to: external storage plus the package name.
        folder = new File(Environment.getExternalStorageDirectory(), editor.getPackageName());
    }

    /** Taps the item of the dialog that the button opens. */
    void choose(int button, int item) {
        editor.findViewById(button).performClick();
        // The button opens a list dialog; idling the main looper runs what the item's click posts,
        // so its effects can be checked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saveToGalleryWritesAJpegForTheMediaScannerAndBackThenLeaves() {
        // Item 0 saves: one non-empty JPEG, passed to the media scanner, and the saved toast.
        // After a save, back finishes the editor at once.
        choose(R.id.saveI, 0);
        File[] saved = folder.listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        assertEquals(editor.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void wallpaperComesFromTheCropOrElseFromTheWholeCollage() throws Exception {
        // Item 1 asks for a crop with request code 555, with its output going to Background.jpg.
        choose(R.id.saveI, 1);
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(555, crop.requestCode);
        File background = new File(folder, "Background.jpg");
        assertEquals(Uri.fromFile(background), crop.intent.getParcelableExtra("output"));
        // No crop runs here, so the test writes the cropped file itself. Its 1100 pixels differ
        // from the screen's 1080 (360dp at xxhdpi's factor of three), so the width shows the
        // wallpaper came from the file.
        try (FileOutputStream out = new FileOutputStream(background)) {
            Bitmap.createBitmap(1100, 1100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", "cropped"));
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(editor)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(1100, wallpaper.getWidth());

        // No crop activity: the collage, stretched to the screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, no activity handles the crop intent, so this pick falls back
        // to the whole collage.
        choose(R.id.saveI, 1);
        wallpaper = shadowOf(WallpaperManager.getInstance(editor)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(editor.getResources().getDisplayMetrics().widthPixels, wallpaper.getWidth());
        assertEquals(editor.getResources().getDisplayMetrics().heightPixels, wallpaper.getHeight());
    }

    @Test
    public void shareThroughTheChooserCarriesThePictureMessageAndLink() {
        // YES sends the share button straight to the system chooser, whose EXTRA_INTENT is the
        // ACTION_SEND built by ShareManager.
        Constants.getInstance().putValue("systemShare", "YES");
        editor.findViewById(R.id.shareI).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream URI points at a written, non-empty picture file.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(editor.getString(R.string.message)));
        // The text starts with the message string and ends with a link to this package's details.
        assertTrue(text.endsWith("details?id=" + editor.getPackageName()));
    }

    @Test
    public void shareToOneAppSendsToItOrSaysItIsMissing() {
        Constants.getInstance().putValue("systemShare", "NO");
        // With NO, the button opens a dialog whose item 2 targets one app. While that app isn't
        // installed, only ShareManager's toast appears and no activity starts.
        choose(R.id.shareI, 2);
        assertEquals("The app to share with is not installed", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(editor).getNextStartedActivity());

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Once the package is installed, the same pick sends to it directly.
        shadowOf(editor.getPackageManager()).installPackage(instagram);
        choose(R.id.shareI, 2);
        Intent send = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.instagram.android", send.getPackage());
        // Put back to YES, the value the shipped settings give.
        Constants.getInstance().putValue("systemShare", "YES");
    }

    @Test
    public void backWithAnUnsavedCollageAsksFirst() {
        // Back on an unsaved collage shows the exit dialog: the negative button keeps the editor
        // open, and the positive one finishes it.
        editor.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.exitDialog), shadowOf(dialog).getMessage().toString());
        MainActivityTest.click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        MainActivityTest.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
    }
}
