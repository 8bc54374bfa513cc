/*
 * Stand-in for LoopViewPager (com.imbryk.viewPager), which no registry serves.
 * A support ViewPager that pages through its adapter in a loop: with two or more pages it shows
 * a copy of the last page before the first and a copy of the first after the last, and when
 * paging settles on a copy it jumps to the real page without animation. getAdapter,
 * getCurrentItem, setCurrentItem and the page change listeners all use the adapter's own
 * positions (0..count-1).
 */
package com.imbryk.viewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LoopViewPager extends ViewPager {
    private PagerAdapter _adapter;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE && _isLooping()) {
                    int position = LoopViewPager.super.getCurrentItem();
                    if (position == 0) {
                        LoopViewPager.super.setCurrentItem(_adapter.getCount(), false);
                    } else if (position == _adapter.getCount() + 1) {
                        LoopViewPager.super.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        _adapter = adapter;
        super.setAdapter(adapter == null ? null : new LoopAdapter());
        if (_isLooping()) {
            super.setCurrentItem(1, false);
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        return _adapter;
    }

    @Override
    public int getCurrentItem() {
        return _toRealPosition(super.getCurrentItem());
    }

    /**
     * Only this one-argument setCurrentItem shifts the position by one. This stub does not
     * override setCurrentItem(int, boolean), so that overload takes the inner position, where 0 is
     * the copy of the last page. The library's LoopViewPager converts that overload from the
     * adapter position as well.
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(_isLooping() ? item + 1 : item);
    }

    @Override
    public void addOnPageChangeListener(final OnPageChangeListener listener) {
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(_toRealPosition(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(_toRealPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    private boolean _isLooping() {
        return _adapter != null && _adapter.getCount() > 1;
    }

    private int _toRealPosition(int position) {
        if (!_isLooping()) {
            return position;
        }
        int count = _adapter.getCount();
        return (position - 1 + count) % count;
    }

    /** The pages the ViewPager sees: the caller's pages plus the two copies at the ends. */
    private class LoopAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return _isLooping() ? _adapter.getCount() + 2 : _adapter.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return _adapter.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return _adapter.instantiateItem(container, _toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            _adapter.destroyItem(container, _toRealPosition(position), object);
        }
    }
}
