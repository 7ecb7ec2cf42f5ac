package com.brimeza.wear.muralwatchface.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * ViewPager with a background image that scrolls according to perspective
 */
public class ReliefViewPager extends FrameLayout {

	private RViewPager viewPager;
	private ScrollView bkgScrollView;
	private RView bkgView;

	private float bkgRatio;
	private float perspectiveCoeff;
	private int nbItems;


	/**
	 * Constructor
	 *
	 * @param context
	 * @param attrs
	 */
	public ReliefViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Constructor
	 *
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ReliefViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The background setters do nothing while bkgView is null, so the layout's background
		// attribute is read again here, after init, and routed to bkgView.
		init();

		//Retrieve  background properties
		int[] attrArray = {android.R.attr.background};
		TypedArray tAttrs = context.obtainStyledAttributes(attrs, attrArray, defStyle, 0);
		// With no background attribute the id is 0; onBackgroundChanged then finds no drawable and
		// keeps the previous ratio.
		setBackgroundResource(tAttrs.getResourceId(0, 0));
		tAttrs.recycle();
	}

	public ReliefViewPager(Context context) {
		super(context);
		init();
	}

	/**
	 * Init
	 */
	private void init() {
		bkgView = new RView(getContext());

		bkgScrollView = new ScrollView(getContext());
		bkgScrollView.setVerticalScrollBarEnabled(false);
		bkgScrollView.setHorizontalScrollBarEnabled(false);

		viewPager = new RViewPager(getContext());
		// A view needs an id for its state to be saved and restored.
		viewPager.setId(888889);

		bkgScrollView.addView(bkgView);

		// FrameLayout draws later children on top, so the background must be added before the
		// pager.
		addView(bkgScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
	}

	public RViewPager getViewPager() {
		return viewPager;
	}

	//////////////////// Redirect all methods to ViewPager /////////////////////////

	public void setAdapter(PagerAdapter pagerAdapter) {
		viewPager.setAdapter(pagerAdapter);
		// A new adapter may change the item count, so the coefficient is recomputed.
		resizeImage();
	}

	public PagerAdapter getAdapter() {
		return viewPager.getAdapter();
	}

	public int getCurrentItem() {
		return viewPager.getCurrentItem();
	}

	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		viewPager.setCurrentItem(item, smoothScroll);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
		viewPager.setOnPageChangeListener(onPageChangeListener);
	}

	public void setOffScreenPageLimit(int limit) {
		viewPager.setOffscreenPageLimit(limit);
	}

	public void setPageMargin(int marginPixels) {
		viewPager.setPageMargin(marginPixels);
	}

	public void setPageMarginDrawable(Drawable d) {
		viewPager.setPageMarginDrawable(d);
	}

	public void setPageMarginDrawable(int resId) {
		viewPager.setPageMarginDrawable(resId);
	}


	////////////////// Handle Background ///////////////////

	public class RViewPager extends ViewPager {

		/**
		 * Constructor
		 *
		 * @param context
		 */
		public RViewPager(Context context) {
			super(context);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);

			if (changed) { //layout change which will mess up everything
				resizeImage();
			} else { //just a change of pager item (new view)
				checkIfItemsChanged();
			}

		}

		@Override
		protected void onPageScrolled(int position, float offset, int offsetPixels) {
			super.onPageScrolled(position, offset, offsetPixels);
			scrollBackground(position, offset, true);
		}

	}

	/**
	 * Plain view with background displayed in ScrollView and should have the same size as there viewPager height
	 */
	private class RView extends View {

		public RView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int h = viewPager.getHeight();
			// The width keeps the image aspect ratio at the pager's height; for example, height
			// 320 and ratio 3 give width 960. Before the pager's first layout its height is 0.
			int w = (int) (h * bkgRatio);
			w = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
			h = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
			super.onMeasure(w, h);
		}

	}

	/**
	 * Handle background image change
	 */
	public void setBackgroundResource(int imageRes) {
		if (bkgView != null) {
			bkgView.setBackgroundResource(imageRes);
			onBackgroundChanged();
		}
	}

	/**
	 * Handle background drawable change
	 */
	public void setBackground(Drawable drawable) {
		if (bkgView != null) {
			if (Build.VERSION.SDK_INT >= 16) {
				bkgView.setBackground(drawable);
			} else {
				bkgView.setBackgroundDrawable(drawable);
			}
			onBackgroundChanged();
		}
	}

	/**
	 * Handle background color change
	 */
	public void setBackgroundColor(int color) {
		if (bkgView != null) {
			bkgView.setBackgroundColor(color);
			onBackgroundChanged();
		}
	}

	/**
	 * @return background drawable (returns null if does not exist)
	 */
	public Drawable getBackground() {
		return bkgView == null ? null : bkgView.getBackground();
	}

	/**
	 * Called when background change to take into account the new image size
	 */
	private void onBackgroundChanged() {
		Drawable bkg = bkgView.getBackground();
		if (bkg == null) { //no background set (e.g. no background attribute in layout)
			return;
		}
		// The ratio comes from the drawable's own size. A drawable with no intrinsic size reports
		// -1 for both dimensions, giving a ratio of 1.
		bkgRatio = (float) bkg.getIntrinsicWidth() / bkg.getIntrinsicHeight();
		resizeImage();
	}

	/**
	 *  Check if the number of items in viewPager changed
	 */
	private void checkIfItemsChanged() {
		if (nbItems != getNbItems()) {
			resizeImage();
		}
	}

	/**
	 * Resize image to the correct perspective to adjust to the viewPager
	 */
	private void resizeImage() {
		nbItems = getNbItems();
		float imgWidth = viewPager.getHeight() * bkgRatio; //width adapted to viewPager height
		// This is the fraction of the page width the background moves per page, chosen so the last
		// page lands on the image's right edge. For example, with a 400x320 pager, image ratio 3
		// and 3 items: imgWidth is 960 and the coefficient is (960-400)/2/400 = 0.7. At page 2 the
		// scroll is 2*400*0.7 = 560, which equals 960-400.
		perspectiveCoeff = (imgWidth - viewPager.getWidth()) / (nbItems - 1) / viewPager.getWidth();
		// RView.onMeasure ignores these specs and sizes itself from the pager height and bkgRatio.
		bkgView.measure(0, 0);
	}

	/**
	 * @return the number of items in viewPager
	 */
	private int getNbItems() {
		// 0 when no adapter is set.
		return viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
	}

	/**
	 * Scroll the background in scrollView to correspond to the position in viewPager
	 *
	 * @param position
	 * @param offset
	 * @param smooth
	 */
	private void scrollBackground(int position, float offset, boolean smooth) {
		// Horizontal scroll in pixels; offset is the 0..1 fraction of the way to the next page.
		int x = (int) ((position + offset) * viewPager.getWidth() * perspectiveCoeff);
		if (smooth) {
			bkgScrollView.smoothScrollTo(x, 0);
		} else {
			bkgScrollView.scrollTo(x, 0);
		}
	}


}
