package com.dorrobex.scrollview.music;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A note beside the music disc, shown while the disc spins.
 */
public class Music extends ImageView {

    /**
     * This is the constructor that layout inflation calls.
     */
    public Music(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
