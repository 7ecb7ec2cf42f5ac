/*
 * Supplies a two-page pager whose fragments are built once in the constructor: page 0 is the mural
 * chooser and page 1 the settings page, each titled from a string resource. getItem hands back
 * those same two instances on every call rather than creating new ones, and the two getters expose
 * them so callers can reach the live pages.
 */
package com.brimeza.wear.muralwatchface.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brimeza.wear.muralwatchface.fragment.ChooseMuralFragment;
import com.brimeza.wear.muralwatchface.fragment.SettingsFragment;
import com.brimeza.wear.muralwatchface.pro.R;

public class CollectionPagerAdapter extends FragmentStatePagerAdapter {

	private String[] titles = { "", "" };
	private SettingsFragment frg = null;
	private ChooseMuralFragment mural = null;

	public CollectionPagerAdapter(final FragmentManager fm, final Activity act) {
		super(fm);

		titles[0] = act.getString(R.string.title_section1);
		titles[1] = act.getString(R.string.title_section2);

		this.mural = ChooseMuralFragment.newInstance(0);
		this.frg = SettingsFragment.newInstance(1);
	}

	@Override
	public Fragment getItem(final int position) {
		Fragment fragment = null;

		// Any position other than 0 or 1 returns null; getCount limits the pager to the two
		// titles, so those are the only positions asked for.
		switch (position) {
		case 0:
			fragment = mural;
			break;

		case 1:
			fragment = frg;
			break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(final int position) {
		return titles[position];
	}

	public SettingsFragment getSettingsFragment() {
		return frg;
	}

	public ChooseMuralFragment getChooseMuralFragment() {
		return mural;
	}
}
