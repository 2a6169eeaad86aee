/*
 * Draws an ImageView's content clipped to the largest circle centred in the view, then optionally
 * strokes a 2 dp ring in a colour parsed from a string. Both steps happen in onDraw on every
 * frame, reusing one Path and one Paint, so nothing is cached between size changes. The colour
 * only comes from the two-argument constructor; the XML constructor leaves it null, so no ring is
 * drawn. Taps are forwarded to an OnSpeakListener through a plain click listener.
 */
package com.dorrobex.scrollview.zhaofei;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.uzmap.pkg.uzcore.UZCoreUtil;

/**
 * A round image with a ring in lineColor (none when lineColor is empty).
 */
public class ImageViewPlus extends ImageView {

    private String mLineColor;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath = new Path();

    public ImageViewPlus(Context context, String lineColor) {
        super(context);
        this.mLineColor = lineColor;
    }

    public ImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * listener runs on a tap.
     */
    public void setOnSpeakListener(final OnSpeakListener listener) {
        // Replaces any click listener set earlier; the listener gets no view or position, only the
        // call.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSpeakListener();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side, so a 40×60 view gets a 20 px circle centred at (20, 30) and the
        // top and bottom of the image are cut off.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mPath.reset();
        mPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // save and restore bracket the clip so that the ring and anything drawn later on this
        // canvas are not confined to the circle.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();

        if (!TextUtils.isEmpty(mLineColor)) {
            int lineWidth = UZCoreUtil.dipToPix(2);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(lineWidth);
            mPaint.setColor(UZCoreUtil.parseColor(mLineColor));
            // A stroke is centred on its path, so pulling the radius in by half the 2 dp width
            // keeps the whole ring inside the circle.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - lineWidth / 2f, mPaint);
        }
    }

    public interface OnSpeakListener {
        void onSpeakListener();
    }
}
