// Stand-in for android.support.wearable.watchface.WatchFaceStyle of the Wear OS support library
// (com.google.android.support:wearable, not served): the builder's called setters and build().
package android.support.wearable.watchface;

import android.app.Service;
import android.content.ComponentName;

public class WatchFaceStyle {

    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;

    private final ComponentName component;
    private final int cardPeekMode;
    private final int backgroundVisibility;
    private final int statusBarGravity;
    private final int hotwordIndicatorGravity;
    private final boolean showSystemUiTime;

    private WatchFaceStyle(Builder builder) {
        component = builder.component;
        cardPeekMode = builder.cardPeekMode;
        backgroundVisibility = builder.backgroundVisibility;
        statusBarGravity = builder.statusBarGravity;
        hotwordIndicatorGravity = builder.hotwordIndicatorGravity;
        showSystemUiTime = builder.showSystemUiTime;
    }

    @Override
    public String toString() {
        return "watch face " + component.flattenToShortString()
                + " (card " + cardPeekMode + ", background " + backgroundVisibility
                + ", status bar gravity " + statusBarGravity
                + ", hotword gravity " + hotwordIndicatorGravity
                + ", system time " + showSystemUiTime + ")";
    }

    public static class Builder {

        private final ComponentName component;
        private int cardPeekMode;
        private int backgroundVisibility = BACKGROUND_VISIBILITY_INTERRUPTIVE;
        private int statusBarGravity;
        private int hotwordIndicatorGravity;
        private boolean showSystemUiTime;

        public Builder(Service service) {
            component = new ComponentName(service, service.getClass());
        }

        public Builder setCardPeekMode(int peekMode) {
            // Any int is kept here; the library's builder accepts only PEEK_MODE_VARIABLE or
            // PEEK_MODE_SHORT and throws IllegalArgumentException otherwise.
            cardPeekMode = peekMode;
            return this;
        }

        public Builder setBackgroundVisibility(int backgroundVisibility) {
            // Any int is kept here; the library accepts only the INTERRUPTIVE or PERSISTENT
            // visibility and throws IllegalArgumentException otherwise.
            this.backgroundVisibility = backgroundVisibility;
            return this;
        }

        public Builder setStatusBarGravity(int statusBarGravity) {
            this.statusBarGravity = statusBarGravity;
            return this;
        }

        public Builder setHotwordIndicatorGravity(int hotwordIndicatorGravity) {
            this.hotwordIndicatorGravity = hotwordIndicatorGravity;
            return this;
        }

        public Builder setShowSystemUiTime(boolean showSystemUiTime) {
            this.showSystemUiTime = showSystemUiTime;
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle(this);
        }
    }
}
