package com.nordetix.sticker.bean;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.nordetix.sticker.widget.MagicTextView;
import com.nordetix.sticker.widget.StickerView;

/**
 * A selected text sticker: the text tools change its MagicTextView through these calls.
 */
public class TextSticker extends Sticker {
    private final MagicTextView mTextView;

    public TextSticker(StickerView.ViewImage viewImage) {
        super(viewImage);
        mTextView = (MagicTextView) viewImage.getView();
    }

    public String getText() {
        return mTextView.getText().toString();
    }

    /**
     * The view's gravity, e.g. 19 for CENTER_VERTICAL | LEFT.
     */
    public int getGravityInt() {
        return mTextView.getGravity();
    }

    /**
     * Keeps the current alpha of the text colour.
     */
    public void setTextColor(int color) {
        mTextView.setTextColor(withAlpha(color, getTextColorAlpha()));
    }

    public void setStrokeColor(int color) {
        mTextView.setStrokeColor(withAlpha(color, getStrokeColorAlpha()));
        mTextView.enableStrokeColor();
    }

    public void clearStrokeColor() {
        mTextView.clearStrokeColor();
    }

    public void enableStrokeColor() {
        mTextView.enableStrokeColor();
    }

    public void setColorAlpha(int alpha) {
        mTextView.setTextColor(withAlpha(mTextView.getCurrentTextColor(), alpha));
    }

    public void setStrokeColorAlpha(int alpha) {
        mTextView.setStrokeColor(withAlpha(mTextView.getStrokeColor(), alpha));
    }

    public int getTextColorAlpha() {
        return Color.alpha(mTextView.getCurrentTextColor());
    }

    public int getStrokeColorAlpha() {
        return Color.alpha(mTextView.getStrokeColor());
    }

    public int getCurrentTextColor() {
        return mTextView.getCurrentTextColor();
    }

    public int getStrokeColor() {
        return mTextView.getStrokeColor();
    }

    public int getBackgroundColor() {
        Drawable background = mTextView.getBackground();
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : Color.TRANSPARENT;
    }

    public void setBackgroundColor(int color) {
        mTextView.setBackgroundColor(color);
    }

    public void setTypeface(Typeface typeface, String fontName) {
        mTextView.setTypeface(typeface, fontName);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setSingleLine(boolean singleLine) {
        mTextView.setSingleLine(singleLine);
    }

    public void setMinLines(int lines) {
        mTextView.setMinLines(lines);
    }

    public void setMaxLines(int lines) {
        mTextView.setMaxLines(lines);
    }

    public void setLines(int lines) {
        mTextView.setLines(lines);
    }

    public void setGravity(int gravity) {
        mTextView.setGravity(gravity);
    }

    private static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
