/*
 * Supplies a four-tab pager. Each position maps to a fragment instance that is created once, when
 * the adapter is created, and the tab title comes from CONTENT at the same index.
 */
package com.rallavel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallavel.R;
import com.rallavel.Share;

public class FragmentAdapter extends FragmentPagerAdapter {
    /**
     * Titles are in tab order, and the array's length sets getCount. A new tab therefore needs an
     * entry here and a case in getItem.
     */
    protected static final String[] CONTENT = new String[] { "INVITE", "FEATURE OFFERS", "TASK", "FACEBOOK"};
	
	Fragmentfeature featureFragment = new Fragmentfeature();
	Share inviteFragment = new Share();
	FragmentTask taskFragment = new FragmentTask();
	Fragmentcomment cm = new Fragmentcomment();

	
	public int currentPosition;
    private int mCount = CONTENT.length;
    
    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
    	Fragment frag;
    	// Positions 0 to 3 return the held instances in CONTENT order. Any other position falls
    	// back to the invite fragment instead of failing.
    	switch (position) {
		case 0:
			frag = inviteFragment;
			break;	
		case 1:
			frag = featureFragment;
			break;
		case 2:
			frag = taskFragment;
			break;
		case 3:
		    frag = cm;
		    break;
			
		default:
			frag = inviteFragment;
			break;
		}
    	return frag;
    }
	
    @Override
    public int getCount() {
    	
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps non-negative positions inside the array. For example, position 5 with
        // four titles gives index 1, FEATURE OFFERS.
        return FragmentAdapter.CONTENT[position % CONTENT.length];
    }
   
	/**
	 * Inflates the invite layout with no parent, so no layout params from a container are applied.
	 */
	public static class MainHelpFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.invite, null);
			return view;
		} 
	}
	
	
	
    
  }
