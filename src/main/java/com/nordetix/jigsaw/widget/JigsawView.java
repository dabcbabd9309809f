/*
 * Hosts one JigsawTemplate and turns touch into edits of its blocks. State, shadow width, block
 * scale and corner round are stored on the view and pushed into the current template and into each
 * new one, so they survive a template change. Every touch acts on the block under the first
 * finger: a tap selects it and reports it, a drag past the touch slop moves its photo, and two
 * fingers zoom and turn it. In SWITCH state the lift point picks the swap target, and in SAVE
 * state touch is ignored.
 */
package com.nordetix.jigsaw.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.nordetix.gesture.NormalMoveListener;
import com.nordetix.gesture.SwitchChangeListener;
import com.nordetix.jigsaw.bean.AbsJigsawBlock;
import com.nordetix.jigsaw.bean.JigsawTemplate;

/**
 * Draws a JigsawTemplate and drives it by touch: a tap selects a block and reports it, a drag
 * moves the photo, two fingers zoom and turn it. In SWITCH state the selected block's photo is
 * swapped with the block where the finger is lifted.
 */
public class JigsawView extends View {

    /**
     * Names must match AbsJigsawBlock.BlockState because setJigsawState converts with valueOf; a
     * name missing there throws IllegalArgumentException.
     */
    public enum JigsawState {
        NORMAL, SAVE, SWITCH
    }

    public interface OnJigsawBlockClickListener {
        /**
         * x and y are screen coordinates of the tap.
         */
        void onJigsawBlockClick(AbsJigsawBlock block, float x, float y);
    }

    private JigsawTemplate mTemplate;
    private JigsawState mState = JigsawState.NORMAL;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mShadowWidth;
    private float mBlockScale = 1f;
    private float mRound;

    private OnJigsawBlockClickListener mClickListener;
    private NormalMoveListener mMoveListener;
    private SwitchChangeListener mSwitchChangeListener;

    private final int mTouchSlop;
    /**
     * The block under the finger at ACTION_DOWN. Every later event of the gesture acts on it,
     * whatever block lies under the finger by then.
     */
    private AbsJigsawBlock mTouchBlock;
    private float mLastX, mLastY;
    /**
     * Set once the gesture counts as a drag or pinch, so lifting does not count as a tap.
     */
    private boolean mMoved;
    private float mLastDistance, mLastAngle;

    /**
     * Reused off-screen buffer for the shadow pass, re-created only when the view size changes.
     */
    private Bitmap mShadowBitmap;

    public JigsawView(Context context) {
        this(context, null);
    }

    public JigsawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnJigsawBlockClickListener(OnJigsawBlockClickListener listener) {
        mClickListener = listener;
    }

    public void setMoveListener(NormalMoveListener listener) {
        mMoveListener = listener;
    }

    public void setSwitchChangeListener(SwitchChangeListener listener) {
        mSwitchChangeListener = listener;
    }

    /**
     * The new template takes the view's state and its shadow, spacing and corner settings.
     */
    public void setJigsawTemplate(JigsawTemplate template) {
        mTemplate = template;
        if (template != null) {
            setJigsawState(mState);
            template.setJigsawShadowWidth(mShadowWidth);
            // Default values are skipped, so a fresh template keeps its own block scale and
            // rounding unless the view holds a non-default setting.
            if (mBlockScale != 1f) {
                template.scaleBlocks(mBlockScale);
            }
            if (mRound != 0f) {
                template.setRectJigsawBoarderRoundSize(mRound);
            }
        }
        invalidate();
    }

    public JigsawTemplate getJigsawTemplate() {
        return mTemplate;
    }

    public void setJigsawState(JigsawState state) {
        mState = state;
        if (mTemplate != null) {
            mTemplate.setBlockState(AbsJigsawBlock.BlockState.valueOf(state.name()));
        }
        invalidate();
    }

    public void setRatio(int resolution, int ratio) {
        if (mTemplate != null) {
            mTemplate.setRatio(resolution, ratio);
        }
        invalidate();
    }

    public void clearAllJigsawBlock() {
        if (mTemplate != null) {
            mTemplate.clearAllJigsawBlock();
        }
        invalidate();
    }

    public float getShadowWidth() {
        return mShadowWidth;
    }

    public void setShadowWidth(float width) {
        mShadowWidth = width;
        if (mTemplate != null) {
            mTemplate.setJigsawShadowWidth(width);
        }
        invalidate();
    }

    public float getBlockScale() {
        return mBlockScale;
    }

    /**
     * 1 fills the cells edge to edge; smaller values open equal gaps between them.
     */
    public void setBlockScale(float scale) {
        mBlockScale = scale;
        if (mTemplate != null) {
            mTemplate.scaleBlocks(scale);
        }
        invalidate();
    }

    public void setBlockRectRound(float round) {
        mRound = round;
        if (mTemplate != null) {
            mTemplate.setRectJigsawBoarderRoundSize(round);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTemplate == null) {
            return;
        }
        // Without a shadow, or before the view has a size, the template draws straight onto the
        // canvas. The size check also keeps createBitmap from being called with 0.
        if (mShadowWidth <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            mTemplate.draw(canvas, mPaint);
            return;
        }
        // The collage is drawn off screen first; its blurred outline is laid under it as shadow
        if (mShadowBitmap == null || mShadowBitmap.getWidth() != getWidth() || mShadowBitmap.getHeight() != getHeight()) {
            mShadowBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        mShadowBitmap.eraseColor(Color.TRANSPARENT);
        mTemplate.draw(new Canvas(mShadowBitmap), mPaint);
        Paint blur = new Paint();
        // The blur radius is four times the shadow width; a width of 3 gives a 12 pixel blur.
        blur.setMaskFilter(new BlurMaskFilter(mShadowWidth * 4, BlurMaskFilter.Blur.NORMAL));
        int[] offset = new int[2];
        // extractAlpha grows the result by the blur, and offset receives the shift that places it
        // around the collage.
        Bitmap shadow = mShadowBitmap.extractAlpha(blur, offset);
        Paint shadowPaint = new Paint();
        // An alpha-only bitmap is drawn in the paint's colour, here black at 160 of 255.
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAlpha(160);
        canvas.drawBitmap(shadow, offset[0], offset[1], shadowPaint);
        // The collage is drawn over its own shadow, so the blur shows only around the blocks'
        // edges.
        canvas.drawBitmap(mShadowBitmap, 0, 0, null);
        shadow.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTemplate == null || mState == JigsawState.SAVE) {
            // With no template or in SAVE state, touch passes to the views below.
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mTouchBlock = mTemplate.getTouchedBlock(event);
            if (mTouchBlock == null) {
                // Returning false here stops the rest of this gesture from reaching the view, so
                // later cases can rely on mTouchBlock being set.
                return false;
            }
            // These stay at the down point until the slop is passed, so the first drag step moves
            // the photo the whole way from there.
            mLastX = event.getX();
            mLastY = event.getY();
            mMoved = false;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            // Only the second finger starts a pinch; a third is ignored. Setting mMoved keeps the
            // end of a pinch from counting as a tap.
            if (event.getPointerCount() == 2) {
                mLastDistance = distance(event);
                mLastAngle = angle(event);
                mMoved = true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // In SWITCH state the finger only picks a target on lift, and an empty block has no
            // photo to move.
            if (mState == JigsawState.SWITCH || mTouchBlock.isEmpty()) {
                break;
            }
            if (event.getPointerCount() >= 2) {
                float d = distance(event);
                float a = angle(event);
                // Guards the ratio against a zero distance. Fingers going from 200 to 220 pixels
                // apart zoom by 1.1.
                if (mLastDistance > 0 && d > 0) {
                    mTouchBlock.onScale(d / mLastDistance);
                }
                mTouchBlock.onRotate(a - mLastAngle);
                mLastDistance = d;
                mLastAngle = a;
                invalidate();
            } else {
                float dx = event.getX() - mLastX;
                float dy = event.getY() - mLastY;
                // While both axes stay below the slop the touch may still be a tap: with a slop of
                // 16, dx 10 and dy 5 leave it undecided.
                if (!mMoved && Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop) {
                    break;
                }
                if (!mMoved) {
                    // The first real drag step also selects the block, as a tap would.
                    mTemplate.setSelectedJigsawBlock(mTouchBlock);
                }
                mMoved = true;
                mTouchBlock.onMove(dx, dy);
                mLastX = event.getX();
                mLastY = event.getY();
                if (mMoveListener != null) {
                    mMoveListener.onMove(mTouchBlock);
                }
                invalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
            if (mState == JigsawState.SWITCH) {
                // The target is the block under the lifting finger, which may differ from the
                // block touched at the start.
                switchTo(mTemplate.getTouchedBlock(event));
            } else if (!mMoved) {
                mTemplate.setSelectedJigsawBlock(mTouchBlock);
                invalidate();
                if (mClickListener != null) {
                    mClickListener.onJigsawBlockClick(mTouchBlock, event.getRawX(), event.getRawY());
                }
            }
            mTouchBlock = null;
            break;
        case MotionEvent.ACTION_CANCEL:
            mTouchBlock = null;
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * Swaps the selected block's photo with the target's and goes back to NORMAL.
     */
    private void switchTo(AbsJigsawBlock target) {
        AbsJigsawBlock from = null;
        // If several blocks report selected, the last one in template order wins.
        for (AbsJigsawBlock b : mTemplate.getBlocks()) {
            if (b.isSelected()) {
                from = b;
            }
        }
        // Nothing happens when no block is selected, the lift missed every block, or it ended on
        // the selected block itself. The view then stays in SWITCH state.
        if (from == null || target == null || target == from) {
            return;
        }
        mTemplate.switchJigsawImage(from, target);
        from.setSelected(false);
        // Returns to NORMAL before the listener runs, so the listener sees a view ready for
        // ordinary touch.
        setJigsawState(JigsawState.NORMAL);
        if (mSwitchChangeListener != null) {
            mSwitchChangeListener.switchChange(from, target);
        }
    }

    private static float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private static float angle(MotionEvent event) {
        // Angle in degrees, from -180 to 180, of the line from pointer 0 to pointer 1.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
