/*
 * Serves the tab fragments from a list the caller builds: position n gets the n-th fragment, and
 * the page count is the list size.
 */
package com.fenvolio.myzs.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The main tabs' pages, in the order of the list.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	/**
	 * The caller's list is kept by reference, not copied.
	 */
	private ArrayList<Fragment> fragments;

	public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
