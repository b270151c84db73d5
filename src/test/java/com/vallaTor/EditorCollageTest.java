/*
 * Drives EditorActivity under Robolectric. At start the editor asks the gallery for a result. Some
 * tests answer that request directly with paths through editorWith; one runs a real
 * GalleryActivity and passes its result back. The private images list of PhotoSortrView is read by
 * reflection, so each test can check where every Img is placed and how it is scaled, turned or
 * removed. The touch helpers build multi-pointer MotionEvents from x, y pairs to drag, pinch and
 * turn a photo.
 */
package com.vallaTor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.Telmelio.Board.Photo.Collage.Maker.EditorActivity;
import com.Telmelio.Board.Photo.Collage.Maker.GalleryActivity;
import com.Telmelio.Board.Photo.Collage.Maker.GalleryActivityTest;
import com.Telmelio.Board.Photo.Collage.Maker.MainActivityTest;
import com.Telmelio.Board.Photo.Collage.Maker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EditorCollageTest {

    @Before
    public void storageWithPermission() {
        // Runs GalleryActivityTest's storage setup before each test. GalleryActivityTest.photos
        // and GalleryActivity are then used on top of that storage.
        new GalleryActivityTest().storageWithPermission();
    }

    /** The editor, focused, given these photos as the gallery's result. */
    public static EditorActivity editorWith(String... paths) {
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class).setup();
        controller.windowFocusChanged(true);
        EditorActivity editor = controller.get();
        // This is the gallery request the editor starts during setup.
        Intent gallery = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Also takes the next entry off the plain started-activities queue, so it is not left
        // there for later reads.
        shadowOf(editor).getNextStartedActivity();
        // Answers the request as the gallery would: RESULT_OK with the paths as a String array
        // under "all_path".
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("all_path", paths));
        // Runs the work the result posted to the main thread, so the photos are in place before
        // the editor is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @SuppressWarnings("unchecked")
    static List<PhotoSortrView.Img> images(EditorActivity editor) throws Exception {
        // Reads the field by name. Renaming the "images" field in PhotoSortrView breaks every test
        // that calls this helper.
        Field images = PhotoSortrView.class.getDeclaredField("images");
        images.setAccessible(true);
        // The view with id imageI is the PhotoSortrView. This returns the view's own list, not a
        // copy, so later adds and removals show up in it.
        return (List<PhotoSortrView.Img>) images.get(editor.findViewById(R.id.imageI));
    }

    /** One event of fingers at these x, y pairs; the finger at index changes. */
    static void touch(View view, int action, int index, float... xy) {
        // xy holds pairs, so the pointer count is half its length. A trailing odd value is
        // ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Each pointer id equals its index, so a finger keeps the same id across events.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The pointer index is shifted into the action. For example, ACTION_POINTER_DOWN with
        // index 1 names the second finger. The trailing arguments are metaState, buttonState,
        // xPrecision, yPrecision, deviceId, edgeFlags, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static void tapAt(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, 0, x, y);
        touch(view, MotionEvent.ACTION_UP, 0, x, y);
    }

    static int removeIcon(EditorActivity editor) {
        // Robolectric records the resource id a drawable was created from. The tests read
        // remove_btn as "a photo is selected" and remove_btnsel as "nothing is selected".
        return shadowOf(((ImageView) editor.findViewById(R.id.removeI)).getDrawable()).getCreatedFromResId();
    }

    static void clickListItem(EditorActivity editor, int position) {
        // The list must be laid out first, because findViewHolderForAdapterPosition gives null for
        // a position that has no bound holder.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = editor.findViewById(R.id.bgListViewH);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void pickedPhotosArePlacedThenDraggedPinchedAndTurned() throws Exception {
        List<String> paths = GalleryActivityTest.photos(2);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The editor asks for the gallery with request code 200.
        assertEquals(200, request.requestCode);
        // The real gallery is started with the editor's own request intent, so it runs with
        // whatever extras the editor put in that intent.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, request.intent).setup().get();
        GalleryActivityTest.pick(gallery, 0, 1);
        MainActivityTest.tap(gallery.findViewById(R.id.okBtn));
        // Passes the gallery's own result code and intent back to the editor, as Android would.
        shadowOf(editor).receiveResult(request.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

        List<PhotoSortrView.Img> images = images(editor);
        assertEquals(2, images.size());
        View collage = editor.findViewById(R.id.imageI);
        // Index 1 is the last photo placed, which the next test treats as the one on top.
        PhotoSortrView.Img photo = images.get(1);
        // These values are kept before the unload, so the reload can be compared with them.
        float x = photo.getCenterX(), y = photo.getCenterY(), scale = photo.getScaleX();
        assertTrue(photo.getDrawable() != null && photo.getMaxX() > photo.getMinX());
        // Unloaded and loaded again, the photo comes back where it was.
        ((PhotoSortrView) collage).unloadImages();
        ((PhotoSortrView) collage).loadImages();
        assertTrue(photo.getDrawable() != null && photo.getCenterX() == x);

        // One finger drags; a move past the screen is refused and the photo stays.
        touch(collage, MotionEvent.ACTION_DOWN, 0, x, y);
        touch(collage, MotionEvent.ACTION_MOVE, 0, x + 20, y + 30);
        // A move of 5000 px to the left would put the centre off the screen. It is refused, so the
        // centre stays at the previous move's x + 20.
        touch(collage, MotionEvent.ACTION_MOVE, 0, x - 5000, y);
        assertEquals(x + 20, photo.getCenterX(), 0.01);
        assertEquals(y + 30, photo.getCenterY(), 0.01);
        // From here on, x and y track the photo's new centre.
        x += 20;
        y += 30;

        // A second finger: the spread scales, the turn rotates, the centre follows the midpoint.
        touch(collage, MotionEvent.ACTION_POINTER_DOWN, 1, x - 20, y - 30, x + 80, y - 30);
        // Moving the second finger to x + 130 makes the spread 150 px, and 150 / 100 = 1.5 gives
        // the scale. The midpoint goes from x + 30 to x + 55, so the centre also moves 25 px.
        touch(collage, MotionEvent.ACTION_MOVE, 0, x - 20, y - 30, x + 130, y - 30);
        assertEquals(scale * 1.5f, photo.getScaleX(), 0.001);
        assertEquals(x + 25, photo.getCenterX(), 0.01);
        // The line between the fingers turns from (150, 0) to (0, 150), a quarter turn. Its length
        // stays 150, so the scale does not change.
        touch(collage, MotionEvent.ACTION_MOVE, 0, x - 20, y - 30, x - 20, y + 120);
        assertEquals(Math.PI / 2, photo.getAngle(), 0.001);
        assertEquals(scale * 1.5f, photo.getScaleY(), 0.001);
        touch(collage, MotionEvent.ACTION_POINTER_UP, 1, x - 20, y - 30, x - 20, y + 120);
        touch(collage, MotionEvent.ACTION_UP, 0, x - 20, y - 30);

        // The D-pad centre key: stretch, each axis on its own, and no turn.
        editor.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        x = photo.getCenterX();
        y = photo.getCenterY();
        // The fingers start 100 px apart along both x and y.
        touch(collage, MotionEvent.ACTION_DOWN, 0, x - 50, y - 50);
        touch(collage, MotionEvent.ACTION_POINTER_DOWN, 1, x - 50, y - 50, x + 50, y + 50);
        // The x spread becomes 120, and 120 / 100 multiplies scaleX by 1.2. The y spread stays
        // 100, so scaleY does not change. The line between the fingers turns, but the angle stays
        // at the quarter turn.
        touch(collage, MotionEvent.ACTION_MOVE, 0, x - 50, y - 50, x + 70, y + 50);
        assertEquals(scale * 1.5f * 1.2f, photo.getScaleX(), 0.001);
        assertEquals(scale * 1.5f, photo.getScaleY(), 0.001);
        assertEquals(Math.PI / 2, photo.getAngle(), 0.001);
    }

    @Test
    public void tapSelectsEmptySpaceDeselectsRemoveDeletesAndAddBringsMore() throws Exception {
        List<String> paths = GalleryActivityTest.photos(3);
        // Only two of the three photos are placed. The third is kept for the add step at the end.
        EditorActivity editor = editorWith(paths.get(0), paths.get(1));
        View collage = editor.findViewById(R.id.imageI);
        PhotoSortrView.Img top = images(editor).get(1);

        tapAt(collage, top.getCenterX(), top.getCenterY());
        assertEquals(R.drawable.remove_btn, removeIcon(editor));
        // Empty space: the first point of a coarse grid that lies outside every photo.
        search:
        for (int y = 0; y < collage.getHeight(); y += 50) {
            for (int x = 0; x < collage.getWidth(); x += 50) {
                boolean onPhoto = false;
                for (PhotoSortrView.Img image : images(editor)) {
                    onPhoto |= x >= image.getMinX() && x <= image.getMaxX() && y >= image.getMinY() && y <= image.getMaxY();
                }
                if (!onPhoto) {
                    tapAt(collage, x, y);
                    break search;
                }
            }
        }
        // A tap on empty space clears the selection.
        assertEquals(R.drawable.remove_btnsel, removeIcon(editor));

        tapAt(collage, top.getCenterX(), top.getCenterY());
        editor.findViewById(R.id.removeI).performClick();
        assertEquals(1, images(editor).size());
        assertFalse(images(editor).contains(top));
        // The one photo left is not selected after the removal.
        assertEquals(R.drawable.remove_btnsel, removeIcon(editor));

        editor.findViewById(R.id.addI).performClick();
        ShadowActivity.IntentForResult add = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), add.intent.getComponent().getClassName());
        // Answers the add request with the third photo, which joins the one left to make two.
        shadowOf(editor).receiveResult(add.intent, Activity.RESULT_OK, new Intent().putExtra("all_path", new String[]{paths.get(2)}));
        assertEquals(2, images(editor).size());
    }

    @Test
    public void listsSetTheBackgroundDrawableOrColourAndAddStickers() throws Exception {
        EditorActivity editor = editorWith(GalleryActivityTest.photos(1).get(0));
        View collage = editor.findViewById(R.id.imageI);
        View footer = editor.findViewById(R.id.horizontalScrollView1);
        View lists = editor.findViewById(R.id.bgsContainerR);

        editor.findViewById(R.id.bgI).performClick();
        // Opening a list hides the footer with INVISIBLE, while closing the list below hides the
        // list with GONE.
        assertEquals(View.VISIBLE, lists.getVisibility());
        assertEquals(View.INVISIBLE, footer.getVisibility());
        // The item at position 2 of the background list sets the bg2 drawable.
        clickListItem(editor, 2);
        assertEquals(R.drawable.bg2, shadowOf(collage.getBackground()).getCreatedFromResId());
        editor.findViewById(R.id.closeI).performClick();
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(View.GONE, lists.getVisibility());

        editor.findViewById(R.id.bgColorI).performClick();
        // The item at position 2 of the colour list sets the colour parsed from entry 2 of the
        // colors string array.
        clickListItem(editor, 2);
        String colour = editor.getResources().getStringArray(R.array.colors)[2];
        assertEquals(Color.parseColor(colour), ((ColorDrawable) collage.getBackground()).getColor());
        // Back closes the open list and shows the footer, without finishing the editor.
        editor.onBackPressed();
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertFalse(editor.isFinishing());

        editor.findViewById(R.id.pinsI).performClick();
        // Each sticker is added as one more Img in the same list, after the photo.
        clickListItem(editor, 1);
        List<PhotoSortrView.Img> images = images(editor);
        assertEquals(2, images.size());
        assertTrue(images.get(1).getDrawable() != null);
    }

    @Test
    public void leavingTheGalleryBeforeAnyCollageClosesTheEditor() {
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class).setup();
        EditorActivity editor = controller.get();
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        // A cancelled gallery result with null data, before any photo is placed, makes the editor
        // finish.
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        assertTrue(editor.isFinishing());
        // Destroying the controller also destroys the support fragment manager.
        controller.destroy();
        assertTrue(editor.getSupportFragmentManager().isDestroyed());
    }
}
