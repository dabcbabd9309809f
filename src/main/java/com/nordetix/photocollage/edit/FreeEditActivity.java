package com.nordetix.photocollage.edit;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.nordetix.moreapp.util.RCImageUtils;
import com.nordetix.photocollage.BaseActivity;
import com.nordetix.photocollage.MainPicActivity;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.constants.Constants;
import com.nordetix.photocollage.fragment.ColorGridFragment;
import com.nordetix.photocollage.fragment.FreeImageAjustmentFragment;
import com.nordetix.photocollage.utils.DialogUtil;
import com.nordetix.sticker.widget.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The scrapbook: the picked photos as stickers on a plain background, each one movable,
 * scalable and rotatable, with its own border width, round corner and border colour.
 */
public class FreeEditActivity extends BaseActivity implements StickerView.OnStickerClickListener,
		FreeImageAjustmentFragment.OnImageAjustingListener, ColorGridFragment.OnColorSelectedListener {

	private static final int REQUEST_CODE_BOARDER_COLOR = 2;

	private FrameLayout mCanvas;
	private StickerView mStickerView;
	private StickerView.ViewImage mSelected;
	private boolean mImageSaved;

	/** What a photo sticker shows: its decoded photo and the frame drawn around it. */
	private static class Photo {
		Bitmap src;
		int boarderWidth;
		float roundCorner;
		int boarderColor = Color.WHITE;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_edit);
		int resolution = getSharedPreferences("resolution_info", Activity.MODE_PRIVATE).getInt("resolution", Constants.RESOLUTION_1080);
		mCanvas = (FrameLayout) findViewById(R.id.free_canvas);
		mCanvas.getLayoutParams().width = resolution;
		mCanvas.getLayoutParams().height = resolution;
		fitToWidth(mCanvas);
		mStickerView = new StickerView(this, resolution);
		mCanvas.addView(mStickerView, new FrameLayout.LayoutParams(resolution, resolution));

		ArrayList<String> paths = getIntent().getStringArrayListExtra("imagepathlist");
		int size = resolution * 2 / 5;
		int count = paths == null ? 0 : paths.size();
		int cols = Math.min(count, 3);
		int rows = (count + 2) / 3;
		for (int i = 0; i < count; i++) {
			Photo photo = new Photo();
			photo.src = RCImageUtils.decodeSampledBitmapFromFile(paths.get(i), size, size,
					RCImageUtils.getImageAngle(paths.get(i)));
			if (photo.src == null) {
				continue;
			}
			ImageView view = new ImageView(this);
			view.setAdjustViewBounds(true);
			view.setMaxWidth(size);
			view.setMaxHeight(size);
			view.setTag(photo);
			view.setImageBitmap(photo.src);
			// spread the photos over a grid of up to three columns and rows, the outer ones at the edges
			mStickerView.addSticker(view, resolution, resolution).translate(
					(i % 3 - (cols - 1) / 2f) * (resolution - size) / 2, (i / 3 - (rows - 1) / 2f) * (resolution - size) / 2);
		}
		mStickerView.clearSelected();
		mStickerView.setOnStickerClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_collage_save, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.collage_save) {
			mStickerView.clearSelected();
			onStickerSelected(null);
			if (saveCollage(this, mCanvas) != null) {
				mImageSaved = true;
				Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
				finishAndShowMainPicActivity();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		DialogUtil.saveDialog(this).show();
	}

	public void finishAndShowMainPicActivity() {
		Intent i = new Intent(this, MainPicActivity.class);
		i.putExtra(MainPicActivity.KEY_IS_FROM_SAVE, mImageSaved);
		startActivity(i);
		finish();
	}

	@Override
	public void onStickerSelected(StickerView.ViewImage sticker) {
		mSelected = sticker;
		if (sticker != null) {
			showAdjustPanel();
		} else {
			Fragment panel = getFragmentManager().findFragmentById(R.id.free_panel);
			if (panel != null) {
				getFragmentManager().beginTransaction().remove(panel).commit();
			}
		}
	}

	@Override
	public void onStickerDeletePressed(StickerView.ViewImage sticker) {
		mStickerView.deleteSticker(sticker);
		onStickerSelected(null);
	}

	@Override
	public void onTextDoubleClick(StickerView.ViewImage sticker) {
	}

	private void showAdjustPanel() {
		Photo photo = (Photo) mSelected.getView().getTag();
		Bundle args = new Bundle();
		args.putInt(FreeImageAjustmentFragment.PARAM_KEY_CURRENT_BOARDER_WIDTH, photo.boarderWidth);
		args.putFloat(FreeImageAjustmentFragment.PARAM_KEY_CURRENT_ROUND_CORNER, photo.roundCorner);
		Fragment fragment = new FreeImageAjustmentFragment();
		fragment.setArguments(args);
		getFragmentManager().beginTransaction().replace(R.id.free_panel, fragment).commit();
	}

	@Override
	public void onBoarderWidthProgressing(int currentBoarderWidth, int maxBoarderWidth) {
		if (mSelected != null) {
			((Photo) mSelected.getView().getTag()).boarderWidth = currentBoarderWidth;
			applyFrame((ImageView) mSelected.getView());
		}
	}

	@Override
	public void onImageRoundCornerProgressing(float currentRoundCorner) {
		if (mSelected != null) {
			((Photo) mSelected.getView().getTag()).roundCorner = currentRoundCorner;
			applyFrame((ImageView) mSelected.getView());
		}
	}

	@Override
	public void onBoarderColorClicked() {
		getFragmentManager().beginTransaction()
				.replace(R.id.free_panel, ColorGridFragment.getInstance(REQUEST_CODE_BOARDER_COLOR)).commit();
	}

	@Override
	public void onColorSelected(int requestCode, int color) {
		if (mSelected != null) {
			((Photo) mSelected.getView().getTag()).boarderColor = color;
			applyFrame((ImageView) mSelected.getView());
			showAdjustPanel();
		}
	}

	@Override
	public void onColorSelectCancel(int requestCode) {
		if (mSelected != null) {
			showAdjustPanel();
		}
	}

	/**
	 * Redraws the photo with its corners rounded by the fraction roundCorner of half its shorter
	 * side, inside a border of boarderWidth percent of that side.
	 */
	private void applyFrame(ImageView view) {
		Photo photo = (Photo) view.getTag();
		int w = photo.src.getWidth();
		int h = photo.src.getHeight();
		int b = photo.boarderWidth * Math.min(w, h) / 100;
		float r = photo.roundCorner * Math.min(w, h) / 2;
		Bitmap framed = Bitmap.createBitmap(w + 2 * b, h + 2 * b, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(framed);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (b > 0) {
			paint.setColor(photo.boarderColor);
			canvas.drawRoundRect(new RectF(0, 0, w + 2 * b, h + 2 * b), r > 0 ? r + b : 0, r > 0 ? r + b : 0, paint);
		}
		BitmapShader shader = new BitmapShader(photo.src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		matrix.setTranslate(b, b);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawRoundRect(new RectF(b, b, b + w, b + h), r, r, paint);
		view.setImageBitmap(framed);
	}

	/** Shows a canvas laid out at full resolution scaled down to the screen width. */
	static void fitToWidth(View canvas) {
		int width = canvas.getResources().getDisplayMetrics().widthPixels;
		float scale = width / (float) canvas.getLayoutParams().width;
		((View) canvas.getParent()).getLayoutParams().height = width;
		canvas.setPivotX(0);
		canvas.setPivotY(0);
		canvas.setScaleX(scale);
		canvas.setScaleY(scale);
	}

	/** Writes the canvas at full resolution as a JPEG under Constants.SAVE_PATH. */
	static File saveCollage(Context context, View canvas) {
		Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
		canvas.draw(new Canvas(bitmap));
		File dir = new File(Constants.SAVE_PATH);
		dir.mkdirs();
		File file = new File(dir, DateFormat.format("yyMMddHHmmss", Calendar.getInstance()) + ".jpg");
		try (FileOutputStream fos = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			bitmap.recycle();
		}
		RCImageUtils.notifyAlbumInsertToContentProvider(context, file);
		return file;
	}
}
