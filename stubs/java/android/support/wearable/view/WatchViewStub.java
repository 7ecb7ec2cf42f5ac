// Stand-in for android.support.wearable.view.WatchViewStub of the Wear OS support library (not served):
// a frame that inflates its app:roundLayout when the window insets (or, measured before any insets, the
// configuration) say the screen is round, else its app:rectLayout, then tells its OnLayoutInflatedListener.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class WatchViewStub extends FrameLayout {

    private static final String NS_APP = "http://schemas.android.com/apk/res-auto";

    private final int mRectLayout;
    private final int mRoundLayout;
    private boolean mInflated;
    private OnLayoutInflatedListener mListener;

    public WatchViewStub(Context context) {
        this(context, null);
    }

    public WatchViewStub(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatchViewStub(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRectLayout = attrs == null ? 0 : attrs.getAttributeResourceValue(NS_APP, "rectLayout", 0);
        mRoundLayout = attrs == null ? 0 : attrs.getAttributeResourceValue(NS_APP, "roundLayout", 0);
    }

    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        mListener = listener;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (!mInflated) {
            inflate(insets.isRound());
        }
        return super.onApplyWindowInsets(insets);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured before any insets reached it: the screen's configuration decides.
        if (!mInflated) {
            inflate(getResources().getConfiguration().isScreenRound());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void inflate(boolean round) {
        mInflated = true;
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(round ? mRoundLayout : mRectLayout, this, true);
        if (mListener != null) {
            mListener.onLayoutInflated(this);
        }
    }

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }
}
