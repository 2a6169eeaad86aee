/*
 * Draws an ImageView's content as usual, then strokes a rectangular border of 2 dp in a colour
 * parsed from the string it was built with. Nothing is drawn when that string is null or empty.
 */
package com.dorrobex.scrollview.zhaofei;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.uzmap.pkg.uzcore.UZCoreUtil;

/**
 * An image with a border in lineColor (none when lineColor is empty).
 */
public class LineImageView extends ImageView {

    private String mLineColor;
    private Paint mPaint = new Paint();

    public LineImageView(Context context, String lineColor) {
        super(context);
        this.mLineColor = lineColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!TextUtils.isEmpty(mLineColor)) {
            int lineWidth = UZCoreUtil.dipToPix(2);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(lineWidth);
            mPaint.setColor(UZCoreUtil.parseColor(mLineColor));
            // Each edge is inset by half the stroke width because the stroke is centred on the
            // rectangle, so the full border stays inside the view and is painted over the image.
            canvas.drawRect(lineWidth / 2f, lineWidth / 2f, getWidth() - lineWidth / 2f, getHeight() - lineWidth / 2f, mPaint);
        }
    }
}
