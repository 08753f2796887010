/*
 * Supplies a two-page pager: page 0 builds an Inbox fragment and page 1 a Saved fragment, with tab
 * titles read from string resources.
 */
package com.telsalor.Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.weltefen.callrecorder.automaticcallrecorder.Inbox;
import com.weltefen.callrecorder.automaticcallrecorder.R;
import com.weltefen.callrecorder.automaticcallrecorder.Saved;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

	CharSequence Titles[];

	public ViewPagerAdapter(FragmentManager fm, CharSequence mTitles[],
			Context mContext) {

		super(fm);

		// Titles come from resources, and their length sets getCount to 2.
		this.Titles = new String[] { mContext.getString(R.string.Inbox),
				mContext.getString(R.string.Saved) };
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return Titles[position];
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new Inbox();
		case 1:
			return new Saved();
		}
		// Reached only for positions other than 0 and 1.
		return null;
	}

	@Override
	public int getCount() {
		return Titles.length;
	}
}
