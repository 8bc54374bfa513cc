/*
 * Keeps the sticker group strip in step with the sticker ViewPager. Each selected page index is
 * stored in the fragment and, 100 ms later on the main thread, applied as the strip's selected
 * position.
 */
package com.example.myapp.UserInterface.ChatsAndMatches.Conversations.Messages;

import Log2.Logger;

import androidx.viewpager.widget.ViewPager;

import com.example.myapp.UiHandlerProvider;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    PageChangeListener(ChatviewRedesignedFragment fragment){
        this.fragment = fragment;
    }

    final ChatviewRedesignedFragment fragment;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        Logger.debug("ChatviewRedesignedFragment", "chatMessagesCachingDebug:      - initStickerViews - onPageSelected - position = " + position);
        // The delayed task reads this shared slot when it runs, not the captured position, so
        // after quick swipes every pending task applies the latest page.
        fragment.lastSelectedStickerPosition[0] = position;
        UiHandlerProvider.getInstance().getHandler(UiHandlerProvider.getInstance().mainThread).postDelayed(() -> {

            // The position is applied only when an adapter exists and the index lies within 0 to
            // itemCount - 1; with 5 groups, index 5 is skipped.
            if (fragment.stickerGroupsRecycler.getAdapter() != null && fragment.lastSelectedStickerPosition[0] <= fragment.stickerGroupsRecycler.getAdapter().getItemCount() - 1 && fragment.lastSelectedStickerPosition[0] >= 0)
                fragment.stickerGroupsAdapter.setSelectedPosition(fragment.lastSelectedStickerPosition[0], fragment.stickerGroupsRecycler.getItemAnimator());

        }, 100);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
