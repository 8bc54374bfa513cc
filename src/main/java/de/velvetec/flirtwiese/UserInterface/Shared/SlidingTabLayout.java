/*
 * Puts a SlidingTabStrip inside a horizontal scroll view and, when setViewPager is called, fills
 * it with one clickable tab view per adapter page. A listener on the pager does two jobs: while
 * the pager scrolls it slides the strip's indicator and scrolls the bar to keep the current tab
 * centred, and when a page is selected it marks only that tab as selected. The configuration
 * setters only affect tabs built after them.
 */
package de.velvetec.flirtwiese.UserInterface.Shared;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab bar for a ViewPager: one tab per page, titled with the adapter's page title. Tapping a tab
 * selects its page, and the indicator follows the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * This is created once in the constructor and is the scroll view's only child; every tab view
     * lives inside it.
     */
    private final SlidingTabStrip _tabStrip;
    private ViewPager _viewPager;
    private boolean _distributeEvenly;
    /**
     * A value of 0 means no custom layout, so default TextView tabs are built.
     */
    private int _tabViewLayoutId;
    private int _tabViewTextViewId;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // With this set, the strip is at least as wide as the bar, so evenly distributed tabs can
        // stretch to fill it.
        setFillViewport(true);
        _tabStrip = new SlidingTabStrip(context);
        addView(_tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Tabs are inflated from layoutResId and titled through its TextView textViewId. Must be
     * called before setViewPager.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        _tabViewLayoutId = layoutResId;
        _tabViewTextViewId = textViewId;
    }

    /**
     * When true, all tabs get the same width and fill the bar. Must be called before setViewPager.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        _distributeEvenly = distributeEvenly;
    }

    public void setSelectedIndicatorColors(int... colors) {
        _tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * The tab views are the strip's children, in page order.
     */
    public SlidingTabStrip getSlidingTabStrip() {
        return _tabStrip;
    }

    /**
     * Builds the tabs from the pager's adapter, which must be set before.
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are cleared first, so a second call rebuilds the tabs instead of adding to
        // them; passing null leaves the bar empty.
        _tabStrip.removeAllViews();
        _viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(_pageChangeListener);
            _populateTabStrip();
        }
    }

    private void _populateTabStrip() {
        PagerAdapter adapter = _viewPager.getAdapter();
        // The tabs match the adapter's count at this moment, and later changes to the adapter
        // appear only after setViewPager is called again.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView titleView;
            if (_tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(_tabViewLayoutId, _tabStrip, false);
                // If textViewId is not in the inflated layout this is null, and the tab then shows
                // no title.
                titleView = (TextView) tabView.findViewById(_tabViewTextViewId);
            } else {
                // This converts 16 dp to pixels; for example, a density of 2.0 gives 32 px of
                // padding on each side.
                int padding = (int) (16 * getResources().getDisplayMetrics().density);
                titleView = new TextView(getContext());
                titleView.setGravity(Gravity.CENTER);
                titleView.setPadding(padding, padding, padding, padding);
                tabView = titleView;
            }
            if (titleView != null) {
                titleView.setText(adapter.getPageTitle(i));
            }
            // The index is copied into a final local so each click listener keeps its own page
            // number.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    _viewPager.setCurrentItem(position);
                }
            });
            // The first selection state is set here to match the pager, because onPageSelected
            // fires only on later changes.
            tabView.setSelected(i == _viewPager.getCurrentItem());
            // When distributing evenly, width 0 with weight 1 gives each of n tabs 1/n of the
            // strip; otherwise each tab is as wide as its content.
            LinearLayout.LayoutParams layoutParams = _distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            _tabStrip.addView(tabView, layoutParams);
        }
        // This places the indicator under the current page before any scroll event arrives.
        _tabStrip.onViewPagerPageChanged(_viewPager.getCurrentItem(), 0f);
    }

    private ViewPager.OnPageChangeListener _pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left of the view, and positionOffset is the fraction
            // scrolled toward position + 1.
            _tabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTab = _tabStrip.getChildAt(position);
            if (selectedTab != null) {
                // keeps the selected tab centered when the tabs are wider than the bar
                int scrollX = selectedTab.getLeft() + (int) (positionOffset * selectedTab.getWidth());
                // For example, with a tab left of 300, a width of 100, an offset of 0.5 and a bar
                // width of 400, scrollX is 350 and the bar scrolls to 350 - 150 = 200.
                // HorizontalScrollView clamps values that fall out of range.
                scrollTo(scrollX - (getWidth() - selectedTab.getWidth()) / 2, 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < _tabStrip.getChildCount(); i++) {
                // Afterwards exactly one tab is selected, so a selected-state style in the tab
                // layout follows the page.
                _tabStrip.getChildAt(i).setSelected(i == position);
            }
        }
    };
}
