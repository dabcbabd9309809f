/*
 * Shows the photos picked so far as a horizontal strip of thumbnails. It keeps a list of file
 * paths and a list of thumbnail views whose indices line up slot for slot. Adding a photo decodes
 * a bitmap sized for a 300 by 300 target, rotates it by its EXIF orientation and builds a
 * thumbnail view that can remove itself. It then places view and path at a slot chosen from the
 * host activity's target block index or the first blank path, rebuilds the strip, scrolls to its
 * end and refreshes the counter. In non-camera mode setMaxSelectedCount must run before any add,
 * because it pre-sizes the view list that the adds write into by index.
 */
package com.nordetix.photocollage.imagespick;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetix.photocollage.MainPicActivity;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.utils.ImageManager2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Display all selected photos. Responsible to call action when image selection
 * down.
 */
public class SelectedPhotosFragment extends Fragment {
	/**
	 * Also used as a log tag prefix, with the path count appended when a slot is restored by
	 * index.
	 */
	private final String TAG = "SelectedPhotosFragment";
	private LinearLayout selectedImageLayout;
	private HorizontalScrollView scrollview;
	private ImageView btnSelectOver;
	private TextView tvSelectedMsg;
	/**
	 * One path per slot, with "" marking a slot whose photo was removed; index i pairs with
	 * cachedViews index i. addSelectedImages replaces this with the caller's own list object, so
	 * later edits here also change that list.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<String>();
	/**
	 * One thumbnail per slot, or null where a slot has no thumbnail; updateSelectedLayout skips
	 * the nulls.
	 */
	private List<View> cachedViews = new ArrayList<View>();
	private int maxSelectedNumber;
	private boolean mLimitMode; // 模板模式
	private LinearLayout confirm_layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.selected_photos, container, false);
		selectedImageLayout = (LinearLayout) v.findViewById(R.id.selected_image_layout);
		tvSelectedMsg = (TextView) v.findViewById(R.id.tv_selected);
		scrollview = (HorizontalScrollView) v.findViewById(R.id.scrollview);
		btnSelectOver = (ImageView) v.findViewById(R.id.ok_button);
		confirm_layout = (LinearLayout) v.findViewById(R.id.confirm_layout);
		// An empty selection is ignored. In limit mode, when the activity's mFromFragTag ends with
		// the template tag, every slot must be filled before the paths are handed to the activity.
		confirm_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (selectedPaths.size() == 0) {
					return;
				} else {
					if (mLimitMode && ((LocalImagesPickActivity) getActivity()).mFromFragTag.endsWith(MainPicActivity.TAG_TEMPLATE)) {
						// Slots still missing a photo, for example max 4 with 3 valid paths gives
						// 1, which is shown in the toast before returning.
						int count = maxSelectedNumber - getValidPathNum();
						if(count != 0) {
							String msg = String.format(getResources().getString(R.string.toast_limit_photo, "" + count));
							Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
				((LocalImagesPickActivity) getActivity()).mutiplyImageSelectOver(selectedPaths);

			}
		});
		return v;
	}

	public ArrayList<String> getSelectedImages() {
		return selectedPaths;
	}

	/**
	 * Resets the view slots. Without a camera entry it pre-fills count nulls so later set calls at
	 * indices 0 to count-1 succeed, for example count 3 gives [null, null, null]. In camera mode
	 * the views are appended instead.
	 */
	public void setMaxSelectedCount(int count, boolean isNeedCamera, boolean isLimit) {
		this.maxSelectedNumber = count;
		this.mLimitMode = isLimit;
		setJigsawCompletePersent(getValidPathNum());
		cachedViews.clear();
		if (!isNeedCamera) {
			for (int i = 0; i < count; i++) {
				cachedViews.add(null);
			}
		}
	}

	/**
	 * Uses the activity's target index unless it is -1, then falls back to the first blank path,
	 * for example ["a", "", "b"] gives 1. It returns -1 when neither exists.
	 */
	private int getTargetIndex() {
		
		int index = ((LocalImagesPickActivity) getActivity()).getTargetBlockIndex();
		if (index == -1) {
			for (int i = 0; i < selectedPaths.size(); i++) {
				if("".equals(selectedPaths.get(i))){
					return i;
				}else{
					continue;
				}
			}
			return -1;
		}

		return index;
	}
	
	/**
	 * 获取已经选择的path-st
	 * @return int
	 */
	private int getValidPathNum(){
		// Only non-null, non-blank paths count, for example ["a", "", null, "b"] gives 2.
		int count = 0;
		for (String path : selectedPaths) {
			if(path != null && !"".equals(path)) {
				count++;
			}
		}

		return count;
	}

	/**
	 * The limit check uses the raw list size, so blank slots left by removals still count toward
	 * the maximum.
	 */
	public void addFreeSelectedImage(String path) {
		if (selectedPaths.size() >= maxSelectedNumber) {
			Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.toast_to_max_photos, maxSelectedNumber),
					Toast.LENGTH_SHORT).show();
		} else {
			FileInputStream fs = null;
			Bitmap bitmap = null;
			try {
				File file = new File(path);
				fs = new FileInputStream(file);
				// Decodes through the file descriptor with options sized for a 300 by 300 target,
				// and retries by path if that yields null.
				bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, ImageManager2.getBitmapOptions(path, 300, 300));
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeFile(path, ImageManager2.getBitmapOptions(path, 300, 300));
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} finally {
				if (fs != null) {
					try {
						fs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
			if (bitmap == null) {
				Toast.makeText(getActivity().getApplicationContext(), R.string.unsupport_image, Toast.LENGTH_SHORT).show();
			} else {
				
				int degree = getImageDigree(path);
				if (degree != 0) {
					Matrix m = new Matrix();
					m.postRotate(degree);
					// Builds a rotated copy. A 90 or 270 degree turn swaps width and height, so a
					// 300x200 thumbnail becomes 200x300.
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				}
				WeakReference<Bitmap> mWeakReference = new WeakReference<Bitmap>(bitmap);
				bitmap = mWeakReference.get();
				View view = buildSelectedView(path, bitmap);
				// The view goes in before the path, and the target block index is cleared only
				// after both getTargetIndex calls, so both resolve to the same slot. With no slot
				// chosen and none emptied, the photo takes a new slot after the others.
				if (getTargetIndex() == -1) {
					cachedViews.add(null);
					selectedPaths.add("");
				}
				cachedViews.set(getTargetIndex(), view);
				updateSelectedLayout();
				selectedPaths.set(getTargetIndex(), path);
				if (((LocalImagesPickActivity) getActivity()).getTargetBlockIndex() != -1) {
					((LocalImagesPickActivity) getActivity()).clearTargetBlockIndex();
				}
				
				// The 100 ms delay gives the rebuilt strip time to be measured. The offset is
				// content width minus visible width, so a 900 wide strip in a 600 wide view
				// scrolls by 300 to show the newest thumbnail.
				view.postDelayed(new Runnable() {
					public void run() {
						int offset = selectedImageLayout.getMeasuredWidth() - scrollview.getWidth();
						if (offset > 0) {
							scrollview.smoothScrollTo(offset, 0);
						}
					}
				}, 100);
				setJigsawCompletePersent(getValidPathNum());
			}
		}

	}

	/**
	 * Full only with no target slot, at least max paths and no blank one. With max 3, ["a", "",
	 * "c"] is not full because its blank slot can still be filled.
	 */
	public boolean isFull() {
		return (getTargetIndex() == -1) && ((selectedPaths.size() >= maxSelectedNumber) && (!selectedPaths.contains("")));
	}

	/**
	 * Same decode, rotate and place steps as addFreeSelectedImage. In camera mode the path and
	 * view are appended, and a failed decode shows no toast.
	 */
	public void addSelectedImage(final String path, boolean isNeedCamera) {

		if (isFull()) {
			Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.toast_to_max_photos, maxSelectedNumber),
					Toast.LENGTH_SHORT).show();
		} else {
			FileInputStream fs = null;
			Bitmap bitmap = null;
			try {
				File file = new File(path);
				fs = new FileInputStream(file);
				bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, ImageManager2.getBitmapOptions(path, 300, 300));
				WeakReference<Bitmap> mWeakReference = new WeakReference<Bitmap>(bitmap);
				bitmap = mWeakReference.get();
				mWeakReference = null;
				if (bitmap == null) {
					mWeakReference = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, ImageManager2.getBitmapOptions(path, 300, 300)));
					bitmap = mWeakReference.get();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast.makeText(getActivity().getApplicationContext(), R.string.unsupport_image, Toast.LENGTH_SHORT).show();
			} finally {
				if (fs != null) {
					try {
						fs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if (bitmap == null) {
				if (!isNeedCamera) {
					Toast.makeText(getActivity().getApplicationContext(), R.string.unsupport_image, Toast.LENGTH_SHORT).show();
				}
			} else {
				int degree = getImageDigree(path);
				if (degree != 0) {
					Matrix m = new Matrix();
					m.postRotate(degree);
					WeakReference<Bitmap> mWeakReference = new WeakReference<Bitmap>(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true));
					bitmap = mWeakReference.get();
					mWeakReference = null;
				}
				WeakReference<Bitmap> mWeakReference = new WeakReference<Bitmap>(bitmap);
				bitmap = mWeakReference.get();
				mWeakReference = null;
				View view = buildSelectedView(path, bitmap);
				// In camera mode both lists grow by appending; otherwise the targeted slot is
				// overwritten, keeping selectedPaths and cachedViews index-aligned. A path list
				// shorter than the slots, with no slot chosen and none emptied, gets its next slot.
				if (isNeedCamera) {
					cachedViews.add(view);
				} else {
					// Only the path list grows here; the view slot at that index must already
					// exist from setMaxSelectedCount.
					if (getTargetIndex() == -1) {
						selectedPaths.add("");
					}
					cachedViews.set(getTargetIndex(), view);
				}
				updateSelectedLayout();
				if (!isNeedCamera) {
					selectedPaths.set(getTargetIndex(), path);
					if (((LocalImagesPickActivity) getActivity()).getTargetBlockIndex() != -1) {
						((LocalImagesPickActivity) getActivity()).clearTargetBlockIndex();

					}
				} else {
					selectedPaths.add(path);
				}
				
				view.postDelayed(new Runnable() {
					public void run() {
						int offset = selectedImageLayout.getMeasuredWidth() - scrollview.getWidth();
						if (offset > 0) {
							scrollview.smoothScrollTo(offset, 0);
						}
					}
				}, 100);
				setJigsawCompletePersent(getValidPathNum());
				
			}

		}
	}

	/**
	 * Rebuilds the strip from scratch on every change, so thumbnails always follow slot order.
	 */
	private void updateSelectedLayout() {
		selectedImageLayout.removeAllViews();
		for (View v : cachedViews) {
			if (v != null) {
				selectedImageLayout.addView(v);
			}
		}
	}

	/**
	 * Returns 0 when the EXIF data cannot be read or the orientation is not one of the three
	 * rotation values, so mirrored orientations are left unrotated.
	 */
	private int getImageDigree(String path) {
		int degree = 0;
		ExifInterface exifInterface = null;
		try {
			exifInterface = new ExifInterface(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (exifInterface != null) {
			// 获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		}
		return degree;
	}

	/**
	 * Puts the thumbnail at the given index, which must already exist in cachedViews. The path
	 * goes to getTargetIndex instead, and only when isNeedCamera is false. addSelectedImages
	 * passes true, so its adopted paths are left untouched.
	 */
	public void addSelectedImage(final String path, boolean isNeedCamera, int index) {

		Bitmap bitmap = BitmapFactory.decodeFile(path, ImageManager2.getBitmapOptions(path, 300, 300));
		if (bitmap == null) {
			if (!isNeedCamera) {
				Toast.makeText(getActivity().getApplicationContext(), R.string.unsupport_image, Toast.LENGTH_SHORT).show();
			}
		} else {
			int degree = getImageDigree(path);
			if (degree != 0) {
				Matrix m = new Matrix();
				m.postRotate(degree);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			}
			WeakReference<Bitmap> mWeakReference = new WeakReference<Bitmap>(bitmap);
			bitmap = mWeakReference.get();
			View view = buildSelectedView(path, bitmap);
			cachedViews.set(index, view);
			updateSelectedLayout();
			
			Log.e(TAG+selectedPaths.size(), "....targetindex"+getTargetIndex());
			// 在已选图片列表中添加选中的图片
			if (!isNeedCamera) {
				selectedPaths.set(getTargetIndex(), path);
				if (((LocalImagesPickActivity) getActivity()).getTargetBlockIndex() != -1) {
					((LocalImagesPickActivity) getActivity()).clearTargetBlockIndex();
				}
			} 
			
			view.postDelayed(new Runnable() {
				public void run() {
					int offset = selectedImageLayout.getMeasuredWidth() - scrollview.getWidth();
					if (offset > 0) {
						scrollview.smoothScrollTo(offset, 0);
					}
				}
			}, 100);
			setJigsawCompletePersent(getValidPathNum());
		}

	}

	/**
	 * 创建一个view ，选中的图片显示在里面
	 */
	private View buildSelectedView(final String path, Bitmap bitmap) {
		// Inflated without a parent so updateSelectedLayout can attach it to the strip later.
		final View view = getActivity().getLayoutInflater().inflate(R.layout.choose_imageview, null);
		ImageView mImageView = (ImageView) view.findViewById(R.id.iv_selected);
		mImageView.setImageBitmap(bitmap);
		// Tapping the thumbnail or its delete button both remove it. Both pass the outer view,
		// which is the object stored in cachedViews and matched by indexOf.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				removeImage(path, v);
			}
		});
		ImageButton mImageButton = (ImageButton) view.findViewById(R.id.ib_delete);
		mImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				removeImage(path, view);
			}
		});
		return view;
	}

	/**
	 * 选择过程中显示xx/xx
	 * @param count
	 */
	private void setJigsawCompletePersent(int count) {
		// Limit mode shows progress such as "2/4"; otherwise only the count, such as "2".
		if (mLimitMode) {
			tvSelectedMsg.setText(count + "/" + maxSelectedNumber);
		} else {
			tvSelectedMsg.setText("" + count);
		}
	}

	/**
	 * Finds the slot by view identity. When the activity's camera type is "multi", the slot is
	 * blanked so later slots keep their positions for targeted filling. Otherwise both entries are
	 * removed and later slots shift left by one.
	 */
	private void removeImage(String path, View view) {
		Log.e("SelectedPhotosFragment", selectedPaths.size() + "......" + cachedViews.size());
		if(((LocalImagesPickActivity) getActivity()).getCamera_typ().equals("multi")){
			selectedPaths.set(cachedViews.indexOf(view), "");//去除多画册的选择，置为空
			cachedViews.set(cachedViews.indexOf(view), null);
		}else{
			selectedPaths.remove(cachedViews.indexOf(view));
			cachedViews.remove(cachedViews.indexOf(view));
		}

		updateSelectedLayout();
		setJigsawCompletePersent(getValidPathNum());

	}

	/**
	 * Adopts the given list as the selection and restores each thumbnail at its own index.
	 * cachedViews must already hold at least paths.size() slots.
	 */
	public void addSelectedImages(ArrayList<String> paths) {
		Log.e("....selectedfragment","...."+(paths == null ? 0 : paths.size()));
		if (paths != null) {
			this.selectedPaths = paths;
			for (int i = 0; i < paths.size(); i++) {
				addSelectedImage(selectedPaths.get(i), true, i);
			}
			
		}
	}
	public ArrayList<String> getSelectedPaths()
	{
		// Returns the live list, the same object getSelectedImages returns.
		return selectedPaths;
	}

}
