/*
 * Extends the watermark wrapper with text-specific access: the paint, the text, its views, the
 * background color, and an alignment enum.
 */
package com.nordetix.photocollage.manager;

import android.text.TextPaint;
import android.widget.TextView;

public interface TextWatermarkWrapperInterface extends WatermarkWrapperInterface {

    public TextPaint getTextPaint();

    public String getText();

    public Gravity getTextGravity();

    public TextView[] getTextViews();

    /**
     * Each alignment has its own bit value: CENTER is 1, LEFT is 2, RIGHT is 4.
     */
    public enum Gravity {

        CENTER(1), LEFT(1 << 1), RIGHT(1 << 2);

        private int gravityInt = 0;

        Gravity(int gravityInt) {
            this.gravityInt = gravityInt;
        }

        /**
         * Looks for an exact match by linear search, and any unmatched value falls back to LEFT.
         * For example, 4 gives RIGHT, while 3, which mixes two bits, gives LEFT.
         */
        public static Gravity getGravity(int gravityInt) {
            Gravity gravities[] = values();
            for (Gravity gravity : gravities) {
                if (gravity.gravityInt == gravityInt) {
                    return gravity;
                }
            }
            return LEFT;
        }

        public int getGravityInt() {
            return gravityInt;
        }
    }

    public void clearWatermarkBackgroud();

    public void restoreWatermarkBackgroud();

    public boolean isWatermarkBackgroudEnable();

    public int getWatermarkBackgroud();

    public void setWatermarkBackgroud(int color);

}
