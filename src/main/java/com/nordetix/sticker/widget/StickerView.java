/*
 * Hosts sticker child views, image or text, on a square canvas, and pairs each child with a
 * ViewImage that keeps its transform matrix, its outline path and two corner buttons. onTouchEvent
 * feeds a single-pointer detector and, once a sticker is selected, double-tap, rotate and scale
 * detectors. The listener methods here turn those events into select, move, corner-drag rotate and
 * scale, delete-press and text double-click actions on the selected ViewImage. mStickers and
 * mSelectedSticker are the shared state, and the last entry in the list is the topmost sticker.
 * translate, scale and rotate each set the child's view properties and remap its outline from the
 * same matrix helper, and a canvas ratio change is passed to every sticker so it shifts within the
 * new canvas size.
 */
package com.nordetix.sticker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetix.gesture.GestureDetector;
import com.nordetix.gesture.RotateGestureDetector;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.edit.EditActivity;
import com.nordetix.photocollage.sticker.text.TextEditActivity;
import com.nordetix.sticker.bean.StickerDst;
import com.nordetix.sticker.utils.ViewMatrixHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerView extends ViewGroup implements RotateGestureDetector.OnRotateGestureListener,
        ScaleGestureDetector.OnScaleGestureListener,
        GestureDetector.OnGestureListener {
    private final String TAG = "StickerView";
    private GestureDetector mSinglePointGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private RotateGestureDetector mRotateGestureDetector;
    /**
     * Used only for double taps on a selected text sticker; its result does not count toward
     * whether the touch is handled.
     */
    private android.view.GestureDetector mTextGesture;

    /**
     * List order is hit-test order: onDown searches from the end and moves the hit sticker to the
     * end, so the last entry is the topmost.
     */
    private List<ViewImage> mStickers;
    /**
     * Null when nothing is selected; only the selected sticker gets an outline, buttons and
     * multi-touch gestures.
     */
    private ViewImage mSelectedSticker;
    private Paint mPaint;

    private OnStickerClickListener mListener;
    private Drawable mDelDrawable, mRotateDrawable;
    private Context context;
    /**
     * Side length in pixels of the square this view measures itself to, and the base for every
     * ratio size in ViewImage.
     */
    private int resolution = 1080;

    public StickerView(Context context) {
        super(context);
        init();
    }

    /**
     * This is the only constructor that stores context. ViewImage applies the EditActivity ratio
     * only when this field holds one, so stickers made under the other constructors skip that
     * step.
     */
    public StickerView(Context context, int resolution) {
        super(context);
        init();
        this.context = context;
        this.resolution = resolution;
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mSinglePointGestureDetector = new GestureDetector(getContext(), this);
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
        mRotateGestureDetector = new RotateGestureDetector(getContext(), this);
        // Their intrinsic widths set the button half-sizes in each ViewImage, so they must be
        // loaded before any sticker is made.
        mDelDrawable = getResources().getDrawable(R.drawable.com_nordetix_ic_ctrl_delete_selector);
        mRotateDrawable = getResources().getDrawable(R.drawable.com_nordetix_ic_ctrl_rotation_selector);
        mTextGesture = new android.view.GestureDetector(getContext(), new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mListener != null && mSelectedSticker != null && mSelectedSticker.getView() instanceof TextView) {
                    mListener.onTextDoubleClick(mSelectedSticker);
                }
                return super.onDoubleTap(e);
            }
        });
        mStickers = Collections.synchronizedList(new ArrayList<>());
        mSinglePointGestureDetector.setIsLongpressEnabled(false);

        // Shared by every drawBoarder call, which sets the stroke, colour and path effect on it
        // each time.
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Measures the view unconstrained, centres it in a width by heigh box and wraps it in a
     * ViewImage with rotation 0. The new sticker becomes selected and the listener is told.
     * Example: a 200 by 100 view in a 1080 by 1080 box is laid out at 440, 490, 640, 590. addView
     * requests a layout, and onLayout then centres it again within this view's measured size.
     */
    public ViewImage addSticker(View view, int width, int heigh) {

        view.measure(MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        int left = (width - w) / 2;
        int top = (heigh - h) / 2;
        int right = left + w;
        int bottom = top + h;
        Rect rect = new Rect(left, top, right, bottom);
        view.layout(rect.left, rect.top, rect.right, rect.bottom);
        StickerDst dst = new StickerDst(rect, 0);
        ViewImage sticker = new ViewImage(view, dst);
        addView(view);
        mStickers.add(sticker);
        clearSelected();
        mSelectedSticker = sticker;
        if (mListener != null) {
            mListener.onStickerSelected(mSelectedSticker);
        }
        invalidate();
        return sticker;
    }

    /**
     * Same steps as the other overload, with the text info stored on the new ViewImage.
     */
    public ViewImage addSticker(View view, int width, int heigh, TextEditActivity.TextStickerInfo textStickerInfo) {
        view.measure(MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        int left = (width - w) / 2;
        int top = (heigh - h) / 2;
        int right = left + w;
        int bottom = top + h;
        Rect rect = new Rect(left, top, right, bottom);
        view.layout(rect.left, rect.top, rect.right, rect.bottom);
        StickerDst dst = new StickerDst(rect, 0);
        ViewImage sticker = new ViewImage(view, dst, textStickerInfo);
        addView(view);
        mStickers.add(sticker);
        clearSelected();
        mSelectedSticker = sticker;
        if (mListener != null) {
            mListener.onStickerSelected(mSelectedSticker);
        }
        invalidate();
        return sticker;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        // Runs first, so a DOWN that hits a sticker selects it in onDown before the other
        // detectors test mSelectedSticker on the same event. If a DOWN is not handled, Android
        // sends no more events of that gesture to this view.
        handled |= mSinglePointGestureDetector.onTouchEvent(ev);
        if (mSelectedSticker != null) {
            // Double-tap, rotate and scale are fed only while a sticker is selected.
            mTextGesture.onTouchEvent(ev);
            handled |= mRotateGestureDetector.onTouchEvent(ev);
            handled |= mScaleGestureDetector.onTouchEvent(ev);
        }
        postInvalidate();
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and always takes a resolution by resolution square.
        setMeasuredDimension(resolution, resolution);
        if (mStickers.size() > 0) {
            for (ViewImage sticker : mStickers) {
                View child = sticker.getView();

                // Each child is measured unconstrained at its natural size; zoom comes from the
                // view's scale property, not from the measure.
                child.measure(
                        MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
            }
        }

    }

    /**
     * Centres every child in this view and resets its StickerDst to that rect with rotation 0.
     * setStickerDst keeps the existing matrix helper and calls set on it rather than making a new
     * one.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mStickers.size() > 0) {
            int selfWidth = getMeasuredWidth();
            int selfHeight = getMeasuredHeight();
            for (ViewImage sticker : mStickers) {
                View child = sticker.getView();
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                int left = (selfWidth - width) / 2;
                int top = (selfHeight - height) / 2;
                int right = left + width;
                int bottom = top + height;
                child.layout(left, top, right, bottom);

                sticker.setStickerDst(new StickerDst(new Rect(left, top, right, bottom), 0));
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The outline and buttons are drawn after super.draw, so they sit above every child.
        super.draw(canvas);
        if (mSelectedSticker != null)
            mSelectedSticker.drawBoarder(canvas, mPaint);
    }

    /**
     * Passes a ratio code, as read by calculateNewWidth, to every sticker so each one shifts from
     * its last ratio to this one.
     */
    public void setRatio(int ratio) {
        for (ViewImage vi : mStickers) {
            vi.setRatio(ratio);
        }
        invalidate();
    }

    /**
     * Finds the topmost sticker under the finger by walking the list from the end. A hit moves to
     * the end of the list, and its child is brought to the front of the child order, so list order
     * and draw order stay together. The listener hears only when the selection changes. A miss
     * while something is selected clears the selection and sends null to the listener.
     */
    @Override
    public boolean onDown(MotionEvent e1) {
        boolean handled = false;
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            ViewImage sticker = mStickers.get(i);
            // This call also sets that sticker's touch mode, which onScroll and onSingleTapUp read
            // later.
            if (sticker.onDown(e1)) {
                // move the selected sticker to the end so it is drawn last
                mStickers.remove(sticker);
                mStickers.add(sticker);
                if (mSelectedSticker != sticker) {
                    mSelectedSticker = sticker;
                    if (mListener != null) {
                        mListener.onStickerSelected(mSelectedSticker);
                    }
                }
                if (mSelectedSticker != null) {
                    mSelectedSticker.getView().bringToFront();
                }
                handled = true;
                break;
            }
        }

        if (!handled && mSelectedSticker != null) {
            clearSelected();
            if (mListener != null) {
                mListener.onStickerSelected(null);
            }
        }
        return handled;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * A tap counts as a delete press only when its DOWN landed on the delete button. The sticker
     * is not removed here; it is only reported to the listener.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        boolean handled = false;
        if (mSelectedSticker != null) {
            if (mSelectedSticker.getTouchMode() == Mode.DELETE) {
                if (mListener != null) {
                    mListener.onStickerDeletePressed(mSelectedSticker);
                }
            }
            handled = true;
        }
        return handled;
    }

    /**
     * distanceX and distanceY are the previous position minus the current one, as scrollRotate's
     * use shows, so they are negated to follow the finger. DELETE and NONE modes consume the
     * scroll without changing anything.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean handled = false;
        if (mSelectedSticker != null) {
            Mode mode = mSelectedSticker.getTouchMode();
            if (mode == Mode.MOVE) {
                mSelectedSticker.translate(-distanceX, -distanceY);
            } else if (mode == Mode.ROTATE) {
                mSelectedSticker.scrollRotate(e2, distanceX, distanceY);
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Resets the mode so the next DOWN picks MOVE, ROTATE or DELETE afresh, since ViewImage.onDown
     * sets MOVE only while the mode is NONE.
     */
    @Override
    public boolean onUp(MotionEvent e) {
        boolean handled = false;
        if (mSelectedSticker != null) {
            mSelectedSticker.resetTouchMode();
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        boolean handled = false;
        if (mSelectedSticker != null) {
            // getScaleFactor is the change since the last event, so it is applied as a relative
            // factor.
            mSelectedSticker.scale(detector.getScaleFactor());
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning false when nothing is selected makes the scale detector ignore the rest of
        // this gesture.
        return mSelectedSticker != null;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public boolean onRotate(RotateGestureDetector detector) {
        boolean handled = false;
        if (mSelectedSticker != null) {
            mSelectedSticker.rotate(-detector.getRotationDegreesDelta());
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onRotateBegin(RotateGestureDetector detector) {
        return mSelectedSticker != null;
    }

    @Override
    public void onRotateEnd(RotateGestureDetector detector) {

    }

    public int getStickerCount() {
        return mStickers.size();
    }

    /**
     * Counts ImageView stickers only; text stickers are not counted.
     */
    public int getImageStickerCount() {
        int imageStickerCount = 0;
        if (mStickers.size() > 0) {
            for (ViewImage vi : mStickers) {
                if (vi.getView() instanceof ImageView)
                    imageStickerCount++;
            }
        }
        return imageStickerCount;
    }

    public void setOnStickerClickListener(OnStickerClickListener l) {
        mListener = l;
    }

    /**
     * Does nothing for a sticker that is not in the list. The listener is not told; if the deleted
     * sticker was selected, the selection is cleared through clearSelected.
     */
    public void deleteSticker(ViewImage sticker) {
        if (mStickers.size() > 0) {
            if (mStickers.contains(sticker)) {
                mStickers.remove(sticker);
                removeView(sticker.getView());
                if (mSelectedSticker == sticker) {
                    clearSelected();
                }
            }
        }
    }

    /**
     * Resets the old selection's touch mode before dropping it, so a later reselect starts from
     * NONE. The listener is not told here; onDown does that itself.
     */
    public void clearSelected() {
        if (mSelectedSticker != null) {
            mSelectedSticker.resetTouchMode();
            mSelectedSticker = null;
            invalidate();
        }
    }

    /**
     * When the list is already empty nothing is done. Otherwise the stickers and the selection are
     * dropped; the list object is kept, so the view can still be measured, laid out and touched.
     */
    public void recyle() {
        if (mStickers.size() > 0) {
            removeAllViews();
            mStickers.clear();
            clearSelected();
        }
    }

    /**
     * Sets the selection directly: the listener is not told, the previous selection's mode is not
     * reset, and the sticker is not checked against the list.
     */
    public void setSelectedViewImage(ViewImage viewImage) {
        mSelectedSticker = viewImage;
        postInvalidate();
    }

    /**
     * Counts TextView children of this ViewGroup, not entries in mStickers.
     */
    public int getMyTextCount() {
        int count = 0;
        int childCount = getChildCount();
        if (childCount == 0) return 0;
        else {
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                if (view instanceof TextView) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Uses child order, which bringToFront keeps. getLastTextSticker uses the sticker list order.
     */
    public TextView getLastText() {
        int childCount = getChildCount();
        if (childCount == 0) return null;
        else {
            for (int i = childCount - 1; i >= 0; i--) {
                View view = getChildAt(i);
                if (view instanceof TextView) {
                    return (TextView) view;
                }
            }
            return null;
        }
    }

    /**
     * Walks the list from the end, so it returns the text sticker most recently added or selected.
     */
    public ViewImage getLastTextSticker() {
        int count = mStickers.size();
        for (int i = count - 1; i >= 0; i--) {
            ViewImage viewImage = mStickers.get(i);
            if (viewImage.getView() instanceof TextView) {
                return viewImage;
            }
        }
        return null;
    }

    /**
     * Returns a new list in sticker order; changing it does not change mStickers.
     */
    public List<ViewImage> getTextStickers() {
        List<ViewImage> list = new ArrayList<ViewImage>();
        for (int i = 0; i < mStickers.size(); i++) {
            ViewImage viewImage = mStickers.get(i);
            if (viewImage.getView() instanceof TextView) {
                list.add(viewImage);
            }
        }
        return list;
    }

    public boolean isTextFocus() {
        if (mSelectedSticker != null) {
            View view = mSelectedSticker.getView();
            if (view instanceof TextView) return true;
            return false;
        }
        return false;
    }

    /**
     * Unlike recyle, this clears the selection first; neither method notifies the listener.
     */
    public void clearAllStickers() {
        if (mStickers != null && mStickers.size() > 0) {
            clearSelected();
            removeAllViews();
            mStickers.clear();
        }
    }

    /**
     * Returns only ImageView stickers, in list order, in a new list.
     */
    public List<ViewImage> getStickerViewImage() {
        List<ViewImage> list = new ArrayList<ViewImage>();
        for (int i = 0; i < mStickers.size(); i++) {
            ViewImage viewImage = mStickers.get(i);
            if (viewImage.getView() instanceof ImageView) {
                list.add(viewImage);
            }
        }
        return list;
    }

    /**
     * Touch mode of a ViewImage, set on DOWN and reset on UP. DELETE and ROTATE come from the
     * corner buttons, and MOVE comes from the outline.
     */
    enum Mode {
        NONE, MOVE, DELETE, ROTATE
    }

    /**
     * Wraps one child view with the matrix helper that drives its transform, the outline in source
     * and mapped form, and the delete and rotate button rects placed on the mapped corners.
     */
    public class ViewImage {
        private static final int DEFAULT_BOARDER_COLOR = 0xFF00FF00;
        private static final int DEFAULT_BOARDER_WIDTH = 6;
        private static final float BOARDER_DASH_WIDTH = 20.0f;
        /**
         * Upper bound in pixels on the scaled outline's width and height, used to derive the
         * maximum scale.
         */
        private static final float MAX_IMAGE_SCALE_WIDTH = 15000.0f;
        private static final float MAX_IMAGE_SCALE_HEIGHT = 15000.0f;
        /**
         * Separate maximum scale cap for text stickers.
         */
        private static final float MAX_SCALE_TEXT = 111.8f;
        private View mView;//imageStickerView 或者textView。
        private StickerDst mStickerDst;
        private TextEditActivity.TextStickerInfo textInfo;
        private ViewMatrixHelper mMatrixHelper;
        private Mode mMode = Mode.NONE;

        /**
         * The Src shapes are fixed when the outline is built; the Dst copies are the Src ones
         * mapped through the helper matrix in transformPath.
         */
        private Path mPathSrc, mPathDst;
        private float[] mCenterPointsSrc, mCenterPointsDst;
        /**
         * Two points, the top-left and bottom-right corners of the outline, which carry the delete
         * and rotate buttons.
         */
        private float[] mBoarderPointsSrc, mBoarderPointsDst;

        /**
         * Half sizes of the button squares; the constructors replace these with half the
         * drawables' intrinsic widths.
         */
        private int btnDelOffset = 30;
        private int btnRotateOffset = 40;
        private PathEffect mBoarderPathEffect;
        private PathEffect mCornerPathEffect;

        private float strokeWidth = DEFAULT_BOARDER_WIDTH;
        private int strokeColor = DEFAULT_BOARDER_COLOR;

        private Rect mDeleteBtnRect = new Rect();
        private Rect mRotateBtnRect = new Rect();
        /**
         * Turns on bitmap filtering on the canvas while the outline and buttons are drawn.
         */
        PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0,
                Paint.FILTER_BITMAP_FLAG);

        public ViewImage(View sticker, StickerDst dst) {

            mBoarderPathEffect = new DashPathEffect(new float[]{BOARDER_DASH_WIDTH, BOARDER_DASH_WIDTH}, BOARDER_DASH_WIDTH);
            mCornerPathEffect = new CornerPathEffect(BOARDER_DASH_WIDTH);
            // Must be set before init, because initMatrix uses the offsets to size the outline and
            // the scale limits.
            btnDelOffset=mDelDrawable.getIntrinsicWidth() / 2;
            btnRotateOffset=mRotateDrawable.getIntrinsicWidth() / 2;
            mView = sticker;
            mStickerDst = dst;
            // With resetAll true, init makes a fresh matrix helper, and a text sticker starts at
            // 0.7 scale.
            init(dst, true);
            // Moves the sticker from the square layout, since oldRatio starts at 11, to the
            // activity's current ratio.
            if(context instanceof EditActivity)
                setRatio(((EditActivity) context).getRatio());
        }

        public ViewImage(View sticker, StickerDst dst, TextEditActivity.TextStickerInfo textStickerInfo) {

            mBoarderPathEffect = new DashPathEffect(new float[]{BOARDER_DASH_WIDTH, BOARDER_DASH_WIDTH}, BOARDER_DASH_WIDTH);
            mCornerPathEffect = new CornerPathEffect(BOARDER_DASH_WIDTH);
            btnDelOffset=mDelDrawable.getIntrinsicWidth() / 2;
            btnRotateOffset=mRotateDrawable.getIntrinsicWidth() / 2;
            mView = sticker;
            mStickerDst = dst;
            textInfo = textStickerInfo;
            init(dst, true);
            if(context instanceof EditActivity)
                setRatio(((EditActivity) context).getRatio());
        }

        public StickerDst getStickerDst() {
            return mStickerDst;
        }

        /**
         * Rebuilds the outline and scale limits for the new rect but keeps the helper object.
         * mStickerDst keeps the value given to the constructor, since only init receives newDst.
         */
        public void setStickerDst(StickerDst newDst) {
            init(newDst, false);
        }

        public void setTextStickerInfo(TextEditActivity.TextStickerInfo textStickerInfo) {
            textInfo = textStickerInfo;
        }

        public TextEditActivity.TextStickerInfo getTextStickerInfo() {
            return textInfo;
        }

        public View getView() {
            return mView;
        }

        public ViewMatrixHelper getMatrixHelper() {
            return mMatrixHelper;
        }

        private void init(StickerDst dst, boolean resetAll) {
            initMatrix(dst, resetAll);
        }

        public float getStrokeWidth() {
            return strokeWidth;
        }

        public void setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        /**
         * Points the helper at the child's rect and builds an outline that reaches past it by the
         * delete offset at top and left and by the rotate offset at right and bottom. Each button
         * is centred on an outline corner, so it sits outside the child's own corner.
         */
        private void initMatrix(StickerDst dst, boolean resetAll) {
            Rect rect = dst.getDst();
            int srcWidth = rect.width();
            int srcHeight = rect.height();
            if (mMatrixHelper == null || resetAll) {
                mMatrixHelper = new ViewMatrixHelper(rect.left, rect.top, srcWidth, srcHeight);
            } else {
                mMatrixHelper.set(rect.left, rect.top, srcWidth, srcHeight);
            }
            RectF layout = new RectF(rect.left - btnDelOffset, rect.top - btnDelOffset,
                    rect.right + btnRotateOffset, rect.bottom + btnRotateOffset);
            buildPath(layout);

            // Example: a 300 by 200 outline gives 50 and 75, so the cap is 50, which keeps the
            // scaled outline within 15000 pixels on each side. For text, the cap is then lowered
            // to 111.8 if it is higher.
            float maxSx = MAX_IMAGE_SCALE_WIDTH / layout.width();
            float maxSy = MAX_IMAGE_SCALE_HEIGHT / layout.height();
            float maxScale = Math.min(maxSx, maxSy);
            boolean isTextView = mView instanceof TextView;
            if(isTextView && maxScale>MAX_SCALE_TEXT) maxScale=MAX_SCALE_TEXT;
            mMatrixHelper.setMaxScale(maxScale, maxScale);//设置缩放最大倍数。

            // The smallest scale keeps both outline sides at least as long as the two button
            // half-sizes together. With offsets 30 and 40 and a 350 by 140 outline, minR is 70 and
            // the limits are 0.2 and 0.5, so 0.5 is used.
            float minR = btnDelOffset + btnRotateOffset;
            float minSx = minR / layout.width();
            float minSy = minR / layout.height();
            float minSxy = Math.max(minSx, minSy);
            mMatrixHelper.setMinScale(minSxy, minSxy);

            mMatrixHelper.setRotationAdsorption(true);
            // Applies only on first setup, so later calls through setStickerDst from onLayout do
            // not shrink a text sticker again.
            if(resetAll&&isTextView) scale(0.7f);
        }

        /**
         * Creates fresh source shapes from the outline rect; transformPath runs last so the Dst
         * copies match the current matrix.
         */
        private void buildPath(RectF layout) {
            mPathSrc = new Path();
            mPathSrc.addRect(layout, Path.Direction.CW);
            mPathDst = new Path();

            mBoarderPointsSrc = new float[]{layout.left, layout.top, layout.right, layout.bottom};
            mBoarderPointsDst = mBoarderPointsSrc.clone();

            mCenterPointsSrc = new float[]{layout.left + layout.width() / 2, layout.top + layout.height() / 2};
            mCenterPointsDst = mCenterPointsSrc.clone();

            transformPath();
        }

        /**
         * Draws the outline with rounded corners from mCornerPathEffect, then the delete button at
         * the mapped top-left and the rotate button at the mapped bottom-right. The style is set
         * back to FILL with no path effect, so the shared paint does not carry the outline
         * settings into later use.
         */
        public void drawBoarder(Canvas canvas, Paint paint) {
            try {
                canvas.setDrawFilter(mDrawFilter);
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setPathEffect(mCornerPathEffect);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(strokeColor);
                canvas.drawPath(mPathDst, paint);

                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(null);

                mDelDrawable.setBounds(mDeleteBtnRect);
                mRotateDrawable.setBounds(mRotateBtnRect);
                mDelDrawable.draw(canvas);
                mRotateDrawable.draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Tests the point against the mapped outline as a region, so a rotated sticker is hit only
         * inside its turned shape and not inside its bounding box. The clip region is the path's
         * bounds cut to whole pixels.
         */
        public boolean contain(int x, int y) {
            RectF bounds = new RectF();
            mPathDst.computeBounds(bounds, true);
            Region r = new Region();
            r.setPath(mPathDst, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            return r.contains(x, y);
        }

        /**
         * Adds to the helper's translation, then copies the helper's total translation to the
         * view, so the view and its outline move together.
         */
        public void translate(float dx, float dy) {
            mMatrixHelper.addTranslate(dx, dy);
            mView.setTranslationX(mMatrixHelper.getTranslateX());
            mView.setTranslationY(mMatrixHelper.getTranslateY());
            transformPath();
        }

        // shifts the sticker so its relative position is kept when the canvas ratio changes
        public void setRatio(int ratio) {
            float dx=calculateTranslateWidth(ratio);
            float dy=calculateTranslateHeight(ratio);
            // dx and dy both read oldRatio, so it is updated only after both are computed.
            oldRatio = ratio;
            Log.e(TAG,dx+"......"+dy);
            // Negated because the helper methods return the old position minus the new one.
            translate(-dx,-dy);
        }

        /**
         * Ratio code that the current position is measured against; it starts as 11, the 1:1 code.
         */
        private int oldRatio = 11;

        /**
         * Canvas width for a ratio code, where each code names an aspect; unknown codes fall back
         * to a full square. With resolution 1080, code 916 gives 1080 * 9 / 16 = 607 after integer
         * division.
         */
        private int calculateNewWidth(int ratio) {
            int newWidth;
            switch (ratio) {
                case 169:
                    // 16-9
                    newWidth = resolution;
                    break;
                case 916:
                    // 9-16
                    newWidth = resolution * 9 / 16;
                    break;
                case 11:
                    // 1:1
                    newWidth = resolution;
                    break;
                case 34:
                    // 3-4
                    newWidth = resolution * 3 / 4;
                    break;
                case 43:
                    // 4-3
                    newWidth = resolution;
                    break;
                default:
                    newWidth = resolution;
                    break;
            }
            return newWidth;
        }

        /**
         * Height counterpart of calculateNewWidth; at resolution 1080, code 169 gives 607 and code
         * 43 gives 810.
         */
        private int calculateNewHeight(int ratio) {
            int newHeight;
            switch (ratio) {
                case 169:
                    // 16-9
                    newHeight = resolution * 9 / 16;
                    break;
                case 916:
                    // 9-16
                    newHeight = resolution;
                    break;
                case 11:
                    // 1:1
                    newHeight = resolution;
                    break;
                case 34:
                    // 3-4
                    newHeight = resolution;
                    break;
                case 43:
                    // 4-3
                    newHeight = resolution * 3 / 4;
                    break;
                default:
                    newHeight = resolution;
                    break;
            }
            return newHeight;
        }
        /**
         * Applies the rule of calculateTranslateWidth to the vertical axis, using the y values of
         * the mapped top-left and bottom-right corners. With resolution 1080, going from 11 to 169
         * with a 200-high box at top 300 gives 300 * (607 - 200) / (1080 - 200) = 138.75, so the
         * result is 161.25.
         */
        private float calculateTranslateHeight(int ratio){
            float height = calculateNewHeight(oldRatio);
            float height_new = calculateNewHeight(ratio);
            float top=mBoarderPointsDst[1];
            Log.e(TAG,".....top="+top);
            float free = height - (mBoarderPointsDst[3] - mBoarderPointsDst[1]);
            float top_new = free < 1 || top < 0 || top > free ? top + (height_new - height) / 2
                    : top * (height_new - (mBoarderPointsDst[3] - mBoarderPointsDst[1])) / free;

            return top-top_new;
        }
        private float calculateTranslateWidth(int ratio){
            float width = calculateNewWidth(oldRatio);
            float width_new = calculateNewWidth(ratio);
            float left=mBoarderPointsDst[0];
            Log.e(TAG,".....left="+left);
            // Keeps the left edge at the same fraction of the free horizontal space. With
            // resolution 1080, switching from 11 to 34 with a 280-wide box at left 400 gives 400 *
            // (810 - 280) / (1080 - 280) = 265, so dx is 135. A box that leaves less than a pixel
            // free, or that does not lie within the old canvas, has no such fraction (a box 1075
            // wide at left 50 would move by 2700); it keeps its place against the canvas centre
            // instead, moving by half the change in width.
            float free = width - (mBoarderPointsDst[2] - mBoarderPointsDst[0]);
            float left_new = free < 1 || left < 0 || left > free ? left + (width_new - width) / 2
                    : left * (width_new - (mBoarderPointsDst[2] - mBoarderPointsDst[0])) / free;

            return left-left_new;
        }
        /**
         * Passes the factor to the helper, then copies the helper's resulting scale to the view
         * rather than the factor itself, so the view and its outline share one scale. An exception
         * is printed and the rest of the step is skipped.
         */
        public void scale(float scale) {
            try {
                mMatrixHelper.addScale(scale, scale);

                mView.setScaleX(mMatrixHelper.getScaleX());
                mView.setScaleY(mMatrixHelper.getScaleY());

                mView.getMatrix();
                transformPath();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        /**
         * Adds the angle in the helper, sets the view to the rotation the helper reports through
         * getRotationActual, then remaps the outline.
         */
        public void rotate(float angle) {
            mMatrixHelper.addRotation(angle);
            mView.setRotation(mMatrixHelper.getRotationActual());
            transformPath();

        }

        /**
         * Maps the outline, centre and corner points through the helper matrix and centres a
         * square button, 2 * offset wide, on each mapped corner. Example: with a mapped top-left
         * of 99.6, 200.4 and an offset of 30, the delete rect is 70, 170, 130, 230.
         */
        public void transformPath() {
            mPathDst.reset();
            mPathSrc.transform(mMatrixHelper.getMatrix(), mPathDst);

            mMatrixHelper.getMatrix().mapPoints(mCenterPointsDst, mCenterPointsSrc);
            mMatrixHelper.getMatrix().mapPoints(mBoarderPointsDst, mBoarderPointsSrc);

            int l = Math.round(mBoarderPointsDst[0]);
            int t = Math.round(mBoarderPointsDst[1]);
            mDeleteBtnRect.set(l - btnDelOffset, t - btnDelOffset, l + btnDelOffset, t + btnDelOffset);

            int r = Math.round(mBoarderPointsDst[2]);
            int b = Math.round(mBoarderPointsDst[3]);
            mRotateBtnRect.set(r - btnRotateOffset, b - btnRotateOffset, r + btnRotateOffset, b + btnRotateOffset);
        }

        /**
         * The rotate button is tested before delete, so it wins where the two overlap, and both
         * count as a hit even outside the outline. MOVE is set only while the mode is still NONE.
         */
        public boolean onDown(MotionEvent event) {
            int x = Math.round(event.getX());
            int y = Math.round(event.getY());

            boolean isPointContainBoarder = contain(x, y);

            if (mRotateBtnRect.contains(x, y)) {
                mMode = Mode.ROTATE;
                isPointContainBoarder = true;
            } else if (mDeleteBtnRect.contains(x, y)) {
                mMode = Mode.DELETE;
                isPointContainBoarder = true;
            }

            if (mMode == Mode.NONE && isPointContainBoarder) {
                mMode = Mode.MOVE;
            }
            return isPointContainBoarder;
        }

        /**
         * Treats currX + distanceX as the previous finger position and turns the drag into
         * rotation and scale about the mapped centre. The finger's change of angle around the
         * centre rotates the sticker, and the ratio of its distances from the centre scales it.
         */
        public void scrollRotate(MotionEvent event2, float distanceX, float distanceY) {
            float currX = event2.getX();
            float currY = event2.getY();

            float x2 = currX + distanceX;
            float y2 = currY + distanceY;

            float mCurrFingerDiffX = currX - mCenterPointsDst[0];
            float mCurrFingerDiffY = currY - mCenterPointsDst[1];

            final float mPrevFingerDiffX = x2 - mCenterPointsDst[0];
            final float mPrevFingerDiffY = y2 - mCenterPointsDst[1];
            final float mPrevDistance = getDistance(mPrevFingerDiffX, mPrevFingerDiffY);

            double lastRadian = Math.atan2(mPrevFingerDiffY, mPrevFingerDiffX);
            double currentRadian = Math.atan2(mCurrFingerDiffY, mCurrFingerDiffX);

            double diffRadians = (lastRadian - currentRadian);
            float degreeDiff = (float) (180 * diffRadians / Math.PI);

            // Adding 10 to both distances avoids division by zero at the centre and softens
            // scaling close to it. Example: a finger moving from 90 to 110 pixels from the centre
            // scales by 120 / 100 = 1.2.
            final float mDeltaDistanceOffset = 10.0f;
            final float mCurrDistance = getDistance(mCurrFingerDiffX, mCurrFingerDiffY);
            final float mScaleFactor = (mCurrDistance + mDeltaDistanceOffset) / (mPrevDistance + mDeltaDistanceOffset);

            // lastRadian minus currentRadian is negated here, so the sticker turns by the finger's
            // own change of angle, in degrees.
            rotate(-degreeDiff);
            scale(mScaleFactor);

        }

        public void resetTouchMode() {
            mMode = Mode.NONE;
        }

        private float getDistance(float x, float y) {
            return (float) Math.sqrt(x * x + y * y);
        }

        public Mode getTouchMode() {
            return mMode;
        }
    }

    /**
     * onStickerSelected receives null when a DOWN lands on no sticker while one was selected.
     */
    public interface OnStickerClickListener {
        void onStickerSelected(ViewImage sticker);

        void onStickerDeletePressed(ViewImage sticker);

        void onTextDoubleClick(ViewImage sticker);
    }
}
