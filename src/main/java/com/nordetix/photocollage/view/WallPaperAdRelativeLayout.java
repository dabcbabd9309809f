/*
 * Inflates a promo card and fills it from a WallPaperApp: the app name, an icon, and an image
 * entry picked at random from the app's GifUrl list. The entry's still image can also go into an
 * ImageView the caller supplies. setWallPaperBean clears three load flags and starts Universal
 * Image Loader requests. Each successful load sets its flag and calls listenAllCompleted, which
 * tells OnAllLoadCompletedListener when the icon and animated image, plus the background if one
 * was given, are all done. Clicking any of five card views opens the app's download link, logs a
 * click event and forwards the chosen index.
 */
package com.nordetix.photocollage.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nordetix.apps.bean.GifUrl;
import com.nordetix.apps.bean.WallPaperApp;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.utils.EventUtil;

import java.util.Random;

public class WallPaperAdRelativeLayout extends RelativeLayout {

	public static final String  SHARE_PREVIEW="C_SharePreview";
	public static final String  HOME_PREVIEW="C_HomePreview";
	private ImageView iv_native, iv_icon, bt_install;
	private TextView tv_app_name, tv_native_name;
	private WallPaperApp wallPaperBean;

	/**
	 * The random GifUrl index picked in initData. The load callbacks and click handlers read this
	 * field when they run.
	 */
	private int giflistrandom;
	/**
	 * These flags are reset by setWallPaperBean, set by the success callbacks, and read by
	 * listenAllCompleted.
	 */
	private boolean iconCompleted = false;
	private boolean nativeCompleted = false;
	private boolean backgroundCompleted = false;
	private View view;
	private ImageView main_bg = null;
	private String category;
	private final Context mContext;
	private OnAllLoadCompletedListener onAllLoadCompletedListener = null;

	public WallPaperAdRelativeLayout(Context context) {
		this(context, null);

	}

	public WallPaperAdRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 1);

	}

	public WallPaperAdRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The layout is inflated without a parent and added in full with MATCH_PARENT params.
		// initView must run after inflation because it looks up views inside it.
		view = View.inflate(context, R.layout.wallpaperlayout, null);
		this.mContext = context;
		initView();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(view, params);
	}

	private void initView() {
		iv_native = (ImageView) view.findViewById(R.id.iv_nativie);
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		tv_app_name = (TextView) view.findViewById(R.id.tv_app_name);
		bt_install = (ImageView) view.findViewById(R.id.iv_bt_install);
		tv_native_name = (TextView) view.findViewById(R.id.tv_native_name);

		AssetManager mgr = getContext().getAssets();// 得到AssetManager
		// Typeface.createFromAsset throws if the font asset cannot be loaded, so a missing font
		// fails construction.
		Typeface tf_native = Typeface.createFromAsset(mgr, "fonts/native.ttf");// 根据路径得到Typeface
		tv_native_name.setTypeface(tf_native);// 设置字体
		Typeface tf_net = Typeface.createFromAsset(mgr, "fonts/net.ttf");// 根据路径得到Typeface
		tv_app_name.setTypeface(tf_net);// 设置字体

	}

	public void setWallPaperBean(WallPaperApp bean, ImageView main_bg, String category) {
		this.wallPaperBean = bean;
		this.main_bg = main_bg;
		this.category = category;
		// The flags are cleared before new loads start, so completion waits for this bean's
		// images.
		iconCompleted = nativeCompleted = backgroundCompleted = false;
		initData();
	}

	private void initData() {
		// A null bean leaves the views unchanged and starts no loads.
		if (null != wallPaperBean) {
			final String appname = wallPaperBean.getAppName();
			tv_app_name.setText(appname);

			String iconurl = wallPaperBean.getIcon();
			// getRandow returns 0 for an empty list. The size check below then skips all image
			// loading and click wiring, so only the name is shown.
			giflistrandom = getRandow(wallPaperBean.getGlist().size());
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.build();
			if (wallPaperBean.getGlist().size() > 0) {
				// The same random entry provides the still image for the background and the
				// animated image for the native view.
				String pngurl = ((GifUrl) wallPaperBean.getGlist().get(giflistrandom)).getPngUrl();
				String gifurl = ((GifUrl) wallPaperBean.getGlist().get(giflistrandom)).getGifUrl();
				ImageLoader.getInstance().displayImage(iconurl, iv_icon, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						// The show event is logged only after the icon loads. For app "Foo" and
						// entry id 7 the tag is "Foo_7_show". Failed or cancelled loads set no
						// flag, so allLoadCompleted never fires for that bean.
						EventUtil.WallpaperEvent(mContext, category, appname + "_"
								+ ((GifUrl) wallPaperBean.getGlist().get(giflistrandom)).getId() + "_" + "show");
						iconCompleted = true;
						listenAllCompleted();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
				ImageLoader.getInstance().displayImage(gifurl, iv_native, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						// Only a successful load marks the animated image as done.
						nativeCompleted = true;
						listenAllCompleted();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				// The background is requested only when the caller passed an ImageView.
				// listenAllCompleted applies the same null test, so it only waits for this image
				// when it was requested.
				if (main_bg != null) {
					ImageLoader.getInstance().displayImage(pngurl, main_bg, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
							// Marks the background as done; the notification waits on this flag
							// only when main_bg is set.
							backgroundCompleted = true;
							listenAllCompleted();
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});

				}

				// All five handlers make the same call. Because giflistrandom is read as a field,
				// a click uses the index current at click time.
				iv_icon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						processClick(appname,giflistrandom);
					}
				});
				bt_install.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						processClick(appname,giflistrandom);
					}
				});
				iv_native.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						processClick(appname,giflistrandom);
					}
				});

				tv_app_name.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						processClick(appname,giflistrandom);
					}
				});
				tv_native_name.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						processClick(appname,giflistrandom);
					}
				});

			}

		}

	}


	/**
	 * The giflistrandom parameter hides the field. The click event uses the same tag shape as the
	 * show event, ending in "_click". The listener is told only after the download link is opened
	 * and the event is logged.
	 */
	private void processClick(String appname,int giflistrandom) {
		Log.i("zuo", "wallpaper_click");
		RCAppUtils.startApplicationByDownloadUrl(mContext, wallPaperBean.getUrl(),
				wallPaperBean.getPackageName());
		EventUtil.WallpaperEvent(mContext,category, appname + "_"
				+ ((GifUrl) wallPaperBean.getGlist().get(giflistrandom)).getId() + "_" + "click");
		if (null != onAllLoadCompletedListener) {
			onAllLoadCompletedListener.clickListener(giflistrandom);
		}
	
	}

	/**
	 * Returns a uniform index in [0, i); for example, i = 4 gives 0 to 3. A new Random is made on
	 * each call.
	 */
	public int getRandow(int i) {
		// Random.nextInt needs a positive bound; an empty list yields index 0
		if (i <= 0) {
			return 0;
		}
		Random rand = new Random();
		return rand.nextInt(i);
	}

	private void listenAllCompleted() {
		// The listener is called from whichever required load finishes last. If the listener is
		// set after the loads finish, no notification comes until another load completes.
		if (null != onAllLoadCompletedListener && iconCompleted && nativeCompleted) {
			if (main_bg == null) {
				onAllLoadCompletedListener.allLoadCompleted(giflistrandom);
			} else {
				if (backgroundCompleted) {
					onAllLoadCompletedListener.allLoadCompleted(giflistrandom);
				}
			}
		}

	}

	public void setOnAllLoadCompletedListener(OnAllLoadCompletedListener onAllLoadCompletedListener) {
		this.onAllLoadCompletedListener = onAllLoadCompletedListener;
	}

	public interface OnAllLoadCompletedListener {
		void allLoadCompleted(int position);
		void clickListener(int position);
	}

}
