/*
 * Hosts a two-page tab pager on the feed screen: page 0 shows followers and page 1 shows the
 * accounts followed, each a child fragment created lazily by the inner adapter and cached in
 * fields. The starting page comes from the "SHOW_INTERNAL_TAB" argument, read in setArguments
 * before the view is built. A page-change listener tells the cached child for the newly selected
 * page that it is visible again. While resumed, a local broadcast makes the fragment restyle the
 * first tab through the hosting activity, which must implement IHaveNotViewedHelperFunctions.
 */
package de.velvetec.flirtwiese.UserInterface.Feed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.LiveStream.IHaveNotViewedHelperFunctions;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.UserInterface.Shared.SlidingTabLayout;
import de.velvetec.flirtwiese.UserInterface.Shared.SlidingTabStrip;

public class FeedFragment extends LovidooFragmentBase
{
	public static final String TAG = FeedFragment.class.getSimpleName();
	/**
	 * Kept across view recreations: onCreateView inflates only when this is null, so a later call
	 * reuses the same view tree and rebuilds its pager and tabs on it.
	 */
	private View _rootView;

	private MyFollowsFragment _myFollowsFragment;
	/**
	 * Equals the adapter position of the follows page, so it can be passed to showTab or as
	 * SHOW_INTERNAL_TAB.
	 */
	public static final int PARAMETER_VALUE_SELECTION_MYFOLLOWS = 1;
	private FollowerFragment _followerFragment;
	/**
	 * Equals the adapter position of the followers page.
	 */
	public static final int PARAMETER_VALUE_SELECTION_FOLLOWERS = 0;

	/**
	 * Pager position applied in onCreateView; defaults to 0, the followers page.
	 */
	private int _showTab = 0;

	private static String fragmentName = "Feed Screen";

	private IHaveNotViewedHelperFunctions _tabLayoutHelper;


	@Override
	public void setArguments(Bundle bundle)
	{
		super.setArguments(bundle);

		// The default page is overridden only when the key is present; the int is later passed
		// straight to setCurrentItem, so 0 and 1 are the meaningful values.
		if (bundle.containsKey("SHOW_INTERNAL_TAB"))
		{
			int internalTab = bundle.getInt("SHOW_INTERNAL_TAB");
			_showTab = internalTab;
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// An activity that does not implement the interface makes the cast fail, and the
		// ClassCastException propagates out of attach.
		try
		{
			_tabLayoutHelper = (IHaveNotViewedHelperFunctions) activity;
		} catch (ClassCastException e)
		{
			throw e;
		}
	}

	@Override
	public void onDetach()
	{
		// Cleared before the base call, so a broadcast arriving after detach skips the helper
		// through the null check.
		_tabLayoutHelper = null;

		super.onDetach();
	}


	public FeedFragment()
	{

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (_rootView == null)
		{
			_rootView = inflater.inflate(R.layout.fragment_feed, container, false);
		}

		SlidingTabLayout slidingTabLayout = (SlidingTabLayout) _rootView.findViewById(
				R.id.feed_fragment_slidingTabLayout);
		ViewPager viewPager = (ViewPager) _rootView.findViewById(R.id.feed_fragment_viewPager);
		// Built on the child fragment manager, so the pages belong to this fragment rather than to
		// the activity.
		FeedsPagerAdapter adapter = new FeedsPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);

		int tabsColor = ContextCompat.getColor(getActivity().getApplicationContext(),
				R.color.lov_color_main_cta);

		slidingTabLayout.setCustomTabView(R.layout.lov_tab_layout, R.id.tabtext);
		slidingTabLayout.setDistributeEvenly(true);
		slidingTabLayout.setSelectedIndicatorColors(tabsColor);
		slidingTabLayout.setViewPager(viewPager);
		// With only two pages, a limit of 2 keeps both alive beside the current one.
		viewPager.setOffscreenPageLimit(2);

		// Set before the listener is added, so this initial selection raises no onPageSelected;
		// the listener's first settled onPageScrolled makes up for it.
		viewPager.setCurrentItem(_showTab);

		viewPager.addOnPageChangeListener(_pageChangeListener);

		_handleTabLayoutVisualization(slidingTabLayout);

		return _rootView;

	}

	@Override
	public void onToolbarInitialization()
	{
		super.onToolbarInitialization();
		String title = getString(R.string.lov_string_navigation_menu_feed);
		toolbar.setTitle(title);
	}

	private ViewPager.OnPageChangeListener _pageChangeListener = new ViewPager.OnPageChangeListener()
	{

		boolean first = true;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			// Notify the first page once, when the pager first reports a settled position
			if (first)
			{
				// A settled page has zero offset; for example after setCurrentItem(1), the first
				// such callback reports position 1 and calls onPageSelected(1) exactly once.
				if (positionOffset == 0 && positionOffsetPixels == 0)
				{
					onPageSelected(position);
					first = false;
				}
			}
		}

		@Override
		public void onPageSelected(int position)
		{
			// A child that has not been created yet is skipped rather than created here; other
			// positions do nothing.
			switch (position)
			{
				case 0:
					if (_followerFragment != null)
					{
						_followerFragment.onHiddenChanged(false);
					}
					break;
				case 1:
					if (_myFollowsFragment != null)
					{
						_myFollowsFragment.onHiddenChanged(false);
					}
					break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}
	};


	@Override
	public void onResume()
	{
		super.onResume();

		// Signals that the activity finished loading not-viewed data, so the first tab's styling
		// can follow it.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleNoticeManagerUpdate,
				new IntentFilter("NOTIF_Handle_Get_NotViewed_Finished_In_Main_Activity_Finished"));

		AnalyticsTracker.instance()
				.pushOpenScreenEvent(fragmentName);
	}

	@Override
	public void onStop()
	{
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleNoticeManagerUpdate);

		super.onStop();
	}

	private BroadcastReceiver _handleNoticeManagerUpdate = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// No reference to the tab layout is kept, so it is looked up again from the cached
			// root; before the view exists nothing happens.
			if (_rootView != null)
			{
				SlidingTabLayout sliding = (SlidingTabLayout) _rootView.findViewById(
						R.id.feed_fragment_slidingTabLayout);
				_handleTabLayoutVisualization(sliding);
			}
		}
	};

	/**
	 * Needs onCreateView to have run, because it reads the cached root view.
	 */
	public void showTab(int identifier)
	{
		ViewPager viewPager = (ViewPager) _rootView.findViewById(R.id.feed_fragment_viewPager);
		viewPager.setCurrentItem(identifier);
	}

	private void _handleTabLayoutVisualization(SlidingTabLayout slidingTabLayout)
	{
		SlidingTabStrip tabStrip = slidingTabLayout.getSlidingTabStrip();
		// Only tab 0 is handed to the activity helper, tagged with TAG; nothing happens when the
		// strip or the helper is absent.
		if (tabStrip != null)
		{
			//Set View Flags to style tab 1 in case there is somehting todo;
			View followsTab = tabStrip.getChildAt(0);

			if (_tabLayoutHelper != null)
			{
				_tabLayoutHelper.handleTabView(followsTab, 0, TAG);
			}
		}
	}

	private class FeedsPagerAdapter extends FragmentPagerAdapter
	{

		public FeedsPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int i)
		{
			Fragment fragment = null;

			// Positions other than 0 and 1 return null; getCount limits the pager to these two.
			switch (i)
			{
				case 0:
					if (_followerFragment == null)
					{
						_followerFragment = new FollowerFragment();
					}
					fragment = _followerFragment;
					break;
				case 1:
					if (_myFollowsFragment == null)
					{
						_myFollowsFragment = new MyFollowsFragment();
					}
					fragment = _myFollowsFragment;
					break;
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// After a restore the fragment manager can return an already added fragment without
			// calling getItem, so the cached fields are re-pointed at the instance actually shown,
			// keeping onPageSelected aimed at the visible pages.
			Object item = super.instantiateItem(container, position);
			if (position == 0 && item instanceof FollowerFragment)
			{
				_followerFragment = (FollowerFragment) item;
			}
			else if (position == 1 && item instanceof MyFollowsFragment)
			{
				_myFollowsFragment = (MyFollowsFragment) item;
			}
			return item;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			String title = "";

			// Fixed German labels; any other position gives an empty title.
			switch (position)
			{
				case 0:
					title = "Follower";

					break;
				case 1:
					title = "Folge ich";
					break;
			}

			return title;
		}

		@Override
		public int getCount()
		{
			return 2;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{

			// Removes the page's fragment from the child manager in its own committed transaction
			// instead of detaching it.
			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction trans = fm.beginTransaction();
			trans.remove(getItem(position));

			trans.commit();
		}

	}
}
