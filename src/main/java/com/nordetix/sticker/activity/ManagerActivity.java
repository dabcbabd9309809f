/*
 * Lists the sticker categories of one type that the database records as downloaded and whose files
 * are present, and lets the user delete them one at a time. A caller opens it through
 * startActivityForResult with a type; onCreate reads that type, and initViews filters the database
 * rows through StickerUtils before handing them to the inner adapter. Each row's remove button
 * opens a confirmation dialog whose positive button deletes the category's folder, marks it not
 * downloaded, drops it from the adapter and records it in mRemovedStickers. Leaving by back or the
 * home arrow goes through finishPage, which returns those removed categories to the caller.
 */
package com.nordetix.sticker.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nordetix.moreapp.util.BoundDisplayer;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.imagespick.MyApplication;
import com.nordetix.sticker.bean.StickerCate;
import com.nordetix.sticker.db.DatabaseHelper;
import com.nordetix.sticker.utils.StickerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ManagerActivity extends Activity {

	public static final String PARAM_KEY_TYPE = "type";
	/**
	 * Extra key for the removed categories in the result intent; it is set only when at least one
	 * category was removed, together with RESULT_OK.
	 */
	public static final String RESULT_KEY_REMOVED_STICKER_CATES = "result_key_removed_sticker_cates";
	private ListView mLvStickerDownloaded;

	private int mType;
	/**
	 * Categories removed during this visit, in removal order; finishPage reads it to build the
	 * result.
	 */
	private ArrayList<StickerCate> mRemovedStickers = new ArrayList<StickerCate>();

	/**
	 * The caller must handle the answer in its own onActivityResult with the same requestCode.
	 */
	public static final void startActivityForResult(Activity activity, int requestCode, int type) {
		Intent intent = new Intent(activity, ManagerActivity.class);
		intent.putExtra(PARAM_KEY_TYPE, type);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((MyApplication) getApplication()).addActivity(this);
		
		setContentView(R.layout.activity_sticker_manager);
		// Without a type extra the default 0 is used as the type.
		mType = this.getIntent().getIntExtra(PARAM_KEY_TYPE, 0);
		initActionBar();
		initViews();
	}

	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(R.string.com_nordetix_sticker_page_title_manager);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	private void initViews() {
		mLvStickerDownloaded = (ListView) findViewById(R.id.lv_sticker_downloaded);

		List<StickerCate> allCates = DatabaseHelper.getStickerDatabase(ManagerActivity.this).getDownloadedStickerCatesByType(mType);
		List<StickerCate> cates = new ArrayList<StickerCate>();
		// A row is kept only if the database lists it as downloaded and StickerUtils also confirms
		// its files; each kept category is marked shown.
		for (StickerCate cate : allCates) {
			if (StickerUtils.isStickerDownloaded(cate)) {
				cate.setShown(true);
				cates.add(cate);
			}
		}
		mLvStickerDownloaded.setAdapter(new DownloadedStickerAdapter(ManagerActivity.this, cates));
		// The empty view replaces the list whenever the adapter has no rows, including after the
		// last row is removed.
		mLvStickerDownloaded.setEmptyView(findViewById(R.id.empty));
	}

	/**
	 * Deletes the files directly inside the category's folder first, because a directory must be
	 * empty before File.delete can remove it.
	 */
	private void removeStickerCate(StickerCate cate) {
		File file = new File(cate.getStickerDirPath());
		if (file.exists() && file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles != null && childFiles.length > 0) {
				for (File child : childFiles) {
					child.delete();
				}
			}
			file.delete();
		}
		// The database and adapter are updated even when the folder did not exist, so the row
		// disappears either way.
		DatabaseHelper.getStickerDatabase(ManagerActivity.this).setStickerUnDownloaded(cate.getId());
		DownloadedStickerAdapter adapter = (DownloadedStickerAdapter) mLvStickerDownloaded.getAdapter();
		adapter.removeStickerCate(cate);
		mRemovedStickers.add(cate);
	}

	/**
	 * Adapter over the filtered categories. It is also the click listener for every row's remove
	 * button, which carries its category as the view tag.
	 */
	class DownloadedStickerAdapter extends BaseAdapter implements View.OnClickListener {

		private List<StickerCate> mCates;
		private LayoutInflater mInflater;
		private ImageLoader mImageloLoader;
		/**
		 * The preview images use the library's disc cache and are drawn through BoundDisplayer.
		 */
		private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.displayer(new BoundDisplayer())
				.cacheOnDisc(true).build();

		public DownloadedStickerAdapter(Context context, List<StickerCate> cates) {
			mCates = cates;
			mInflater = LayoutInflater.from(context);
			mImageloLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			return mCates.size();
		}

		@Override
		public StickerCate getItem(int position) {
			return mCates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so every view field below is rebound on each call.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listitem_downloaded_sticker_cate, parent, false);
			}
			StickerCate cate = getItem(position);
			ImageView ivPreview = (ImageView) convertView.findViewById(R.id.iv_preview);
			mImageloLoader.displayImage(cate.getPreviewUrl(), ivPreview, mOptions, new ImageLoadingListener() {

				// Shows a loading placeholder while the preview is fetched; the other callbacks
				// leave the view as the library sets it.
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					((ImageView) view).setImageResource(R.drawable.com_nordetix_sticker_cate_preview_loading);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			ImageButton ibDelete = (ImageButton) convertView.findViewById(R.id.ib_remove);
			ibDelete.setOnClickListener(this);
			// The tag is reset on each bind, so a recycled row's button points to the category now
			// shown in it.
			ibDelete.setTag(cate);
			return convertView;
		}

		public void removeStickerCate(StickerCate cate) {
			// Matching depends on StickerCate's equals; the list is redrawn only when an element
			// was actually removed.
			boolean isRemoved = mCates.remove(cate);
			if (isRemoved) {
				notifyDataSetChanged();
			}
		}

		@Override
		public void onClick(View v) {
			StickerCate cate = (StickerCate) v.getTag();
			showRemoveStickerDialog(cate);
		}

	}

	private void showRemoveStickerDialog(final StickerCate cate) {
		// One listener serves both buttons: only the positive button removes the category, and
		// either button dismisses the dialog.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					removeStickerCate(cate);
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
				dialog.dismiss();
			}
		};
		AlertDialog dialog = RCAppUtils.getAlertDialogBuilder(this)
				.setMessage(R.string.com_nordetix_sticker_msg_remove_sticker)
				.setPositiveButton(R.string.com_nordetix_sticker_confirm_remove_sticker, listener)
				.setNegativeButton(R.string.com_nordetix_sticker_cancel_remove_sticker, listener).create();
		dialog.show();
	}

	private void finishPage() {
		// With nothing removed the caller gets RESULT_CANCELED and no data.
		if (mRemovedStickers.size() > 0) {
			Intent data = new Intent();
			data.putExtra(RESULT_KEY_REMOVED_STICKER_CATES, mRemovedStickers);
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		finishPage();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow enabled in initActionBar takes the same path as back, so the result is
		// set before finishing.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		((MyApplication) getApplication()).removeActivity(this);
		System.gc();
	}
}
