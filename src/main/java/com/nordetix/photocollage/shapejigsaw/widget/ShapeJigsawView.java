/*
 * Lays out one ShapeBlockView child per block of a ShapeTemplateBean at the template's
 * coordinates, then adds a translucent ImageView as the last child to preview an image being
 * dragged between blocks. The background comes from the template's color or image. onDraw can
 * cover it with a tiled pattern and a tint color, drawn into a translucent layer. Block views call
 * back into this view to open popups, which records the edited block and passes screen coordinates
 * to a JigsawListener. Swap, lookup and release code treats every child except the last as a
 * block, so setTemplate must build the children first.
 */
package com.nordetix.photocollage.shapejigsaw.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nordetix.photocollage.shapejigsaw.Constant;
import com.nordetix.photocollage.shapejigsaw.bean.ShapeBlock;
import com.nordetix.photocollage.shapejigsaw.bean.ShapeTemplateBean;
import com.nordetix.photocollage.shapejigsaw.bean.StickerBean;
import com.nordetix.photocollage.shapejigsaw.util.AssetUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShapeJigsawView extends FrameLayout{

	private int touchingBlockCode = 0;
	/**
	 * Width and height of the template block with the largest area, rebuilt by initTemplate; the
	 * strict comparison keeps the first block on ties.
	 */
	private int[] mMaxBlockSize = new int[2];
	
	private Paint mPaint;
	private Paint mLayerPaint;
	private int mBgColor = Color.WHITE;
	private Shader mShader;
	private GestureDetector mGesture;
	
	/**
	 * After the pattern is drawn, MULTIPLY makes a custom color tint the pattern instead of
	 * covering it; with no pattern the color is drawn in normal mode.
	 */
	private PorterDuffXfermode mDefaultMode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
	
	private ShapeTemplateBean mShapeTemplateBean;
	private ImageView mSwitchView;
	private Matrix mSwitchMatrix;
	private static final int SWITCH_IMAGE_SIZE = 250;
	/**
	 * Preview scale that maps an IMAGE_SIZE image onto SWITCH_IMAGE_SIZE; setSwitchBitmap computes
	 * its own local scale instead.
	 */
	private float scale;
	
	private boolean mSupportReplaceBackground = false;
	private boolean mLimitBlockBound = false;
	private boolean mSupportRotate = true;
	
	public ShapeJigsawView(Context context) {
		super(context);
		init();
	}

	public ShapeJigsawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ShapeJigsawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		
		mLayerPaint = new Paint();
		// Alpha 200 of 255: the pattern and color layer is composited at about 78% opacity over
		// the background.
		mLayerPaint.setAlpha(200);
		setWillNotDraw(false);
		
		mSwitchView = new ImageView(getContext());
		mSwitchView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mSwitchView.setScaleType(ImageView.ScaleType.MATRIX);
		mSwitchView.setAlpha(125);
		mSwitchMatrix = new Matrix();
		// The float cast keeps the ratio from truncating to zero in integer division.
		scale = SWITCH_IMAGE_SIZE/(float) Constant.IMAGE_SIZE;
		mSwitchMatrix.setScale(scale, scale);
		mSwitchView.setImageMatrix(mSwitchMatrix);
		
		mGesture = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				handleSingleTapUp(e);
				return super.onSingleTapUp(e);
			}
		});
	}
	
	private void handleSingleTapUp(MotionEvent e){
		clearBlockSwitchStateIfNeed();
	}
	
	/**
	 * Only the block last recorded by a popup call or setEditShapeBlock is checked; other blocks
	 * in SWITCH state are left unchanged.
	 */
	public void clearBlockSwitchStateIfNeed(){
		ShapeBlockView blockView = getEditBlockView();
		if (blockView != null && blockView.getBlockState() == ShapeBlock.BlockState.SWITCH) {
			blockView.setBlockState(ShapeBlock.BlockState.NORMAL);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the detector so a single tap can cancel a pending block switch. The
		// event is still passed to FrameLayout, and the gesture is kept so its later events come
		// here too.
		mGesture.onTouchEvent(event);
		super.onTouchEvent(event);
		return true;
	}
	
	public void setTemplate(ShapeTemplateBean template){
		mShapeTemplateBean = template;
		// Custom pattern and color are dropped first so they do not cover the new template's
		// background.
		clearCustomBg();
		initTemplate();
	}
	
	private void initTemplate(){
		// A null template does nothing and keeps the current children.
		if(mShapeTemplateBean != null){
			setBackgroundColor(Color.WHITE);
			mMaxBlockSize[0] = 0;
			mMaxBlockSize[1] = 0;
			// This also removes the preview view. It is re-added after the blocks, so child i is
			// block i and the preview is always last.
			removeAllViews();
			List<ShapeBlock> blocks = mShapeTemplateBean.getBlocks();
			for(ShapeBlock block : blocks){
				ShapeBlockView blockView = new ShapeBlockView(getContext());
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(block.getWidth(), block.getHeight());
				// A block is placed only by its top-left margin; its size comes from the layout
				// params.
				layoutParams.setMargins(block.getX1(), block.getY1(), 0, 0);
				blockView.setLayoutParams(layoutParams);
				// Example: a 300x200 block (60000) followed by a 250x250 block (62500) makes the
				// maximum 250x250.
				int now = mMaxBlockSize[0]*mMaxBlockSize[1];
				int temp = block.getWidth() * block.getHeight();
				if (now < temp) {
					mMaxBlockSize[0] = block.getWidth();
					mMaxBlockSize[1] = block.getHeight();
				}
				
				blockView.setShapeBlock(block);
				addView(blockView);
			}
			addView(mSwitchView);
			setTemplateBackground();
		}
	}

	/**
	 * Needs a template set. Color 0 means no color, so the image is tried from a plugin package,
	 * then local assets, then a file path. A failed load falls back to white. An empty path leaves
	 * the background unchanged.
	 */
	public void setTemplateBackground(){
		int color = mShapeTemplateBean.getBackgroundColor();
		if(color != 0){
			setBackgroundColor(color);
		}else{
			String background = mShapeTemplateBean.getBackground();
			if(!TextUtils.isEmpty(background)){
				Bitmap bgbitmap = null;
				String pluginPackageName = mShapeTemplateBean.getPluginPackageName();
				if(!TextUtils.isEmpty(pluginPackageName)){
					bgbitmap = AssetUtil.getBitmap(this.getContext(), pluginPackageName, background);
				}else if(mShapeTemplateBean.isLocal()){
					bgbitmap = AssetUtil.getBitmap(this.getContext(), background);
				}else{
					File bgfile = new File(background);
					if(bgfile.exists()){
						bgbitmap = BitmapFactory.decodeFile(background);
					}
				}
				if(bgbitmap != null){
					setBackgroundDrawable(new BitmapDrawable(getResources(), bgbitmap));
				}else{
					setBackgroundColor(Color.WHITE);
				}
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The layer is limited to an IMAGE_SIZE square, and mLayerPaint's alpha is applied when it
		// is restored.
		int layerId = canvas.saveLayer(0, 0, Constant.IMAGE_SIZE, Constant.IMAGE_SIZE, mLayerPaint, Canvas.ALL_SAVE_FLAG);
		if(mShader != null){
			mPaint.setShader(mShader);
			canvas.drawRect(0, 0, Constant.IMAGE_SIZE, Constant.IMAGE_SIZE, mPaint);
			mPaint.setXfermode(mDefaultMode);
			mPaint.setShader(null);
		}
		
		// White means no custom color, so choosing pure white draws nothing.
		if(mBgColor != Color.WHITE){
			mPaint.setColor(mBgColor);
			canvas.drawRect(0, 0, Constant.IMAGE_SIZE, Constant.IMAGE_SIZE, mPaint);
		}
		
		// Resetting the mode keeps MULTIPLY from affecting the next frame's pattern draw.
		mPaint.setXfermode(null);
		
		canvas.restoreToCount(layerId);
	}
	
	@SuppressWarnings("unused")
	private void drawStickers(Canvas canvas, ArrayList<StickerBean> stickers){
		Bitmap bitmap;
		for(StickerBean bean : stickers){
			if(bean.isLocal()){
				bitmap = AssetUtil.getBitmap(getContext(), bean.getStickerPath());
			}else{
				bitmap = BitmapFactory.decodeFile(bean.getLocalPath());
			}
			if(bitmap != null){
				canvas.drawBitmap(bitmap, bean.getX1(), bean.getY1(), mPaint);
			}
		}
	}
	
	/**
	 * The scale fills the preview square: 500x1000 gives max(0.5, 0.25) = 0.5, so the image is
	 * 250x500 and is centered on (x, y) by shifting (x-125, y-250). A null bitmap uses scale 1 and
	 * clears the image.
	 */
	public void setSwitchBitmap(Bitmap bitmap, int x, int y){
		float width = 1;
		float height = 1;
		float scale = 1;
		if(bitmap != null){
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			float widthScale = SWITCH_IMAGE_SIZE /width;
			float heightScale = SWITCH_IMAGE_SIZE /height;
			scale = Math.max(widthScale, heightScale);
		}
		mSwitchMatrix.setScale(scale, scale);
		float ox = x - width*scale/2;
		float oy = y - height*scale/2;
		mSwitchMatrix.postTranslate(ox, oy);
		mSwitchView.setImageMatrix(mSwitchMatrix);
		mSwitchView.setImageBitmap(bitmap);
	}
	
	private ShapeBlockView mEditShapeBlock;
	protected void showEmptyOptionPopup(ShapeBlockView blockView, MotionEvent event) {
		// Recorded before notifying, so actions the listener takes later through getEditBlockView
		// apply to this block.
		mEditShapeBlock = blockView;
		if (mListener != null) {
			mListener.showEmptyOptionPopup((int)event.getRawX(),(int)event.getRawY());
		}
	}
	
	protected void showSingleOptionPopup(ShapeBlockView blockView, MotionEvent event){
		mEditShapeBlock = blockView;
		if (mListener != null) {
			mListener.showSingleOptionPopup((int)event.getRawX(),(int)event.getRawY());
		}
	}
	
	public interface JigsawListener {
		public void showEmptyOptionPopup(int x,int y);
		public void showSingleOptionPopup(int x,int y);
		public void switchBitmap(int currentBlockIndex, int touchBlockIndex);
		public void replaceBackground(ShapeBlock emptyBlock);
		public void onBlankClick();
	}
	
	private JigsawListener mListener;
	
	public void setJigsawListener(JigsawListener listener){
		this.mListener = listener;
	}
	
	public ShapeBlockView getEditBlockView(){
		return mEditShapeBlock;
	}
	
	public void setEditShapeBlock(ShapeBlockView v){
		mEditShapeBlock = v;
	}
	
	public int getBlockSize(){
		List<ShapeBlock> blocks = getBlocks();
		return blocks != null ? blocks.size() : 0;
	}
	
	public List<ShapeBlock> getBlocks(){
		return mShapeTemplateBean == null ? null : mShapeTemplateBean.getBlocks();
	}
	
	/**
	 * Returns null when index is at or past the child count; negative indexes are not checked.
	 */
	public ShapeBlockView getShapeBlockView(int index){
		int childCount = getChildCount();
		if(childCount <= index){
			return null;
		}
		return (ShapeBlockView) getChildAt(index);
	}
	
	public void reset(){
		mSwitchView.setImageBitmap(null);
	}
	
	/**
	 * Swaps path and bitmap with the first block child whose area contains the point, then reports
	 * the source and target indexes. The point is also checked against this view's measured size,
	 * so it is expected in this view's coordinates. A drop on no block can ask the listener to
	 * replace the background instead.
	 */
	public void switchBitmap(ShapeBlockView blockView, float rawX, float rawY) {
		System.out.println("switch begin:" + rawX + "_" + rawY);
		boolean switchSucceed = false;
		// the last child is the switch preview view
		final int SIZE = getChildCount() - 1;
		for(int i=0; i<SIZE; i++){
			ShapeBlockView targetView = (ShapeBlockView) getChildAt(i);
			boolean existArea = targetView.existArea((int)rawX, (int)rawY);
			if(!existArea){
				continue;
			}
			String targetPath = targetView.getImagePath();
			Bitmap temp = targetView.getCurrentBitmap();
			targetView.setImageBitmap(blockView.getImagePath(),
					blockView.getCurrentBitmap(), true);
			blockView.setImageBitmap(targetPath, temp, true);
			if (mListener != null) {
				mListener.switchBitmap(blockView.getIndex(),
						targetView.getIndex());
				// Success is recorded only when a listener exists; otherwise the swap still
				// happens, and the fallback below also needs a listener.
				switchSucceed = true;
			}
			break;
		}
		
		if(!switchSucceed && mSupportReplaceBackground && mListener != null){
			int width = this.getMeasuredWidth();
			int height = this.getMeasuredHeight();
			if (width > 0 && height > 0 && rawX >=0 && rawX <= width && rawY >= 0 && rawY <= height) {
				mListener.replaceBackground(blockView.getShapeBlock());
			}
		}
	}
	
	/**
	 * The partner is the block in SWITCH state, which must exist. The target becomes NORMAL or
	 * EMPTY depending on whether it received a bitmap; the source block's state is left as is.
	 */
	public void switchBitmap(ShapeBlockView blockView) {
		ShapeBlockView targetView = getSwitchingBlockView();
		String targetPath = targetView.getImagePath();
		Bitmap temp = targetView.getCurrentBitmap();
		targetView.setImageBitmap(blockView.getImagePath(),
				blockView.getCurrentBitmap(), true);
		blockView.setImageBitmap(targetPath, temp, true);
		targetView.setBlockState(targetView.getCurrentBitmap() != null ? ShapeBlock.BlockState.NORMAL : ShapeBlock.BlockState.EMPTY);
	}
	
	public ShapeBlockView getSwitchingBlockView(){
		// The loop leaves out the last child, the preview view, and returns the first SWITCH block
		// in child order, or null.
		final int SIZE = getChildCount() - 1;
		for(int i=0; i<SIZE; i++){
			ShapeBlockView blockView = (ShapeBlockView) getChildAt(i);
			if(blockView.getBlockState() == ShapeBlock.BlockState.SWITCH){
				return blockView;
			}
		}
		return null;
	}
	
	public int getTouchingBlockCode() {
		return touchingBlockCode;
	}

	public void setTouchingBlockCode(int touchingBlockCode) {
		this.touchingBlockCode = touchingBlockCode;
	}
	
	/**
	 * Releases each block view's resources, clears the preview image, removes all children and
	 * sets white. The template is kept, but setTemplate is needed to rebuild the children.
	 */
	public void release(){
		int childCount = getChildCount();
		for(int i=0; i<childCount-1; i++){
			View v = getChildAt(i);
			if(v != null && v instanceof ShapeBlockView){
				ShapeBlockView blockView = (ShapeBlockView) v;
				blockView.release();
			}
		}
		if(mSwitchView != null){
			mSwitchView.setImageBitmap(null);
		}
		removeAllViews();
		setBackgroundColor(Color.WHITE);
	}
	
	public int getMaxBlockWidth() {
		return mMaxBlockSize[0];
	}

	public int getMaxBlockHeight() {
		return mMaxBlockSize[1];
	}

	public void clearTouch() {
		touchingBlockCode = 0;
	}
	
	public void resetSwitchView(){
		if(mSwitchView != null){
			mSwitchView.setImageBitmap(null);
		}
	}
	
	/**
	 * An empty path clears custom styling and restores the template background. Otherwise the
	 * asset is tiled in both directions over white; a failed load keeps the previous pattern.
	 */
	public void setPattern(String path){
		if(TextUtils.isEmpty(path)){
			resetBackground();
		}else{
			setBackgroundColor(Color.WHITE);
			Bitmap pattern = AssetUtil.getBitmap(getContext(), path);
			if(pattern != null){
				mShader = new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				postInvalidate();
			}
		}
	}
	
	/**
	 * Passing white removes the tint, because onDraw skips white.
	 */
	public void setColor(int color){
		setBackgroundColor(Color.WHITE);
		mBgColor = color;
		postInvalidate();
	}
	
	/**
	 * Clears the pattern and color, then reapplies the template background, which needs a template
	 * to be set.
	 */
	private void resetBackground(){
		clearCustomBg();
		setTemplateBackground();
	}
	
	private void clearCustomBg(){
		mBgColor = Color.WHITE;
		mShader = null;
		postInvalidate();
	}
	
	public void setSupportReplaceBackground(boolean support){
		this.mSupportReplaceBackground = support;
	}
	
	public void setLimitBlockBound(boolean limit){
		this.mLimitBlockBound = limit;
	}
	
	/**
	 * Nothing in this class changes mSupportRotate, so this returns true.
	 */
	public boolean getSupportRotate(){
		return mSupportRotate;
	}
	
	public boolean getLimitBlockBound(){
		return mLimitBlockBound;
	}
}
