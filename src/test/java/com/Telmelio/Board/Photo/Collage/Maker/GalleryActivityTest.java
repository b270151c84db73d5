/*
 * Robolectric tests of the photo picker. Photos are written to DCIM with set ages, the picker is
 * opened with the intent the editor starts it with, and cells of its grid are clicked. The tests
 * check the order and count of the returned paths, the limits on how many may be picked, native
 * ads among the photos, and closing without the permission.
 */
package com.Telmelio.Board.Photo.Collage.Maker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.models.CMSAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.crosswall.photo.pick.views.CustomPickPhotoView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Before
    public void storageWithPermission() {
        // Also run directly by other tests as their storage setup, so it has to stay public and
        // take no arguments.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivityTest.STORAGE);
    }

    /** Photos on external storage, the first one the oldest. */
    public static List<String> photos(int count) throws Exception {
        List<String> paths = new ArrayList<String>();
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM");
        folder.mkdirs();
        for (int i = 0; i < count; i++) {
            // Even indexes get .jpg names and odd ones .png; the bytes are a 400 by 300 JPEG
            // either way.
            File photo = new File(folder, "photo" + i + (i % 2 == 0 ? ".jpg" : ".png"));
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Ages of 1,000,000 ms times i + 1 make photo0 the oldest; with three photos, photo2
            // at 3,000,000 ms is the newest.
            photo.setLastModified(1000000L * (i + 1));
            paths.add(photo.getAbsolutePath());
        }
        return paths;
    }

    /** The picker, with the intent that the editor starts it with. */
    static GalleryActivity open() {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // Setting up the editor starts the picker for a result, and the gallery is built from that
        // same intent; idling then lets the grid fill.
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    static ViewGroup cell(Activity gallery, int position) {
        RecyclerView grid = gallery.findViewById(R.id.gridGallery);
        // Only positions the RecyclerView has laid out have a view holder; others give null.
        return (ViewGroup) grid.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void pick(Activity gallery, int... positions) {
        for (int position : positions) {
            cell(gallery, position).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pickedPhotosGoBackInPickOrder() throws Exception {
        List<String> paths = photos(3);
        // A non-image file on storage must not appear: the grid counts only the three photos.
        new File(Environment.getExternalStorageDirectory(), "notes.txt").createNewFile();
        GalleryActivity gallery = open();
        RecyclerView grid = gallery.findViewById(R.id.gridGallery);
        assertEquals(3, grid.getAdapter().getItemCount());

        // Newest first: position 0 is the last photo written.
        pick(gallery, 2, 1, 0, 1);
        // Positions 2, 1 and 0 pick photo0, photo1 and photo2, and tapping 1 again drops photo1.
        // So cell 0 shows the selected box, cell 1 the empty one, and OK returns photo0 then
        // photo2 in pick order.
        ImageView checkbox = (ImageView) cell(gallery, 0).getChildAt(1);
        assertEquals(R.drawable.checkbox_selected, shadowOf(checkbox.getDrawable()).getCreatedFromResId());
        checkbox = (ImageView) cell(gallery, 1).getChildAt(1);
        assertEquals(R.drawable.checkbox_up, shadowOf(checkbox.getDrawable()).getCreatedFromResId());

        MainActivityTest.tap(gallery.findViewById(R.id.okBtn));
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertArrayEquals(new String[]{paths.get(0), paths.get(2)},
                shadowOf(gallery).getResultIntent().getStringArrayExtra("all_path"));
    }

    @Test
    public void okWithNoneAndAPickPastTheMostAreRefusedAndAdsStandBetweenThePhotos() throws Exception {
        photos(9);
        GalleryActivity gallery = open();
        // OK with nothing picked keeps the picker open and shows the minimum toast.
        MainActivityTest.tap(gallery.findViewById(R.id.okBtn));
        assertFalse(gallery.isFinishing());
        assertEquals(gallery.getString(R.string.min_photo_alert), ShadowToast.getTextOfLatestToast());

        // Six picks are taken; the seventh shows the maximum toast instead.
        pick(gallery, 0, 1, 2, 3, 4, 5, 6);
        assertEquals(gallery.getString(R.string.max_photo_alert), ShadowToast.getTextOfLatestToast());

        // Ads follow every three rows of photos, in the settings' colour; the picks stay.
        CustomPickPhotoView grid = gallery.findViewById(R.id.gridGallery);
        // One ad among nine photos gives ten items, with the ad at position 9 right after the
        // ninth photo. Its text is the title and button joined by a newline, in white from the
        // FFFFFF colour setting.
        grid.refreshNativeAds(new ArrayList<CMSAd>(Arrays.asList(new CMSAd("Ad", "Open", null))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, grid.getAdapter().getItemCount());
        TextView ad = (TextView) grid.findViewHolderForAdapterPosition(9).itemView;
        assertEquals("Ad\nOpen", ad.getText().toString());
        assertEquals(Color.WHITE, ad.getCurrentTextColor());
        MainActivityTest.tap(gallery.findViewById(R.id.okBtn));
        // Adding ads keeps the six picks, which OK still returns.
        assertEquals(6, shadowOf(gallery).getResultIntent().getStringArrayExtra("all_path").length);
    }

    @Test
    public void withoutTheStoragePermissionThePickerCloses() {
        // Without the permission, the picker finishes as soon as it is set up.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(MainActivityTest.STORAGE);
        assertTrue(open().isFinishing());
    }
}
