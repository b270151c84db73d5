package com.vallaTor;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.Telmelio.Board.Photo.Collage.Maker.EditorActivity;
import com.Telmelio.Board.Photo.Collage.Maker.UIApplication;
import com.dorririx.ImageHelper;
import com.dorririx.MultiTouchController;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Class for stickers and photo frames add procedures.
 */
public class PhotoSortrView extends View implements MultiTouchController.MultiTouchObjectCanvas<PhotoSortrView.Img> {

    /**
     * Selection listener.
     */
    OnSelectInterface listener;
    /**
     * Context.
     */
    Context context;

    public interface OnSelectInterface {
        void onSelectImage(int id);
    }

    /**
     * Collection of images.
     */
    private ArrayList<Img> images = new ArrayList<Img>();
    // Id of the selected image, -1 if nothing is selected
    int currentImageId = -1;
    /**
     * Image ids only increase, so they stay unique and never equal -1.
     */
    int nextImageID = 0;
    /**
     * Multitouch drag controller.
     */
    private MultiTouchController<Img> multiTouchController = new MultiTouchController<Img>(this);

    // Info about the pointer/finger(s) touching the canvas This is the
    // pointer/finger currently dragging a photo in the UI.
    private MultiTouchController.PointInfo currTouchPoint = new MultiTouchController.PointInfo();

    // Bit flags for multi-touch interaction: rotation and anisotropic
    // scaling. trackballClicked() cycles through the combinations.
    private int UIMode = UI_MODE_ROTATE;

    private static final int UI_MODE_ROTATE = 1;
    private static final int UI_MODE_ANISOTROPIC_SCALE = 2;

    // Paint for outlining the selected image
    private Paint linePaintTouchPointCircle = new Paint();

    /**
     * Multiplier for decode sizes. It stays 0 until setScale runs, which every constructor path
     * does through the three-argument constructor.
     */
    float scale = 0;

    public PhotoSortrView(Context context) {
        this(context, null);
        this.context = context;
    }

    public void setListener(OnSelectInterface s) {
        listener = s;
    }

    public void setScale() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dens = dm.densityDpi;
        // Estimates the diagonal in inches. For example, 1080 x 1920 at 480 dpi gives 2.25 x 4,
        // about 4.6 in, so scale stays at density. Above 6 in it is multiplied by 1.5, and above 9
        // in by 2.
        double wi = (double) width / (double) dens;
        double hi = (double) height / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        double screenInches = Math.sqrt(x + y);
        // larger screens get a bigger scale
        scale = dm.density;
        if (screenInches > 9) {

            scale = scale * 2;
        } else if (screenInches > 6) {
            scale = (float) (scale * 1.5);
        }

    }

    public PhotoSortrView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        setScale();
    }

    public PhotoSortrView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setScale();
    }

    public void init(ArrayList<String> images) {
        // Incremented before the loop, so photo ids start at 1.
        nextImageID++;

        Resources res = context.getResources();

        for (int i = 0; i < images.size(); i++) {
            // A resourceId of -1 makes load decode from the file path instead of a resource.
            this.images.add(new Img(nextImageID, images.get(i), -1, res, false));
            nextImageID++;
        }
        linePaintTouchPointCircle.setColor(Color.YELLOW);
        linePaintTouchPointCircle.setStrokeWidth(5);
        linePaintTouchPointCircle.setStyle(Paint.Style.STROKE);
        linePaintTouchPointCircle.setAntiAlias(true);
    }

    /**
     * Img.load places an image only on its first call; later calls decode it again only if it
     * was unloaded.
     */
    public void loadImages() {
        Resources res = context.getResources();
        for (int i = 0, n = this.images.size(); i < n; i++)
            images.get(i).load(res);
    }

    public void unloadImages() {
        for (int i = 0, n = this.images.size(); i < n; i++)
            images.get(i).unload();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int nn = images.size();
        //first draw all frames
        for (int i = 0; i < nn; i++)

            if (!images.get(i).isSticker)
                images.get(i).draw(canvas);

        //the draw all stickers so they can be drawn on top of frames
        for (int i = 0; i < nn; i++)
            if (images.get(i).isSticker)
                images.get(i).draw(canvas);

    }

    public void trackballClicked() {
        // Cycles 1 (rotate) to 2 (anisotropic scale) to 0 (neither) and back to 1. Rotation and
        // anisotropic scaling are never on together.
        UIMode = (UIMode + 1) % (UI_MODE_ANISOTROPIC_SCALE + 1);
        invalidate();
    }

    /**
     * Pass touch events to the MT controller
     */
    public boolean onTouchEvent(MotionEvent event) {
        return multiTouchController.onTouchEvent(event);
    }


    // ---- Methods to support MultiTouchController.MultiTouchObjectCanvas
    // ---- ----

    public Img getDraggableObjectAtPoint(MultiTouchController.PointInfo touchPoint) {
        float x = touchPoint.getX(), y = touchPoint.getY();
        Img im = null;
        int n = images.size();

        //first check if any sticker was hit
        for (int i = n - 1; i >= 0; i--) {
            if (images.get(i).isSticker) {
                im = images.get(i);
                if (im.containsPoint(x, y)) {
                    return im;
                }
            }
        }

        //if no sticker was hit then check if any frame was hit
        for (int i = n - 1; i >= 0; i--) {

            if (!images.get(i).isSticker) {
                im = images.get(i);
                if (im.containsPoint(x, y)) {
                    return im;
                }

            }
        }

        return null;
    }

    @Override
    public void selectObject(Img obj, MultiTouchController.PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);
        if (obj != null) {
            currentImageId = obj.id;
            if (listener != null) {
                listener.onSelectImage(currentImageId);
            }
            // Move image to the top of the stack when selected
            images.remove(obj);
            images.add(obj);
        }
        invalidate();
    }

    public void getPositionAndScale(Img obj,
                                    MultiTouchController.PositionAndScale objPosAndScaleOut) {
        // Outside anisotropic mode, the controller gets one uniform scale, the mean of scaleX and
        // scaleY.
        objPosAndScaleOut
                .set(obj.getCenterX(), obj.getCenterY(),
                        (UIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
                        (obj.getScaleX() + obj.getScaleY()) / 2,
                        (UIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
                        obj.getScaleX(), obj.getScaleY(),
                        (UIMode & UI_MODE_ROTATE) != 0, obj.getAngle());
    }


    public boolean setPositionAndScale(Img img,
                                       MultiTouchController.PositionAndScale newImgPosAndScale,
                                       MultiTouchController.PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);
        boolean ok = img.setPos(newImgPosAndScale);
        if (ok)
            invalidate();
        return ok;
    }

    public void addImage(int resId, boolean isSticker) {
        Img img;
        nextImageID++;
        img = new Img(nextImageID, null, resId, context.getResources(), isSticker);
        images.add(img);
        // Loaded at once so size and position exist before the next draw.
        img.load(context.getResources());
        invalidate();


    }

    public void removeSelected() {
        for (int i = 0; i < images.size(); i++) {
            // Ids are unique, so the first match is the only one.
            if (currentImageId == images.get(i).id) {
                images.get(i).unload();
                images.remove(i);
                nothingSelected();
                break;
            }
        }
    }

    @Override
    public void nothingSelected() {


        currentImageId = -1;
        if (listener != null)
            listener.onSelectImage(currentImageId);
        invalidate();
    }

    /**
     * One draggable, scalable, rotatable image
     */
    class Img {
        // Resolution (width/height) of this screen.
        private int displayWidth, displayHeight;
        private final float SCREEN_MARGIN = 100;

        private Drawable drawable;
        private Bitmap b;
        private int id;
        private String path;
        private int resourceId;
        private boolean isSticker;

        private boolean firstLoad;

        // These are the limits on how far the user can move image such that
        // some part of the image is still visible
        private float minX, minY, maxX, maxY;

        private float centerX, centerY;
        private float scaleX, scaleY;

        // In radians
        private float angle;

        // The width and the height of the original (unrotated) drawable
        private int width, height;

        public Img(int id,
                   String path, int resourceId, Resources res, boolean isSticker) {
            super();
            this.id = id;
            this.path = path;
            this.resourceId = resourceId;
            firstLoad = true;
            this.isSticker = isSticker;
            getMetrics(res);


        }

        private void getMetrics(Resources res) {
            // Get display dimensions
            DisplayMetrics dm = res.getDisplayMetrics();

            // Picks the longer side in landscape and the shorter in portrait, whatever order
            // widthPixels and heightPixels come in.
            displayWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                    Math.max(dm.widthPixels ,dm.heightPixels):
                    Math.min(dm.widthPixels, dm.heightPixels);

            // Once the view is laid out, its own height replaces the screen height.
            if (PhotoSortrView.this.getHeight() != 0 && PhotoSortrView.this.getHeight() != -1) {
                displayHeight = PhotoSortrView.this.getHeight();
            } else {
                displayHeight=res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                        Math.min(dm.widthPixels, dm.heightPixels):
                        Math.max(dm.widthPixels, dm.heightPixels);
            }


        }

        public void load(Resources res) {
            if (firstLoad || drawable == null) {

                getMetrics(res);
                // Rounds to the nearest pixel. For example, scale 3 targets 750 px for resources
                // and 375 px for file photos.
                if (resourceId > 0)
                    b = ImageHelper.decodeSampledBitmapFromResource(res, resourceId, (int) (250 * scale + 0.5f), (int) (250 * scale + 0.5f));
                else
                    b = ImageHelper.decodeSampledBitmapFromResource(path, (int) (125 * scale + 0.5f), (int) (125 * scale + 0.5f));
                drawable = new BitmapDrawable(getResources(), b);
                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();
                if (!firstLoad)
                    return;
                float startX, startY, startAngle;

                // The start x lies in [100, displayWidth - 100). The start y starts at 100 and
                // spreads over displayHeight minus a quarter of UIApplication.HEIGHT.
                startX = (float) (SCREEN_MARGIN + Math.random()
                        * (displayWidth - 2 * SCREEN_MARGIN));

                startY = (float) (SCREEN_MARGIN + Math.random()
                        * (displayHeight - UIApplication.HEIGHT / 4));

                startAngle = 0f;
                float sc = 1;
                // Shrinks wide images to a third of the display width. For example, displayWidth
                // 1080 and width 540 give 360 / 540 = 0.67. displayWidth / 3 is integer division.
                if (width > displayWidth / 3)
                    sc = ((float) (displayWidth / 3)) / width;


                firstLoad = false;
                setPos(startX, startY, sc, sc, startAngle);
            }
        }

        /**
         * Frees the memory used by the loaded image.
         */
        public void unload() {
            drawable = null;
            if (b != null) {
                // The drawable is dropped before the bitmap is recycled, and draw skips images
                // without a drawable.
                b.recycle();
                b = null;
            }
        }

        /**
         * MT controller call this
         */
        public boolean setPos(MultiTouchController.PositionAndScale newImgPosAndScale) {
            return setPos(newImgPosAndScale.getXOff(),
                    newImgPosAndScale.getYOff(),
                    (UIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale
                            .getScaleX() : newImgPosAndScale.getScale(),
                    (UIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale
                            .getScaleY() : newImgPosAndScale.getScale(),
                    newImgPosAndScale.getAngle());
        }


        /**
         * All interactions that move or zoom an image need to call this method
         * because it enforces limits on where the image can be positioned. This
         * code ensures that the user can always see the photo being moved/zoomed,
         * and also limits the scaling to a reasonable range of values.
         */
        private boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {

            // Work out size of this image after scaling (but not rotating) is
            // applied.
            // Note that rotating an images affects the bounding box of the
            // image, so the rotation is not considered in these limit
            // calculations.
            if (PhotoSortrView.this.getHeight() > 0) {
                displayHeight = PhotoSortrView.this.getHeight();

            }
            // width / 2 is integer division, so odd sizes lose half a pixel before scaling.
            float ws = (width / 2) * scaleX, hs = (height / 2) * scaleY;

            // Do not allow image to go too far off the edge of the screen.
            // Require at least some minimum amount of photo to be visible so
            // the user does not lose the image.

            float newMinX = centerX - ws, newMinY = centerY - hs;
            float newMaxX = centerX + ws;
            float newMaxY = centerY + hs;

            // A rejected move leaves the previous position untouched. At least SCREEN_MARGIN px
            // must stay inside the view, the bottom limit excludes the editor footer, and each
            // scale must stay within 0.25 to 3.
            if (newMinX > displayWidth - SCREEN_MARGIN
                    || newMaxX < SCREEN_MARGIN
                    || newMinY > displayHeight - EditorActivity.footerHeight - SCREEN_MARGIN
                    || newMaxY < SCREEN_MARGIN || scaleX > 3 || scaleY > 3 || scaleX < 0.25 || scaleY < 0.25)
                return false;

            this.centerX = centerX;
            this.centerY = centerY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.angle = angle;

            this.minX = newMinX;
            this.minY = newMinY;
            this.maxX = newMaxX;
            this.maxY = newMaxY;

            return true;
        }

        /**
         * Tests if specified point (in screen coordinates) is inside the bounds of
         * this image.
         */
        public boolean containsPoint(float scrnX, float scrnY) {
            float[] pointToTest = new float[]{scrnX, scrnY};
            // The bounds are kept unrotated, so the point is turned back by the image's angle
            // about the rectangle's center and then tested against them.
            RectF originalRect = new RectF(minX, minY, maxX, maxY);
            float degrees = (float) (angle * 180 / Math.PI);
            return pointInRotatedRect(pointToTest, originalRect, degrees);

        }

        public boolean pointInRotatedRect(float[] point, RectF bound, float rot) {

            Matrix m = new Matrix();
            float[] p = Arrays.copyOf(point, 2);

            m.setRotate(rot, bound.centerX(), bound.centerY());

            Matrix m0 = new Matrix();
            // A pure rotation is always invertible, so the false branch only guards the Matrix
            // API.
            if (m.invert(m0)) {
                m0.mapPoints(p);
                return inclusiveContains(bound, p[0], p[1]);
            }
            return false;
        }

        /**
         * Same as RectF.contains(), but inclusive of boundary.
         */
        public boolean inclusiveContains(RectF r, float x, float y) {
            if (x > r.right || x < r.left || y > r.bottom || y < r.top)
                return false;
            return true;
        }


        public void draw(Canvas canvas) {

            if (drawable != null) {
                // save and restore keep this image's rotation from affecting the images drawn
                // after it.
                canvas.save();
                // Rotate the image about its center
                float cx = (maxX + minX) / 2;
                float cy = (maxY + minY) / 2;
                drawable.setBounds((int) minX, (int) minY, (int) maxX,
                        (int) maxY);
                canvas.translate(cx, cy);
                canvas.rotate(angle * 180 / (float) Math.PI);
                canvas.translate(-cx, -cy);
                // Outline the selected image
                if (id == currentImageId) {
                    // The outline is drawn after the rotation so it turns with the image. The
                    // image is drawn over it and covers the inner half of the stroke.
                    canvas.drawRect((int) minX, (int) minY, (int) maxX, (int) maxY, linePaintTouchPointCircle);

                }


                drawable.draw(canvas);
                canvas.restore();
            } else {
                Log.v("testLog", "drawable null");
            }
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public float getCenterX() {
            return centerX;
        }

        public float getCenterY() {
            return centerY;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }

        public float getMinX() {
            return minX;
        }

        public float getMaxX() {
            return maxX;
        }

        public float getMinY() {
            return minY;
        }

        public float getMaxY() {
            return maxY;
        }

    }

}
