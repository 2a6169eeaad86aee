/*
 * Callback contract through which PagerLayoutManager reports the first laid-out page, each page
 * that leaves the window and each page a scroll settles on.
 */
package com.dorrobex.scrollview.zhaofei;

import android.view.View;

/**
 * Page events of a PagerLayoutManager.
 */
public interface OnViewPagerListener {

    void onInitComplete(View view);

    void onPageRelease(boolean isNext, int position, View view);

    void onPageSelected(int position, boolean isBottom, View view);
}
