/*
 * Serves a caller-supplied list of fragments to a ViewPager by position. When the pager asks for
 * positions, for example after notifyDataSetChanged, each page is refreshed in place through
 * TanqueFragment.update and keeps its default position.
 */
package com.melmetra.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class PagerTanquesAdapter extends FragmentPagerAdapter
{
	/**
	 * Holds the caller's list reference itself, so later changes the caller makes to that list are
	 * seen here.
	 */
	private List<Fragment> Tanques;
    
    public PagerTanquesAdapter(FragmentManager fm, List<Fragment> fragments)
    {
        super(fm);
        Tanques = fragments;
    }
    
	@Override
	public Fragment getItem(int position)
	{
		return Tanques.get(position);
	}
	
	@Override
	public int getCount()
	{
		return Tanques.size();
	}
	
	@Override
	public int getItemPosition(Object object)
	{
		// Each fragment in the list must be a TanqueFragment, or this cast throws
		// ClassCastException.
		TanqueFragment f = (TanqueFragment)object;
		
		if (f != null)
			f.update();
		
		return super.getItemPosition(object);
	}
}
