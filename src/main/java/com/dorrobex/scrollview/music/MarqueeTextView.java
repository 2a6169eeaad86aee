package com.dorrobex.scrollview.music;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * One line of text that scrolls when it is too long to fit.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end. The marquee only runs while the view is selected, so
        // setSelected(true) has to stay.
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }
}
