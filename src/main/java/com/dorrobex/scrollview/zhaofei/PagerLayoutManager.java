/*
 * Turns a LinearLayoutManager into a pager by attaching a PagerSnapHelper, so scrolls settle on
 * whole items, and by registering itself for child attach and detach events on its RecyclerView.
 * The snap view found at scroll idle becomes the selected page, the first attached child fires the
 * one-time init, and the sign of the last vertical scroll delta gives the release direction. A
 * listener must be set before these events happen, or they are dropped.
 */
package com.dorrobex.scrollview.zhaofei;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pages one item per screen and reports page events: onInitComplete once for the first page laid
 * out, onPageSelected each time a scroll settles on a page and onPageRelease when a page leaves the
 * window (isNext when the scroll went forward).
 */
public class PagerLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {

    /**
     * Used both to snap flings and to find the centred page when scrolling stops.
     */
    private PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mOnViewPagerListener;
    /**
     * Never reset, so onInitComplete fires once per manager; a listener set after the first page
     * is laid out never receives it.
     */
    private boolean mInitComplete;
    /**
     * Only scrollVerticallyBy records it, so in a horizontal orientation it stays 0 and every
     * release reports isNext as true.
     */
    private int mDrift;

    public PagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.mOnViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mPagerSnapHelper.attachToRecyclerView(view);
        // Removing the listener first keeps a second attach to a window from registering this
        // manager twice and doubling every release event.
        view.removeOnChildAttachStateChangeListener(this);
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE && mOnViewPagerListener != null) {
            View view = mPagerSnapHelper.findSnapView(this);
            if (view != null) {
                int position = getPosition(view);
                // isBottom is true only for the last adapter position; with three items, settling
                // on position 2 reports true.
                mOnViewPagerListener.onPageSelected(position, position == getItemCount() - 1, view);
            }
        }
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        if (!mInitComplete && mOnViewPagerListener != null) {
            mInitComplete = true;
            mOnViewPagerListener.onInitComplete(view);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (mOnViewPagerListener != null) {
            // mDrift is the delta of the most recent scroll step, so a forward swipe (dy > 0)
            // releases the old page with isNext true and a backward one with false.
            mOnViewPagerListener.onPageRelease(mDrift >= 0, getPosition(view), view);
        }
    }
}
