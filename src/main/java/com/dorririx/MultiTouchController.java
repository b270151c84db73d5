package com.dorririx;

import android.view.MotionEvent;

/**
 * Turns touches into moves of the objects of a canvas: one finger drags the object under it, a
 * second finger scales it by the change in their distance and turns it by the change in their
 * angle, its centre following their midpoint.
 */
public class MultiTouchController<T> {

    public interface MultiTouchObjectCanvas<T> {
        T getDraggableObjectAtPoint(PointInfo touchPoint);

        void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

        /** Returns false when the object can't take that position; it then stays where it was. */
        boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

        void selectObject(T obj, PointInfo touchPoint);

        void nothingSelected();
    }

    /** Where the touch is: the finger, or the midpoint of the first two fingers. */
    public static class PointInfo {
        private float x, y;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void set(PointInfo other) {
            x = other.x;
            y = other.y;
        }
    }

    /** An object's centre, its scale (one, or one for each axis) and its angle in radians. */
    public static class PositionAndScale {
        private float xOff, yOff, scale, scaleX, scaleY, angle;
        private boolean updateScale, updateScaleXY, updateAngle;

        public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY,
                        float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.xOff = xOff;
            this.yOff = yOff;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getXOff() {
            return xOff;
        }

        public float getYOff() {
            return yOff;
        }

        public float getScale() {
            return scale;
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
    }

    private final MultiTouchObjectCanvas<T> canvas;
    private final PointInfo point = new PointInfo();
    private final PositionAndScale start = new PositionAndScale();
    private final PositionAndScale moved = new PositionAndScale();
    private T dragged;
    /** The touch when the object's start position was taken. */
    private float startX, startY, startSpanX, startSpanY, startDistance, startAngle;
    /** This event's fingers: two or one, and from the first to the second. */
    private boolean twoFingers;
    private float fingerDx, fingerDy;

    public MultiTouchController(MultiTouchObjectCanvas<T> canvas) {
        this.canvas = canvas;
    }

    public boolean onTouchEvent(MotionEvent event) {
        readPoint(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = canvas.getDraggableObjectAtPoint(point);
                if (dragged == null) {
                    canvas.nothingSelected();
                } else {
                    canvas.selectObject(dragged, point);
                    anchor();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The fingers change: the move goes on from where the object is now.
                if (dragged != null) {
                    anchor();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    move();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = null;
                break;
        }
        return true;
    }

    /** The fingers still down: a finger lifting in this event no longer counts. */
    private int[] fingers(MotionEvent event) {
        int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int[] fingers = new int[2];
        int count = 0;
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i != lifted) {
                fingers[count++] = i;
            }
        }
        return count == 2 ? fingers : new int[]{fingers[0]};
    }

    /** Reads the touch point and, with two fingers, the vector from the first to the second. */
    private void readPoint(MotionEvent event) {
        int[] fingers = fingers(event);
        twoFingers = fingers.length == 2;
        point.x = event.getX(fingers[0]);
        point.y = event.getY(fingers[0]);
        if (twoFingers) {
            fingerDx = event.getX(fingers[1]) - point.x;
            fingerDy = event.getY(fingers[1]) - point.y;
            point.x += fingerDx / 2;
            point.y += fingerDy / 2;
        }
    }

    private void anchor() {
        canvas.getPositionAndScale(dragged, start);
        startX = point.x;
        startY = point.y;
        if (twoFingers) {
            startSpanX = Math.abs(fingerDx);
            startSpanY = Math.abs(fingerDy);
            startDistance = (float) Math.hypot(fingerDx, fingerDy);
            startAngle = (float) Math.atan2(fingerDy, fingerDx);
        }
    }

    private void move() {
        float scale = start.scale, scaleX = start.scaleX, scaleY = start.scaleY, angle = start.angle;
        if (twoFingers) {
            if (start.updateScale && startDistance > 0) {
                scale *= (float) Math.hypot(fingerDx, fingerDy) / startDistance;
            }
            if (start.updateScaleXY) {
                if (startSpanX > 0) scaleX *= Math.abs(fingerDx) / startSpanX;
                if (startSpanY > 0) scaleY *= Math.abs(fingerDy) / startSpanY;
            }
            if (start.updateAngle) {
                angle += (float) Math.atan2(fingerDy, fingerDx) - startAngle;
            }
        }
        moved.set(start.xOff + point.x - startX, start.yOff + point.y - startY, start.updateScale, scale,
                start.updateScaleXY, scaleX, scaleY, start.updateAngle, angle);
        canvas.setPositionAndScale(dragged, moved, point);
    }
}
