package com.dorrobex.scrollview.zhaofei;

import android.content.Context;
import android.widget.SeekBar;

/**
 * The seekBar style of a page; the module sets its progress and drawables.
 */
public class SeekBarPlus extends SeekBar {

    /**
     * Built in code only. There is no XML constructor.
     */
    public SeekBarPlus(Context context) {
        super(context);
    }
}
