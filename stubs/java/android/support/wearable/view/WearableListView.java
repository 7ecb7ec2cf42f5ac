// Stand-in for android.support.wearable.view.WearableListView of the Wear OS support library (not served):
// a vertical RecyclerView whose rows implementing OnCenterProximityListener are told, after each layout
// and scroll, whether they are the row nearest the list's centre.
package android.support.wearable.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class WearableListView extends RecyclerView {

    public WearableListView(Context context) {
        this(context, null);
    }

    public WearableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WearableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout manager here is a plain LinearLayoutManager, so a scroll can stop between
        // rows; the library's WearableListView settles on the item nearest the centre.
        setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        notifyChildrenAboutProximity(false);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        notifyChildrenAboutProximity(true);
    }

    private void notifyChildrenAboutProximity(boolean animate) {
        int center = getHeight() / 2;
        View central = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - center);
            if (distance < best) {
                best = distance;
                central = child;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ((ViewHolder) getChildViewHolder(child)).onCenterProximity(child == central, animate);
        }
    }

    public abstract static class Adapter extends RecyclerView.Adapter<WearableListView.ViewHolder> {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        protected void onCenterProximity(boolean isCentralItem, boolean animate) {
            if (itemView instanceof OnCenterProximityListener) {
                OnCenterProximityListener item = (OnCenterProximityListener) itemView;
                if (isCentralItem) {
                    item.onCenterPosition(animate);
                } else {
                    item.onNonCenterPosition(animate);
                }
            }
        }
    }

    public interface OnCenterProximityListener {
        void onCenterPosition(boolean animate);

        void onNonCenterPosition(boolean animate);
    }
}
