// Stand-in for android.support.wearable.watchface.CanvasWatchFaceService (with the parts of its base
// WatchFaceService that the app uses) of the Wear OS support library (not served).
// No system UI drives it here: the host calls the Engine's lifecycle methods itself
// (onCreate, onApplyWindowInsets, onVisibilityChanged, onAmbientModeChanged, onTimeTick, onDestroy),
// and invalidate() has onDraw draw a screen-sized bitmap on the main looper, read with getLastFrame().
package android.support.wearable.watchface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;

public abstract class CanvasWatchFaceService extends WallpaperService {

    private static final String TAG = "CanvasWatchFaceService";

    @Override
    public abstract Engine onCreateEngine();

    public abstract class Engine extends WallpaperService.Engine {

        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private boolean mDrawRequested;
        private boolean mDestroyed;
        private Bitmap mFrame;

        private final Runnable mDrawRunnable = new Runnable() {
            @Override
            public void run() {
                mDrawRequested = false;
                draw();
            }
        };

        /** Draws a frame once on the main looper; calls made before it runs share that frame. */
        public void invalidate() {
            if (!mDrawRequested && !mDestroyed) {
                mDrawRequested = true;
                mHandler.post(mDrawRunnable);
            }
        }

        public abstract void onDraw(Canvas canvas, Rect bounds);

        public final void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
            // There is no system UI to place the peek card, status bar or hotword; it is only told.
            Log.d(TAG, "setWatchFaceStyle: " + watchFaceStyle);
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            // A hook, as in the library: the face keeps its own ambient state and redraws.
        }

        public void onTimeTick() {
            // A hook, as in the library: the face decides what a minute's tick redraws.
        }

        public void onPropertiesChanged(Bundle properties) {
            // A hook, as in the library: no device properties (low-bit ambient, burn-in) are used here.
        }

        public void onInterruptionFilterChanged(int interruptionFilter) {
            // A hook, as in the library: the face decides what the filter changes.
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            mDestroyed = true;
            mDrawRequested = false;
            mHandler.removeCallbacks(mDrawRunnable);
        }

        /** The last frame drawn (the stand-in's own surface), or null before the first draw. */
        public Bitmap getLastFrame() {
            return mFrame;
        }

        private void draw() {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            if (mFrame == null || mFrame.getWidth() != metrics.widthPixels
                    || mFrame.getHeight() != metrics.heightPixels) {
                mFrame = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
            }
            mFrame.eraseColor(Color.BLACK);
            onDraw(new Canvas(mFrame), new Rect(0, 0, mFrame.getWidth(), mFrame.getHeight()));
        }
    }
}
