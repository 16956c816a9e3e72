/*
 * Serves a caller-supplied list of fragments to a ViewPager, saving page state as pages are
 * removed. Returning POSITION_NONE makes every page be destroyed and re-created on each
 * notifyDataSetChanged.
 */
package com.melmetra.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.List;

public class PagerVendasAdapter extends FragmentStatePagerAdapter
{
	/**
	 * Public so callers can change the list directly and then call notifyDataSetChanged.
	 */
	public List<Fragment> Vendas;
    
    public PagerVendasAdapter(FragmentManager fm, List<Fragment> fragments)
    {
        super(fm);

        Vendas = fragments;
    }
    
	@Override
	public Fragment getItem(int position)
	{
		return Vendas.get(position);
	}
	
	@Override
	public int getCount()
	{
		return Vendas.size();
	}
	
    @Override
    public int getItemPosition(Object object)
    {
        return PagerAdapter.POSITION_NONE;
    }
}
