/*
 * When stroke is on, the text is drawn twice. onDraw first draws the layout with TextView's own
 * paint in STROKE style and the stroke colour. It then puts the paint back to FILL and lets
 * TextView draw the normal text on top. The setters take effect through invalidate, which each of
 * them calls.
 */
package com.nordetix.sticker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text sticker view: a TextView that can outline its letters with a stroke colour.
 */
public class MagicTextView extends TextView {
    private static final float STROKE_WIDTH_DP = 3f;

    private int mStrokeColor = Color.WHITE;
    private boolean mStrokeEnabled;

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        invalidate();
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public void enableStrokeColor() {
        mStrokeEnabled = true;
        invalidate();
    }

    public void clearStrokeColor() {
        mStrokeEnabled = false;
        invalidate();
    }

    /**
     * The font name only labels the typeface; the view draws with the typeface.
     */
    public void setTypeface(Typeface typeface, String fontName) {
        setTypeface(typeface);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // getLayout is null before the first measure, so no outline is drawn until then.
        if (mStrokeEnabled && layout != null) {
            // the outline goes under the filled letters
            TextPaint paint = getPaint();
            // The paint belongs to TextView, so it has to be put back to FILL with width 0
            // afterwards, or the normal draw would stroke as well.
            paint.setStyle(Paint.Style.STROKE);
            // 3 dp in pixels, for example 9 px at density 3; the stroke is centred on the glyph
            // edge, so half of it falls outside.
            paint.setStrokeWidth(STROKE_WIDTH_DP * getResources().getDisplayMetrics().density);
            // TextView's own draw sets the paint colour back to the current text colour, so the
            // fill does not keep the stroke colour.
            paint.setColor(mStrokeColor);
            canvas.save();
            // Layout coordinates start at 0, so the canvas is first shifted by the left compound
            // padding and the extended top padding.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
        super.onDraw(canvas);
    }
}
