/*
 * Premium screen with two swipeable tabs, VIP first and hearts second, that share one ViewPager
 * under a sliding tab strip. The pager adapter creates each child fragment lazily and caches it in
 * a field, so repeated getItem calls return the same instance. The root view is inflated once and
 * reused. A back press is passed to the hearts page only while that page is showing and reports
 * that it needs the back press. Each resume logs a screen-open event under a fixed name.
 */
package de.velvetec.flirtwiese.UserInterface.Premium;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.IHandleBackPressed;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.UserInterface.Shared.SlidingTabLayout;

public class PremiumFragment extends LovidooFragmentBase implements
		IHandleBackPressed {

	/**
	 * Page indices match the adapter's switch cases: 0 is VIP, 1 is hearts.
	 */
	public static final int PARAMETER_VALUE_SELECTION_VIP = 0;
	public static final int PARAMETER_VALUE_SELECTION_HEARTS = 1;

	private View _rootView;
	private VipStateFragment _vipFragment;
	private HeartsFragment _heartsFragment;

	public static final String TAG = PremiumFragment.class.getSimpleName();
	/**
	 * Screen name sent to the analytics tracker on every resume.
	 */
	private static String fragmentName = "Premium Screen";

	private class PremiumPagerAdapter extends FragmentPagerAdapter {

		public PremiumPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 0 or 1 falls through the switch and returns null.
			LovidooFragmentBase resultFragment = null;

			switch (position) {
			// view vip
			case 0:
				// Caching in the field lets handleBackPressed reach the same hearts instance
				// through getItem.
				if (_vipFragment == null) {
					_vipFragment = new VipStateFragment();
				}
				resultFragment = _vipFragment;
				break;
			// view hearts
			case 1:
				if (_heartsFragment == null) {
					_heartsFragment = new HeartsFragment();
				}
				resultFragment = _heartsFragment;
				break;
			}

			return resultFragment;

		}

		@Override
		public int getCount() {
			// Must match the two cases handled in getItem and getPageTitle.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// Positions outside 0 and 1 get an empty title.
			String result = "";

			switch (position) {
			case 0:
				result = getString(R.string.lov_string_premium_vip);
				break;
			case 1:

				// The hearts tab is titled with the currency unit string.
				result = getString(R.string.lov_string_cash_unit);
				break;
			}

			return result;

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Keeps the inflated view across repeated onCreateView calls, so the pager and tab strip
		// are wired only once.
		if (_rootView == null) {

			_rootView = inflater.inflate(R.layout.fragment_premium, container,
					false);

			// setup view pager with fragment states for premium and for using
			// hearts
			FragmentManager fm = getChildFragmentManager();
			ViewPager viewPager = (ViewPager) _rootView
					.findViewById(R.id.premium_fragment_viewPager);
			PremiumPagerAdapter adapterViewPager = new PremiumPagerAdapter(fm);
			viewPager.setAdapter(adapterViewPager);

			// setup sliding tab selection
			Context appContext = getActivity().getApplicationContext();
			int viewPagerIndicatorColor = ContextCompat.getColor(appContext,
					R.color.lov_color_main_cta);
			SlidingTabLayout slidingTabLayout = (SlidingTabLayout) _rootView
					.findViewById(R.id.premium_fragment_slidingTabLayout);
			slidingTabLayout.setDistributeEvenly(true);
			slidingTabLayout.setSelectedIndicatorColors(viewPagerIndicatorColor);
			// Viewpager has to be set after adapter, otherwise update behavior
			// will not work - they are connected (adapter listeners set in
			// view-pager)
			slidingTabLayout.setViewPager(viewPager);

			// default view
			int defaultFragment = PARAMETER_VALUE_SELECTION_VIP;

			// With two pages, an offscreen limit of 1 keeps both child fragments alive while
			// either one is shown.
			viewPager.setOffscreenPageLimit(1);
			viewPager.setCurrentItem(defaultFragment);

		}
		return _rootView;
	}

	@Override
	public void onToolbarInitialization() {
		super.onToolbarInitialization();
		toolbar.setTitle(getString(R.string.lov_string_premium_title));
	}

	@Override
	public void onResume() {
		super.onResume();
		// pushing open screen event
		AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);
	}

	@Override
	public boolean handleBackPressed() {

		// let the currently shown hearts page handle the back press if it
		// needs to
		ViewPager viewPager = (ViewPager) _rootView
				.findViewById(R.id.premium_fragment_viewPager);
		if (viewPager != null) {
			PremiumPagerAdapter adapter = (PremiumPagerAdapter) viewPager
					.getAdapter();

			if (adapter != null) {
				// Returns the cached fragment for the current page; if that field is still null,
				// getItem creates a new one.
				Fragment fragment = adapter.getItem(viewPager.getCurrentItem());

				if (fragment instanceof HeartsFragment) {
					if (((HeartsFragment) fragment).isBackHandlingNeeded()) {
						((HeartsFragment) fragment).handleBackPressed();
						return true;
					}
				}
			}

		}
		// False means the press was not consumed, so the caller falls back to its default back
		// handling.
		return false;
	}
}
