/*
 * Builds a photo collage: photos fill the cells of a grid or shape template drawn by a JigsawView.
 * The user can restyle the whole canvas (template, border, aspect ratio, background, frame,
 * filter, stickers, text) or one cell at a time (replace, tune, rotate, flip, filter, swap, reset,
 * remove). onCreate wires the view callbacks; initData reads the stored resolution, picks the
 * templates and builds the filter list; initView creates the toolbars, popups, right-side share
 * menu and sticker layer. After the first layout pass, fitForDiffResolution sizes every layer to
 * the full-resolution canvas and scales it down to the free screen area. imagePaths holds one path
 * per block index, with an empty string for an empty cell, and template builds pad it to the block
 * count so indexes stay in step. Template rebuilds, ratio changes and filters run as AsyncTasks
 * behind a progress overlay; confirm opens the share menu, where save or share draws the canvas
 * into a JPEG.
 */
package com.nordetix.photocollage.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordetix.adnew.newAd.RcAdNew;
import com.nordetix.apps.bean.GifUrl;
import com.nordetix.apps.bean.WallPaperApp;
import com.nordetix.apps.log.RcLog;
import com.nordetix.gesture.NormalMoveListener;
import com.nordetix.gesture.SwitchChangeListener;
import com.nordetix.jigsaw.bean.AbsJigsawBlock;
import com.nordetix.jigsaw.bean.JigsawTemplate;
import com.nordetix.jigsaw.bean.PointsJigsawBlock;
import com.nordetix.jigsaw.bean.PointsJigsawData;
import com.nordetix.jigsaw.bean.ShapeJigsawBlock;
import com.nordetix.jigsaw.bean.ShapeJigsawData;
import com.nordetix.jigsaw.widget.JigsawView;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.RCImageUtils;
import com.nordetix.nocrop.jigsaw.widget.BoarderImageView;
import com.nordetix.photocollage.BaseActivity;
import com.nordetix.photocollage.MainPicActivity;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.adapter.BackgroundAdapter;
import com.nordetix.photocollage.adapter.FilterAdapter;
import com.nordetix.photocollage.adapter.TemplateListAdapter;
import com.nordetix.photocollage.bean.BackgroundCategory;
import com.nordetix.photocollage.bean.Block;
import com.nordetix.photocollage.bean.NoCropFilter;
import com.nordetix.photocollage.bean.PhotoFrame;
import com.nordetix.photocollage.bean.PointBean;
import com.nordetix.photocollage.bean.StickerPlugin;
import com.nordetix.photocollage.bean.StickerPluginTemplate;
import com.nordetix.photocollage.bean.Template;
import com.nordetix.photocollage.boarder.AbsBoarder;
import com.nordetix.photocollage.constants.Constants;
import com.nordetix.photocollage.db.DatabaseHelper;
import com.nordetix.photocollage.fragment.BackgroundCateListFragment;
import com.nordetix.photocollage.fragment.ColorGridFragment;
import com.nordetix.photocollage.fragment.FrameListFragment;
import com.nordetix.photocollage.fragment.ImageBackgroundFragment;
import com.nordetix.photocollage.fragment.StickerColorPickerFragment;
import com.nordetix.photocollage.fragment.StickerPluginFragment;
import com.nordetix.photocollage.fragment.StickerTextBgColorPickerFragment;
import com.nordetix.photocollage.fragment.StickerTextFontFragment;
import com.nordetix.photocollage.imagespick.LocalImagesPickActivity;
import com.nordetix.photocollage.imagespick.MyApplication;
import com.nordetix.photocollage.sticker.OnBackgroundSelectedListener;
import com.nordetix.photocollage.sticker.OnBoarderSelectedListener;
import com.nordetix.photocollage.sticker.StickerManager;
import com.nordetix.photocollage.sticker.StickerOperationInterface;
import com.nordetix.photocollage.sticker.TextStickerActivity;
import com.nordetix.photocollage.sticker.text.TextEditActivity;
import com.nordetix.photocollage.utils.DialogUtil;
import com.nordetix.photocollage.utils.DrawableUtils;
import com.nordetix.photocollage.utils.EventUtil;
import com.nordetix.photocollage.utils.GridTemplateUtils;
import com.nordetix.photocollage.utils.ImageManager2;
import com.nordetix.photocollage.utils.StickerTemplateUtils;
import com.nordetix.photocollage.utils.SystemUtil;
import com.nordetix.photocollage.utils.ToastUtils;
import com.nordetix.photocollage.utils.TypefaceColorSpannable;
import com.nordetix.photocollage.utils.Utils;
import com.nordetix.photocollage.view.CenteredRadioImageButton;
import com.nordetix.photocollage.view.SwitchButton;
import com.nordetix.photocollage.view.WallPaperAdRelativeLayout;
import com.nordetix.sticker.activity.StickersActivity;
import com.nordetix.sticker.bean.Sticker;
import com.nordetix.sticker.bean.TextSticker;
import com.nordetix.sticker.widget.StickerView;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Implements the callback interfaces of its toolbar, sticker layer, color grid, background, frame,
 * border and plugin fragments, so each fragment and widget reports straight back to this activity.
 */
@SuppressLint("NewApi")
public class EditActivity extends BaseActivity implements View.OnClickListener,
		StickerView.OnStickerClickListener, StickerOperationInterface,
		ColorGridFragment.OnColorSelectedListener, BackgroundCateListFragment.onBgCateSelectedListener,
		OnBackgroundSelectedListener, RadioGroup.OnCheckedChangeListener,
		View.OnTouchListener, FrameListFragment.onFrameSelectedListener, OnBoarderSelectedListener,
		StickerPluginFragment.StickerPluginListener {

	/**
	 * Intent extra with the ids of the grid templates to offer; when present it takes priority
	 * over the database lookup by image count in initTemplate.
	 */
	public static final String EXTRA_GRID_TEMPLATE_ID_ARRAY = "extra_grid_template_id_array";
	/**
	 * Start position within the id array; initTemplate falls back to 0 when it is past the end.
	 */
	public static final String EXTRA_GRID_TEMPLATE_POSITION = "extra_grid_template_position";

	/**
	 * Package of an installed sticker plugin; when set and installed, initStickerPlugin swaps the
	 * sticker button for the plugin button.
	 */
	public static final String EXTRA_STICKER_PLUGIN_PACKAGE_NAME = "extra_sticker_plugin_package_name";
	/**
	 * Template index inside the plugin; -1 (the default read) means the first index the plugin
	 * lists.
	 */
	public static final String EXTRA_STICKER_PLUGIN_TEMPLATE_INDEX = "extra_sticker_plugin_template_index";

	/**
	 * Prefix of the drawable and string resource names looked up for each filter index in
	 * buildFilters.
	 */
	private static final String FILTER_RES_NAME = "com_nordetix_filter_opengl_";

	private final String TAG = "EditActivity";
	/**
	 * Passed to ColorGridFragment and matched in onColorSelected and onColorSelectCancel, so a
	 * color pick is routed to the background.
	 */
	private static final int REQUEST_CODE_BG_COLOR = 1;
	/**
	 * onCheckedChanged resets this to false, and mRBClickListener sets it to true when a click
	 * does not close the menu. Because a click on an already checked radio button fires only
	 * onClick, the second click on the same toolbar button finds it true and closes that button's
	 * panel.
	 */
	private boolean isRadioButtonClick = false;
	/**
	 * Side length in pixels of the full-size canvas, read from the "resolution_info" preferences
	 * in initData; every template, sticker and layout size derives from it.
	 */
	private int resolution = Constants.RESOLUTION_1080;

	private LayoutInflater inflater;
	private LinearLayout actionbar;
	/**
	 * Template chosen in the list; jt is the block model built from it, and jv is the view that
	 * draws jt.
	 */
	private Template mTemplate;
	private FrameLayout jigsawviewContainer;
	private JigsawView jv;
	private JigsawTemplate jt;
	private FrameLayout mainContainer;

	/**
	 * Right-side menu holding the save, share, watermark and ad views; it has no touch mode, so
	 * only confirm, up and back toggle it.
	 */
	private SlidingMenu mSlidingMenu;
	private ImageButton btSave;
	private ImageButton btShareToInstagram;
	private ImageButton btShareToFacebook;
	private ImageButton shareToInstagram;
	private ImageButton shareToFacebook;
	private ImageButton shareMore;
	private RadioGroup actionGroup;

	private LinearLayout templateListContainer;
	private TemplateListAdapter templateListAdapter;
	private HListView templateListView;
	private List<Template> templateList;
	/**
	 * Position highlighted in the template list on start, taken from the intent or 0.
	 */
	private int mInitTemplatePosition = 0;

	private CenteredRadioImageButton template;
	private CenteredRadioImageButton border;
	private CenteredRadioImageButton ratioButton;
	private CenteredRadioImageButton filter;

	private int[] backgrounds = { R.drawable.save_photo_n,
			R.drawable.save_photo_p, R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher };
	private HListView backgroundListView;
	private CenteredRadioImageButton background;
	private CenteredRadioImageButton frame_icon;
	private CenteredRadioImageButton stickerPluginIcon;
	private View backgroundView;
	private BoarderImageView photoFrame;
	private ImageView ratioImage;
	private RadioGroup mRGTextEdit;

	private PopupWindow ratioPopupWindow;
	private ImageView text;
	private ImageView sticker;
	private SwitchButton watermarkSwitch;
	private RadioGroup ratioContainer;
	private LinearLayout filterContainer;
	private HListView filterListView;
	private SeekBar shadowSeekBar;
	private SeekBar outerSeekBar;
	private SeekBar insideSeekBar;
	private SeekBar cornerSeekBar;
	private FilterAdapter filterAdapter;
	private NoCropFilter[] filters;

	private FrameLayout progressBarContaner;
	private LinearLayout tune_bar;
	private LinearLayout rotate_bar;
	private LinearLayout switch_bar;

	private View mTextEditView;

	private PopupWindow borderPopupWindow;
	private PopupWindow emptyBlockEditPopupWindow;
	private PopupWindow singleBlockEditPopupWindow;

	/**
	 * Factor from full-resolution canvas pixels to screen pixels, recomputed on each
	 * fitForDiffResolution call.
	 */
	private float scale;

	/**
	 * Entry i is the image of block i, or "" for an empty block. The block builders append ""
	 * until the list holds blocks_num entries, clearAll blanks entries without removing them, and
	 * a swap exchanges two entries, so an index always addresses the same block.
	 */
	private ArrayList<String> imagePaths;

	
	/**
	 * Block count of the current template, set by each initNormal or initShape call; the
	 * single-block popup and border popup read it when they are built.
	 */
	private int blocks_num;
	/**
	 * "one" or "more" from the launching intent; "one" hides the ratio controls, the add-image
	 * item and the delete action.
	 */
	private String mode;
	/**
	 * File name of the last written collage; sharePic and shareMore build their URI from it.
	 */
	private String imageName;

	private static final int WALLPAPER =8;
	/**
	 * Block last tapped or dragged; the tune, rotate, flip, reset and delete actions and the album
	 * and camera results apply to it.
	 */
	private AbsJigsawBlock editBlock;

	/**
	 * Camera output target, kept across activity recreation by onSaveInstanceState, because the
	 * camera result may arrive in a new instance and may carry no data.
	 */
	private Uri mImageUri;
	
	/**
	 * Shadow width and block scale read from the view when the border popup is built;
	 * resetBlocksBorder restores both.
	 */
	private float srcShadowWidth;
	private float srcScale;

	private final float minScale=0.6f;
	
	private static final int CAMERA_REQUEST = 1;

	private static final int REQUEST_CODE_TEXT_STICKER = 4;
	private static final int REQUEST_CODE_TEXT_STICKER_UPDATE = 5;

	private static final int REQUEST_CODE_STICKER = 3;
	private static final int CLEARRGTEXTEDIT = 2;
	private static final int SETTEXTEDITVIEWVISIBILITY = 1;

	/**
	 * Id of the text-edit button whose fragment showTextEditMenu last placed, so a second press on
	 * it toggles that fragment instead of rebuilding it.
	 */
	private int mCurrentMenuId;
	/**
	 * Container id for the text-edit fragments, set to R.id.frame_content by initView through
	 * initStickerManager.
	 */
	private int menuContentId;

	private StickerManager mStickerManager;
	private StickerView mStickerView;
	/**
	 * Set to true by popup actions that keep working on the block. The popup dismiss listeners
	 * read it: false deselects the block; true is reset to false so the next dismiss deselects.
	 */
	private boolean isEdit = false;

	private final static int ADDPHOTO_REQUEST = 8;

	private final static int NOIMAGE_TOADDPHOTO_REQUEST = 6;
	private final static int HAVEIMAGE_TOADDPHOTO_REQUEST = 7;
	private static final String SAVE_STATE_KEY_IMAGE_URI = "save_state_image_uri";
	private static final String SAVE_STATE_KEY_IAMGEPATH_URI = "save_state_imagepath_uri";

	/**
	 * Toggled by the watermark switch in the share menu and read by savePic for its event log.
	 */
	private boolean needWatermark = true;

	private static final int SELECTTEMPLATE = 3;

	/**
	 * Message codes live apart from request codes even where the values match. 0 reports a
	 * finished save, 9 a failed one, 1 sets the text-edit view visibility from arg1, 2 clears the
	 * text-edit check, and 8 delivers a wallpaper ad bean.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// arg1 carries View.VISIBLE or View.GONE, as set by setEditTextViewShow.
			case SETTEXTEDITVIEWVISIBILITY:
				int visibility = msg.arg1;
				mTextEditView.setVisibility(visibility);

				break;
			case CLEARRGTEXTEDIT:
				mRGTextEdit.clearCheck();
				break;
			case SELECTTEMPLATE:
				int position = msg.arg1;
				break;
			// Reached only through savePic(true), after the file was written: the overlays close,
			// and the screen goes to the main screen.
			case 0:
				shareProcessing.setVisibility(View.GONE);
				progressBarContaner.setVisibility(View.GONE);
				Toast.makeText(EditActivity.this, R.string.save_success,Toast.LENGTH_SHORT).show();
				finishAndShowMainPicActivity();

				break;
			// Sent only by savePic(true) when the file could not be written. The screen stays,
			// still unsaved, so back asks again and the save button tries again.
			case 9:
				shareProcessing.setVisibility(View.GONE);
				progressBarContaner.setVisibility(View.GONE);
				mImageSaved = false;
				Toast.makeText(EditActivity.this, R.string.save_fail,Toast.LENGTH_SHORT).show();
				break;
			case WALLPAPER:

				final WallPaperApp ap = (WallPaperApp) msg.obj;

				if (ap != null) {

					// The listener stamps show and click times, logs them against requestTime from
					// loadWallPaperAd, and tags each log with the id of the list item at the
					// reported index.
					wallpaper_ad.setWallPaperBean(ap, null, "C_SharePreview");

					wallpaper_ad.setOnAllLoadCompletedListener(new WallPaperAdRelativeLayout.OnAllLoadCompletedListener() {

						@Override
						public void allLoadCompleted(int index) {
							wallpaper_ad.setVisibility(View.VISIBLE);
							
							Log.i("zuo","share_wallpaper显示成功");
							showTime=System.currentTimeMillis();
							RcLog.sendLog(EditActivity.this, 3, 4, 3, showTime - loadedTime, showTime - requestTime, ""+((GifUrl) ap.getGlist().get(index)).getId(), "share_native");

						}

						@Override
						public void clickListener(int index) {
							clickTime=System.currentTimeMillis();
							RcLog.sendLog(EditActivity.this, 3, 4, 4, clickTime - showTime, clickTime - requestTime, ""+((GifUrl) ap.getGlist().get(index)).getId(), "share_native");

						}

					});

				}

				break;

			default:
				break;
			}
		}

	};

	/**
	 * mInitHorizontal makes the toolbar scroll in onWindowFocusChanged happen on the first focus
	 * gain only.
	 */
	private HorizontalScrollView mHorizontalScrollMenu;
	private boolean mInitHorizontal = false;
	private StickerPlugin mStickerPlugin;
	private StickerPluginTemplate mCurrentStickerTemplate;

	private WallPaperAdRelativeLayout wallpaper_ad;


	/**
	 * Set to 111 by confirm and reset to 0 once finishAndShowMainPicActivity reads it, so that
	 * choice applies to a single exit.
	 */
	private int saveAd=0;
	private FrameLayout shareProcessing;
	private View vAdChoicesContainer;
	private Button btnAd;
	private ImageView ivAdImage;
	private ImageView ivAdIcon;
	private View nativeAdLayer;

	private long delay;

	/**
	 * Click handler for the main toolbar radio buttons; a click on the button that is already
	 * checked, when isRadioButtonClick is set, closes every panel and clears the check instead of
	 * reopening.
	 */
	private View.OnClickListener mRBClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			System.out.println("click..");
			if (v.getId() == actionGroup.getCheckedRadioButtonId()
					&& isRadioButtonClick) {
				System.out.println("yes");
				removeCurrentMenu();
				clearGroupChecked();
				dismissAll();
			} else {
				System.out.println("no");
				isRadioButtonClick = true;

			}
		}
	};

	private ImageView delete;

	/**
	 * Time of the last click accepted by isFastDoubleClick.
	 */
	private long lastClickTime = 0;
	private long clickTime;
	private long requestTime;
	private long loadedTime;
	private long showTime;

	/**
	 * Timing fields shared by both interstitial listeners. Each load call resets fbrequestTime,
	 * mLogbackup and currentBtn, so callbacks of the earlier ad are logged with the latest
	 * request's values.
	 */
	private long fbrequestTime;
	private long fbloadedTime;
	private long fbshowTime;
	private long fbfailTime;
	private long fbclickTime;
	private long fbcloseTime;

	private String currentBtn;
	private String  mLogbackup;

	public EditActivity() {
		super();
	}

	/**
	 * The three jv callbacks are set first. initData must run before initView, because initView
	 * hands templateList and filters to its adapters. The canvas is sized later, by the layout
	 * listener that initView registers. The leave-screen interstitial is then requested, the
	 * wallpaper ad request is logged, and an intent-given sticker plugin is applied last, since it
	 * needs the sticker view and toolbar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		// Action bar calls exist only from API 11; older devices keep their default title bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setIcon(null);
			getActionBar().setLogo(R.drawable.title_icon2);
			getActionBar().setDisplayShowTitleEnabled(false);
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setDisplayUseLogoEnabled(true);
			getActionBar().setDisplayShowHomeEnabled(true);
			getActionBar().setBackgroundDrawable(
					getBaseContext().getResources().getDrawable(
							R.color.title_color));
		}
		jv = (JigsawView) findViewById(R.id.jv);

		// The tapped block becomes editBlock and gets the selection border color. In single-block
		// mode (isSingleChange) a tap ends that mode and brings back the main toolbar instead of
		// opening a popup. Otherwise a block with an image opens the single-block popup, and an
		// empty block opens the album/camera popup, at the tap coordinates.
		jv.setOnJigsawBlockClickListener(new JigsawView.OnJigsawBlockClickListener() {

			@Override
			public void onJigsawBlockClick(AbsJigsawBlock jbl, float x, float y) {
			
				editBlock = jbl;
				drawSelectedBlockBorder();
				
			
				// Dropping the selection here keeps the block from staying highlighted once
				// single-block mode ends below.
				if (isSingleChange) {
					editBlock.setSelected(false);

				}
				if (jbl.getImagePath() != null
						&& !"".equals(jbl.getImagePath())) {
					if (isSingleChange) {
						isSingleChange = false;
						dismissAll();
						showActionBar();
					} else {
						dismissAll();
						removeCurrentMenu();
						clearGroupChecked();
						showSingleBlockEditPopupWindow((int) x, (int) y);
					}

				} else {
					if (isSingleChange) {
						isSingleChange = false;
						dismissAll();
						showActionBar();
					} else {
						dismissAll();
						removeCurrentMenu();
						clearGroupChecked();
						showEmptyBlockEditPopupWindow((int) x, (int) y);
					}
				}
			}
		});
		// Dragging an image also makes its block the edit target, so the toolbar actions follow
		// the block last touched.
		jv.setMoveListener(new NormalMoveListener() {

			@Override
			public void onMove(AbsJigsawBlock jbl) {
				editBlock = jbl;
				drawSelectedBlockBorder();

			}
		});

		// Runs when a drag drops one block's image onto another in SWITCH state: the edit panels
		// close, single-block mode ends, and the two imagePaths entries are exchanged so paths
		// follow their images. Example: blocks 0 and 2 holding a and c give entries 0 and 2
		// holding c and a.
		jv.setSwitchChangeListener(new SwitchChangeListener() {

			@Override
			public void switchChange(AbsJigsawBlock jbl,
					AbsJigsawBlock targetjbl) {
				dismissAll();
				showActionBar();
				removeCurrentMenu();
				clearGroupChecked();
				isSingleChange = false;
				if (jbl != null) {
					jbl.setSelected(false);
					if (targetjbl != null) {
						String tempPath = imagePaths.get(jbl.getBlock_index());

						imagePaths.set(jbl.getBlock_index(),
								imagePaths.get(targetjbl.getBlock_index()));
						imagePaths.set(targetjbl.getBlock_index(), tempPath);
					}
				}

			}
		});

		initData();
		initView();
		delay = System.currentTimeMillis() - delay;
		// Created after initView; the filter tasks and flip actions call reverseBitmap on it.
		imageManager = ImageManager2.from(this);

		loadgohomefb("home", "share_home");
		loadWallPaperAd();
		initStickerPlugin();
	}

	/**
	 * Only acts when the intent names a plugin package. An installed plugin shows its toolbar
	 * button in place of the sticker button, loads the requested or first template's stickers, and
	 * checks the plugin button, which through onCheckedChanged opens StickerPluginFragment. An
	 * uninstalled one leaves the plain sticker button.
	 */
	private void initStickerPlugin() {
		Intent intent = getIntent();
		if (intent != null) {
			String packageName = intent.getStringExtra(EXTRA_STICKER_PLUGIN_PACKAGE_NAME);
			if (!TextUtils.isEmpty(packageName)) {
				int stickerTemplateIndex = intent.getIntExtra(EXTRA_STICKER_PLUGIN_TEMPLATE_INDEX, -1);
				if (!TextUtils.isEmpty(packageName) && SystemUtil.isPackageInstalled(this, packageName)) {
					stickerPluginIcon.setVisibility(View.VISIBLE);
					sticker.setVisibility(View.GONE);
					mStickerPlugin = new StickerPlugin(this, packageName);
					if (stickerTemplateIndex == -1) {
						stickerTemplateIndex = mStickerPlugin.getStickerTemplateIndexArray()[0];
					}
					StickerPluginTemplate template = mStickerPlugin.getStickerPluginTemplate(this, stickerTemplateIndex);
					setStickerTemplate(template);

					if (templateListContainer.getVisibility() == View.VISIBLE) {
						templateListContainer.setVisibility(View.GONE);
					}
					removeCurrentMenu();
					clearGroupChecked();
					dismissAll();
					actionGroup.check(R.id.sticker_plugin_icon);
				} else {
					stickerPluginIcon.setVisibility(View.GONE);
					sticker.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Replaces every sticker on the canvas with the template's stickers. Each sticker name is
	 * looked up as a drawable in the plugin's own resources, turned into a bitmap, added at canvas
	 * resolution, and moved to the offset StickerTemplateUtils computes for it. A null template
	 * changes nothing. If the plugin package is gone, the stickers are already cleared and none
	 * are added.
	 */
	private void setStickerTemplate(StickerPluginTemplate stickerPluginTemplate) {
		if (stickerPluginTemplate == null) {
			System.out.println("stickerPluginTemplate == null");
			return;
		}
		removeAllSticker();
		mCurrentStickerTemplate = stickerPluginTemplate;
		Resources pluginRes;
		try {
			pluginRes = getPackageManager().getResourcesForApplication(
					stickerPluginTemplate.getPackageName());
			List<StickerPluginTemplate.Sticker> stickerList = stickerPluginTemplate.getStickerList();
			if (stickerList != null) {
				for (StickerPluginTemplate.Sticker sticker : stickerList) {
					int drawableId = pluginRes.getIdentifier(sticker.getName(),
							"drawable", stickerPluginTemplate.getPackageName());
					Drawable d = pluginRes.getDrawable(drawableId);
					Bitmap bitmap = DrawableUtils.drawableToBitmap(d);
					ImageView imageView = new ImageView(this);
					imageView.setImageBitmap(bitmap);

					StickerView.ViewImage vi = mStickerView.addSticker(imageView, resolution, resolution);
					int[] offset = StickerTemplateUtils.getCorrespondingOffset(imageView, jigsawviewContainer, sticker, resolution);
					vi.translate(offset[0], offset[1]);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every sticker the sticker view reports; does nothing when it has none.
	 */
	public void removeAllSticker() {
		List<StickerView.ViewImage> stickerViewImage = mStickerView.getStickerViewImage();
		if (stickerViewImage != null && stickerViewImage.size() > 0) {
			for (StickerView.ViewImage v : stickerViewImage) {
				mStickerView.deleteSticker(v);
			}
		}
	}

	/**
	 * On the first focus gain, with a plugin present, scrolls the toolbar to its right end.
	 * HorizontalScrollView clamps the 5000 px request to its content width, so this reaches the
	 * plugin button whatever the width.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && !mInitHorizontal) {
			mInitHorizontal = true;
			if (hasStickerPlugin()) {
				mHorizontalScrollMenu.scrollTo(5000, 0);
			}

		}
	}

	/**
	 * mAd is shown as soon as it loads, and goHomeFbAd is only loaded up front and shown when
	 * leaving through the share menu's home item.
	 */
	private InterstitialAd mAd;
	private InterstitialAd goHomeFbAd;

	/**
	 * Loads a fresh interstitial and shows it the moment it loads; called when the share menu is
	 * closed by up or back. Any earlier one is destroyed first, so one listener at a time writes
	 * the shared timing fields.
	 */
	private void loadFbAd2(String umengclickevent, String logbackup) {
		Log.i("zuo",logbackup);
		if (mAd != null) {
			mAd.destroy();
		}
		fbrequestTime = System.currentTimeMillis();
		mLogbackup = logbackup;
		RcLog.sendLog(EditActivity.this, 1, 1, 1, 0, 0, "", mLogbackup);
		currentBtn = umengclickevent;
		// The placement id comes from manifest meta-data, under the key named by the string
		// resource.
		mAd = new InterstitialAd(this, RCAppUtils.getMetaDataString(this, getString(R.string.facebook_key_fullScreen_share)));
		mAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onError(Ad arg0, AdError msg) {
				Log.i("zuo", "share_fb_onError:" + msg.getErrorCode() + "," + msg.getErrorMessage());
				EventUtil.FBAd.shareError(getApplicationContext());
				fbfailTime = System.currentTimeMillis();
				RcLog.sendLog(EditActivity.this, 1, 1, 6, fbfailTime - fbrequestTime, 0, "" + msg.getErrorCode(), mLogbackup);

			}

			@Override
			public void onAdLoaded(Ad arg0) {
				mAd.show();
				Log.i("zuo", "11share_fb_onAdLoaded:");
				EventUtil.FBAd.shareLoaded(getApplicationContext());
				fbloadedTime = System.currentTimeMillis();
				RcLog.sendLog(EditActivity.this, 1, 1, 2, fbloadedTime - fbrequestTime, 0, "", mLogbackup);

			}

			@Override
			public void onAdClicked(Ad arg0) {
				Log.i("zuo", "share_fb_onAdClicked");
				EventUtil.FBAd.shareClicked(getApplicationContext(),
						currentBtn);
				fbclickTime = System.currentTimeMillis();
				RcLog.sendLog(EditActivity.this, 1, 1, 4, fbclickTime
						- fbshowTime, fbclickTime - fbrequestTime, "",
						mLogbackup);

			}

			@Override
			public void onInterstitialDisplayed(Ad arg0) {
				Log.i("zuo", "share_fb_onInterstitialDisplayed");
				EventUtil.FBAd.shareDisplayed(getApplicationContext(),
						currentBtn);
				fbshowTime = System.currentTimeMillis();
		
				RcLog.sendLog(EditActivity.this, 1, 1, 3,
						fbshowTime - fbloadedTime, fbshowTime - fbrequestTime,
						"", mLogbackup);
			}

			@Override
			public void onInterstitialDismissed(Ad arg0) {
				Log.i("zuo", "share_fb_onInterstitialDismissed");
				EventUtil.FBAd.shareDismissed(getApplicationContext(),
						currentBtn);
				fbcloseTime = System.currentTimeMillis();
				RcLog.sendLog(EditActivity.this, 1, 1, 5, fbcloseTime
						- fbshowTime, fbcloseTime - fbrequestTime, "",
						mLogbackup);

			}
		});
		EventUtil.FBAd.shareRequest(getApplicationContext());
		mAd.loadAd();
	}
	/**
	 * Same request and logging as loadFbAd2, but onAdLoaded does not show the ad:
	 * onOptionsItemSelected shows it on leaving, if isAdLoaded reports it ready by then.
	 */
	private void loadgohomefb(String umengclickevent, String logbackup) {
		Log.i("zuo",logbackup);
		if (goHomeFbAd != null) {
			goHomeFbAd.destroy();
		}
		fbrequestTime = System.currentTimeMillis();
		mLogbackup = logbackup;
		RcLog.sendLog(EditActivity.this, 1, 1, 1, 0, 0, "", mLogbackup);
		currentBtn = umengclickevent;
		goHomeFbAd = new InterstitialAd(this, RCAppUtils.getMetaDataString(this, getString(R.string.facebook_key_fullScreen_share)));
		goHomeFbAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onError(Ad arg0, AdError msg) {
				Log.i("zuo", "share_fb_onError:" + msg.getErrorCode() + "," + msg.getErrorMessage());
				EventUtil.FBAd.shareError(getApplicationContext());
				fbfailTime = System.currentTimeMillis();
				RcLog.sendLog(EditActivity.this, 1, 1, 6, fbfailTime - fbrequestTime, 0, "" + msg.getErrorCode(), mLogbackup);

			}

			@Override
			public void onAdLoaded(Ad arg0) {
				Log.i("zuo", "share_fb_onAdLoaded:");
				EventUtil.FBAd.shareLoaded(getApplicationContext());
				fbloadedTime = System.currentTimeMillis();
				RcLog.sendLog(EditActivity.this, 1, 1, 2, fbloadedTime - fbrequestTime, 0, "", mLogbackup);

			}

			@Override
			public void onAdClicked(Ad arg0) {
				Log.i("zuo", "share_fb_onAdClicked");
				EventUtil.FBAd.shareClicked(getApplicationContext(),
						currentBtn);
				fbclickTime = System.currentTimeMillis();
				RcLog.sendLog(EditActivity.this, 1, 1, 4, fbclickTime

				- fbshowTime, fbclickTime - fbrequestTime, "",

				mLogbackup);

			}

			@Override
			public void onInterstitialDisplayed(Ad arg0) {
				Log.i("zuo", "share_fb_onInterstitialDisplayed");
				EventUtil.FBAd.shareDisplayed(getApplicationContext(),
						currentBtn);
				fbshowTime = System.currentTimeMillis();
				RcLog.sendLog(EditActivity.this, 1, 1, 3,

				fbshowTime - fbloadedTime, fbshowTime - fbrequestTime, "",

				mLogbackup);
			}

			@Override
			public void onInterstitialDismissed(Ad arg0) {
				Log.i("zuo", "share_fb_onInterstitialDismissed");
				EventUtil.FBAd.shareDismissed(getApplicationContext(),
						currentBtn);
				fbcloseTime = System.currentTimeMillis();
				RcLog.sendLog(EditActivity.this, 1, 1, 5,

				fbcloseTime - fbshowTime, fbcloseTime - fbrequestTime, "",
						mLogbackup);

			}
		});
		EventUtil.FBAd.shareRequest(getApplicationContext());
		goHomeFbAd.loadAd();
	}
	private void loadNativeAd() {

	}

	/**
	 * Leaving the screen returns the view to NORMAL state and closes panels, so a return does not
	 * resume in SAVE or SWITCH state with popups open.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		jv.setJigsawState(JigsawView.JigsawState.NORMAL);
		dismissAll();
		clearGroupChecked();
	}

	/**
	 * Builds a title in white with the bundled asset typeface at 20 dip, both spans covering the
	 * whole string.
	 */
	private SpannableString getTitleText(int string) {
		String title = getString(string);
		SpannableString spanString = new SpannableString(title);
		Typeface mTypeFace = Typeface.createFromAsset(getAssets(),
				"fonts/BRLNSR.TTF");

		TypefaceColorSpannable span = new TypefaceColorSpannable(
				getResources().getColor(android.R.color.white));
		span.setTypeface(mTypeFace);
		spanString.setSpan(span, 0, title.length(),
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

		spanString.setSpan(new AbsoluteSizeSpan(20, true), 0,
				spanString.length(),
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	private MenuItem confirm_item;
	private MenuItem home_item;
	private MenuItem addimage_item;

	/**
	 * Keeps the three items for later toggling. Add image is hidden in "one" mode or at 9 or more
	 * images; dismissHomeItem then applies the same rule and sets edit mode.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.edit_menu, menu);
		confirm_item = menu.findItem(R.id.confirm);
		home_item = menu.findItem(R.id.home);
		addimage_item = menu.findItem(R.id.addImage);
		if ("one".equals(mode) || imagePaths.size() >= 9) {
			addimage_item.setVisible(false);
		}
		dismissHomeItem();
		return true;
	}

	/**
	 * True when the list is null or empty, or when each of the first blocks_num entries is null or
	 * "". It relies on the block builders having padded the list to blocks_num entries.
	 */
	private boolean isImagesEmpty() {
		if (imagePaths == null || imagePaths.size() == 0) {
			return true;
		}
		for (int i = 0; i < blocks_num; i++) {
			String s = imagePaths.get(i);
			if (s != null && !"".equals(s)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when there is no sticker view or it holds no stickers.
	 */
	private boolean isStickerEmpty() {
		if (mStickerView == null || mStickerView.getStickerCount() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * True once savePic has written the current canvas, from compress's result; confirm, leaving
	 * the share menu and the watermark switch clear it. While true, save only toasts, share reuses
	 * imageName, and home leaves without asking.
	 */
	private boolean isViewSave=false;

	/**
	 * Switches the action bar to share mode (only the home item, with a title), closes every
	 * panel, and puts the view in SAVE state.
	 */
	private void showHomeItem() {
		dismissAll();
		removeCurrentMenu();
		clearGroupChecked();
		home_item.setVisible(true);
		confirm_item.setVisible(false);
		addimage_item.setVisible(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayShowTitleEnabled(true);
			getActionBar().setDisplayUseLogoEnabled(false);
			getActionBar().setDisplayShowHomeEnabled(false);

			getActionBar().setTitle(R.string.share_title_string);
		}
		jv.setJigsawState(JigsawView.JigsawState.SAVE);
		jv.postInvalidate();
	}

	/**
	 * Returns the action bar to edit mode: confirm shown, add image under the same "one"/9 rule as
	 * onCreateOptionsMenu, logo instead of title, view back in NORMAL state.
	 */
	private void dismissHomeItem() {
		home_item.setVisible(false);
		confirm_item.setVisible(true);
		if (!"one".equals(mode) && imagePaths.size() < 9) {
			addimage_item.setVisible(true);
		} else {
			addimage_item.setVisible(false);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setLogo(R.drawable.title_icon2);
			getActionBar().setDisplayShowTitleEnabled(false);
			getActionBar().setDisplayUseLogoEnabled(true);
			getActionBar().setDisplayShowHomeEnabled(true);
		}
		jv.setJigsawState(JigsawView.JigsawState.NORMAL);
		jv.postInvalidate();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean status = true;
		// Confirm clears the selection, hides the borders and switches the view to SAVE state
		// before opening the share menu, whose save and share buttons write the bitmap, so none of
		// these appear in it. saveAd = 111 makes the next finishAndShowMainPicActivity use the
		// edit interstitial.
		if (id == R.id.confirm) {
			isSingleChange = false;
			if (!progressBarContaner.isShown()) {
				dismissAll();
				removeCurrentMenu();
				clearGroupChecked();
				mStickerManager.clearSelected();
				jt.setShowBoarder(false);
				jv.invalidate();
				jv.setJigsawState(JigsawView.JigsawState.SAVE);
				jv.invalidate();
			isViewSave=false;
			saveAd=111;
				showHomeItem();
				mSlidingMenu.toggle();
				EventUtil.Click.toShare(this);
			}

		} else if (id == R.id.home) {
			// Leaving from the share menu: with the current canvas saved, the preloaded
			// interstitial shows if ready and the screen finishes. Otherwise a confirmation dialog
			// is created once and reused, and its submit shows the ad.
			if (isViewSave) {
				if (goHomeFbAd.isAdLoaded()) {
					goHomeFbAd.show();
				}
				finish();
				// Frees the image loader's memory cache once the screen is finishing.
				ImageLoader.getInstance().clearMemoryCache();
				System.gc();
			} else {
				if (saveGoHomeDialog == null) {
					saveGoHomeDialog = DialogUtil.saveGoHomeDialog(this, new DialogUtil.OnSubmitClickListener() {
						@Override
						public void onSubmitClick() {
							if(goHomeFbAd.isAdLoaded()){
								goHomeFbAd.show();
							}
						}
					});
					saveGoHomeDialog.show();
				} else if (!saveGoHomeDialog.isShowing()) {
					saveGoHomeDialog.show();
				}
			}
			EventUtil.Share.share_home(this);
		} else {
			// The up arrow. With the share menu open, it closes the menu, restores borders and
			// edit mode, and requests an interstitial that shows on load. Otherwise it follows the
			// back-key order: end single-block mode, leave if saved, or ask through the save
			// dialog.
			if (id == android.R.id.home) {
				if (mSlidingMenu.isMenuShowing()) {
					jt.setShowBoarder(true);
					jv.postInvalidate();
					mSlidingMenu.toggle();
					isViewSave=false;
					dismissHomeItem();
					loadFbAd2("back", "share_return");

				} else {
					// A visible progress overlay means a template, ratio, filter or save job is
					// running, so up is ignored until it ends.
					if (progressBarContaner.isShown()) {
						return status;
					}
					if (isSingleChange) {
						isSingleChange = false;
						dismissAll();
						showActionBar();
					} else {
						if (mImageSaved) {
							finishAndShowMainPicActivity();
						} else {
							if (saveAlertDialog == null) {
								saveAlertDialog = DialogUtil.saveDialog(this);
								saveAlertDialog.show();
							} else {
								if (!saveAlertDialog.isShowing()) {
									saveAlertDialog.show();
								}
							}
						}
					}
				}

			} else if (id == R.id.clearAll) {
				if (progressBarContaner.isShown()) {
					return status;
				}
				if (clearAllDialog == null) {
					clearAllDialog = DialogUtil.clearAllDialog(this);

					clearAllDialog.show();
				} else if (!clearAllDialog.isShowing()) {
					clearAllDialog.show();
				}

			} else if (id == R.id.addImage) {
				// Hands the current list to the picker with type "add"; the ADDPHOTO_REQUEST
				// result appends one path and rebuilds the template for the new count.
				Intent intent = new Intent(this, LocalImagesPickActivity.class);
				intent.putStringArrayListExtra("imagepathlist", imagePaths);
				intent.setType("add");
				startActivityForResult(intent, ADDPHOTO_REQUEST);
				EventUtil.EditGrid.edit_addphoto(this);

			}
			// Every id except confirm and the share menu's home item also reaches the superclass,
			// whose return value becomes the result.
			status = super.onOptionsItemSelected(item);
		}

		return status;
	}

	/**
	 * Empties stickers, block images and border settings, and closes panels. Each path becomes ""
	 * rather than being removed, so the list length still equals the block count. Example: [a, b,
	 * c] becomes ["", "", ""].
	 */
	public void clearAll() {
		mStickerView.clearAllStickers();
		jv.clearAllJigsawBlock();
		resetBlocksBorder();
		dismissAll();
		clearGroupChecked();
		setEditTextViewShow(false);
		showActionBar();
		isSingleChange = false;
		for (int i = 0; i < imagePaths.size(); i++) {
			imagePaths.set(i, "");
		}

	}

	/**
	 * An empty block in a multi-block template starts a multi pick for the whole list (targetblock
	 * -1), answered by NOIMAGE_TOADDPHOTO_REQUEST. A filled block, or the only block, starts a
	 * single pick for editBlock alone.
	 */
	private void gotoImagesPickActivityForImage() {

		Intent intent = new Intent(this, LocalImagesPickActivity.class);
		if (editBlock.getImagePath() == null
				|| "".equals(editBlock.getImagePath())) {
			if (blocks_num > 1) {
				intent.setType("multi");
				intent.putExtra("blocks", blocks_num);
				intent.putExtra("targetblock", -1);
				intent.putStringArrayListExtra("imagepathlist", imagePaths);
				startActivityForResult(intent, NOIMAGE_TOADDPHOTO_REQUEST);
			} else {
				intent.setType("single");
				startActivityForResult(intent, HAVEIMAGE_TOADDPHOTO_REQUEST);
			}
		} else {
			intent.setType("single");
			startActivityForResult(intent, HAVEIMAGE_TOADDPHOTO_REQUEST);
		}

	}

	/**
	 * Drops empty entries from the end backwards, so each removal shifts only entries already
	 * checked; [a, "", b, ""] becomes [a, b]. The picker then reopens with the remaining paths and
	 * this screen finishes.
	 */
	public void finishAndGotoImagesPickActivity() {
		Intent intent = new Intent(this, LocalImagesPickActivity.class);
		intent.setType(mode);
		for (int i=imagePaths.size()-1;i>=0;i--) {
			String path=imagePaths.get(i);
			if (path==null || "".equals(path)) {
				imagePaths.remove(i);
			}
		}
		intent.putStringArrayListExtra("saveList", imagePaths);
		startActivity(intent);
		finish();

	}

	/**
	 * Chooses which interstitial the ad helper prepares, then opens the main screen with the saved
	 * flag so it can tell a finished save from a plain exit.
	 */
	public void finishAndShowMainPicActivity() {
		if (saveAd==111) {
			RcAdNew.getInstance(this).initEditInterstitial(204);
			saveAd=0;
		}else {
			RcAdNew.getInstance(this).initBackInterstitial(107);
		}
		
		Intent i = new Intent(this, MainPicActivity.class);
		i.putExtra(MainPicActivity.KEY_IS_FROM_SAVE, mImageSaved);
		startActivity(i);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "...requestCode=" + requestCode + ".....resultcode="+ resultCode);
		String path;
		// Cancelled or failed results are ignored, leaving blocks and paths unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			
			case CAMERA_REQUEST:
				handleCameraResult(data);
				break;
			
			case REQUEST_CODE_STICKER:
				if (resultCode == Activity.RESULT_OK) {
					loadImageSticker(data);
				}
				break;
			case REQUEST_CODE_TEXT_STICKER:
				if (resultCode == Activity.RESULT_OK) {
					loadTextSticker(data);
				}
				break;
			case REQUEST_CODE_TEXT_STICKER_UPDATE:
				if (resultCode == Activity.RESULT_OK) {
					updateTextSticker(data);
				}
				break;
			// The picker returns the whole list. A shorter list is padded with "" up to
			// blocks_num; for example 2 picks into 4 blocks give [p1, p2, "", ""]. Each block then
			// loads its entry, and the view redraws once at the end.
			case NOIMAGE_TOADDPHOTO_REQUEST:
				if (data != null) {
					ArrayList<String> tmpList = data.getStringArrayListExtra("imagepathlist");
					if (tmpList != null) {
						if (tmpList.size() < blocks_num) {
							for (int i = tmpList.size(); i < blocks_num; i++) {
								tmpList.add("");
							}
						}
						imagePaths = tmpList;

					}
					Log.e(TAG, "......blocks = "+ jt.getBlocks().length);
					for (int i = 0; i < jt.getBlocks().length; i++) {
						path = imagePaths.get(i);
						Log.e(TAG, "......path= " + path);
						if (path != null) {
							jt.getBlocks()[i].setJigsawBitmap(path);
						}
					}
					jv.postInvalidate();
				}

				break;
			// Replaces only editBlock's image. A block index of -1 means the block has no list
			// entry, so only the view changes.
			case HAVEIMAGE_TOADDPHOTO_REQUEST:
				String imagePath_album;
				if (data != null && editBlock != null) {
					imagePath_album = data.getStringExtra("imagePath");
					if (imagePath_album != null) {
						if (editBlock.getBlock_index() != -1) {
							imagePaths.set(editBlock.getBlock_index(),imagePath_album);
						}
						Log.e(TAG, "...." + imagePath_album);
						editBlock.setJigsawBitmap(imagePath_album);
						jv.postInvalidate();
					}
				}

				break;
			// Appends the picked path, then reloads the templates for the larger count through
			// addOrDeleteTemplateBlock.
			case ADDPHOTO_REQUEST:
				Log.e(TAG, "....add image");
				String imagepath = data.getStringExtra("imagePath");
				addOrDeleteTemplateBlock(imagepath, true);

				break;
			default:
				break;
			}
		}

	}

	/**
	 * Decodes a sample of about 100×100 only to test that the file is a readable image, then
	 * recycles it at once.
	 */
	private boolean isImageUsable(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path,
				ImageManager2.getBitmapOptions(path, 100, 100));
		boolean status = (bitmap != null);
		if (bitmap != null) {
			bitmap.recycle();
		}
		return status;

	}

	/**
	 * The file name is the current time in milliseconds, and the URI is kept in mImageUri, because
	 * the camera may return no data and then this URI is the only way to find the photo.
	 */
	protected void startCamera() {
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File path = new File(Constants.CAMERA_SAVE_PATH);
		if (!path.exists()) {
			path.mkdirs();
		}
		File file = new File(path, System.currentTimeMillis() + ".jpg");
		mImageUri = Uri.fromFile(file);
		i.putExtra("orientation", 0);
		i.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		startActivityForResult(i, CAMERA_REQUEST);
	}

	/**
	 * A URI returned in the result replaces the stored one. The path is applied to editBlock only
	 * if it decodes, and any exception leaves the block unchanged.
	 */
	private void handleCameraResult(Intent data) {
		String imagePath;
		try {
			if (data != null) {
				Uri resultData = data.getData();
				if (data.getData() != null) {
					mImageUri = resultData;
				}
			}
			if (mImageUri != null) {
				imagePath = RCImageUtils.getRealPath(this, mImageUri);
				if (isImageUsable(imagePath)) {
					if (editBlock.getBlock_index() != -1) {
						imagePaths.set(editBlock.getBlock_index(), imagePath);
					}
					editBlock.setJigsawBitmap(imagePath);
					jv.postInvalidate();

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the camera target and the path list, so a recreated activity can still take a camera
	 * result and keeps its block order.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mImageUri != null) {
			outState.putParcelable(SAVE_STATE_KEY_IMAGE_URI, mImageUri);
		}
		if (imagePaths != null) {
			outState.putStringArrayList(SAVE_STATE_KEY_IAMGEPATH_URI,
					imagePaths);
		}
	}

	/**
	 * Restores only keys that were saved; a missing key leaves the freshly built value in place.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState.containsKey(SAVE_STATE_KEY_IMAGE_URI)) {
			mImageUri = savedInstanceState
					.getParcelable(SAVE_STATE_KEY_IMAGE_URI);
		}
		if (savedInstanceState.containsKey(SAVE_STATE_KEY_IAMGEPATH_URI)) {
			imagePaths = savedInstanceState
					.getStringArrayList(SAVE_STATE_KEY_IAMGEPATH_URI);
		}
	}

	/**
	 * Width of the full-size canvas for a ratio; landscape and square keep the full resolution. At
	 * 1080: 3:4 gives 1080*3/4 = 810 and 9:16 gives 9720/16 = 607 after integer division. An
	 * unknown ratio keeps the full resolution.
	 */
	private int calculateWidth(int resolution, int ratio) {
		int width = resolution;
		switch (ratio) {
		case Constants.ONETOONE:
			width = resolution;
			break;
		case Constants.THREETOFOUR:
			width = resolution * 3 / 4;
			break;
		case Constants.FOURTOTHREE:
			width = resolution;
			break;
		case Constants.SIXTEENTONINE:
			width = resolution;
			break;
		case Constants.NINETOSIXTEEN:
			width = resolution * 9 / 16;
			break;
		default:
			break;
		}

		return width;
	}

	/**
	 * Height counterpart of calculateWidth: at 1080, 4:3 gives 810 and 16:9 gives 607; portrait
	 * and square keep 1080.
	 */
	private int calculateHeight(int resolution, int ratio) {
		int height = resolution;
		switch (ratio) {
		case Constants.ONETOONE:
			height = resolution;
			break;
		case Constants.THREETOFOUR:
			height = resolution;
			break;
		case Constants.FOURTOTHREE:
			height = resolution * 3 / 4;
			break;
		case Constants.SIXTEENTONINE:
			height = resolution * 9 / 16;
			break;
		case Constants.NINETOSIXTEEN:
			height = resolution;
			break;
		default:
			break;
		}

		return height;
	}

	/**
	 * Width over height of the canvas, used to decide which screen side limits the fit; an unknown
	 * ratio counts as square.
	 */
	private float getCanvasRatio(int ratio) {
		float canvasRatio = 1.0f;
		switch (ratio) {
		case Constants.ONETOONE:
			canvasRatio = 1.0f;
			break;
		case Constants.THREETOFOUR:
			canvasRatio = 3.0f / 4.0f;
			break;
		case Constants.FOURTOTHREE:
			canvasRatio = 4.0f / 3.0f;
			break;
		case Constants.SIXTEENTONINE:
			canvasRatio = 16.0f / 9.0f;
			break;
		case Constants.NINETOSIXTEEN:
			canvasRatio = 9.0f / 16.0f;
			break;
		default:
			break;
		}

		return canvasRatio;
	}

	/**
	 * Free height is the screen height minus the action bar, the tool strip and the status bar
	 * (only the tool strip before API 11). Every layer is laid out at full canvas size, then
	 * scaled and shifted. Since a view scales about its center by default, shifting by half the
	 * size difference centers the shrunk canvas.
	 */
	private void fitForDiffResolution(int resolution, int ratio) {
		Log.e(TAG, ".......resolution=" + resolution);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float w = dm.widthPixels;
		float h;
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

		int statusBarHeight = frame.top;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			h = dm.heightPixels - getActionBar().getHeight()
					- actionbar.getMeasuredHeight() - statusBarHeight;
			Log.e(TAG, "*****" + getActionBar().getHeight());
		} else {
			h = dm.heightPixels - actionbar.getMeasuredHeight();
		}
		int paramsWidth = calculateWidth(resolution, ratio);
		int paramsHeight = calculateHeight(resolution, ratio);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				paramsWidth, paramsHeight);

		jv.setLayoutParams(params);


		jigsawviewContainer.setLayoutParams(params);
		mStickerView.setLayoutParams(params);
		findViewById(R.id.progressBarShow).setLayoutParams(params);
		photoFrame.setLayoutParams(params);
		// The sticker layer is added to the container once; later calls, for ratio changes, only
		// resize it.
		if (mStickerView.getParent() == null) {
		jigsawviewContainer.addView(mStickerView);
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setFakeBoldText(true);
		paint.setStrikeThruText(true);
		if (mainContainer.isHardwareAccelerated()) {
			Log.e(TAG, "硬件加速关闭");
			mainContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		}
		if (jigsawviewContainer.isHardwareAccelerated()) {
			Log.e(TAG, "硬件加速关闭");
			jigsawviewContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		}
		if (jv.isHardwareAccelerated()) {
			Log.e(TAG, "硬件加速关闭");
			jv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		}
		if (mStickerView.isHardwareAccelerated()) {
			Log.e(TAG, "硬件加速关闭");
			mStickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		}

		// Scale the full-resolution canvas down to fit the free screen area
		float ratioCanvas = getCanvasRatio(ratio);
		float translateX;
		float translateY;
		// Example at 1:1 with resolution 1080 and a 720×1000 free area: 0.72 is not above 1, so
		// scale = 720/1080 ≈ 0.667, translateX = (720-1080)/2 = -180 and translateY =
		// (1000-1080)/2 = -40.
		if (w / h > ratioCanvas) {
			scale=h/resolution;
			translateX = (w - paramsWidth) / 2.0f;
			translateY = (h - paramsHeight) / 2.0f;
		} else {
			scale=w/resolution;
			translateX = (w - paramsWidth) / 2.0f;
			translateY = (h - paramsHeight) / 2.0f;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			jigsawviewContainer.setScaleX(scale);
			jigsawviewContainer.setScaleY(scale);
			jigsawviewContainer.setTranslationX(translateX);
			jigsawviewContainer.setTranslationY(translateY);
			findViewById(R.id.progressBarShow).setScaleX(scale);
			findViewById(R.id.progressBarShow).setScaleY(scale);
			findViewById(R.id.progressBarShow).setTranslationX(translateX);
			findViewById(R.id.progressBarShow).setTranslationY(translateY);
		
		
		}


		// Each toolbar button gets the screen width over 5.5, so five and a half fit across; on a
		// 1080-pixel screen each is 196 pixels.
		int toolItemWidth = (int) (w / 5.5f);

		RadioGroup.LayoutParams toolsItemLayoutParam = (RadioGroup.LayoutParams) template
				.getLayoutParams();

		toolsItemLayoutParam.width = toolItemWidth;
		template.setLayoutParams(toolsItemLayoutParam);

		border.setLayoutParams(toolsItemLayoutParam);
		ratioButton.setLayoutParams(toolsItemLayoutParam);

		filter.setLayoutParams(toolsItemLayoutParam);
		background.setLayoutParams(toolsItemLayoutParam);
		frame_icon.setLayoutParams(toolsItemLayoutParam);
		text.setLayoutParams(toolsItemLayoutParam);

		sticker.setLayoutParams(toolsItemLayoutParam);
		stickerPluginIcon.setLayoutParams(toolsItemLayoutParam);

		// The frame overlay is moved to the top of its parent, so it draws over the collage and
		// stickers.
		if (photoFrame != null) {
			photoFrame.bringToFront();
		}

	}

	/**
	 * Adding appends the path; deleting removes the first entry equal to it. The template list is
	 * reloaded for the new count, falling back to the bundled xml, and the first template is
	 * selected. The menu is rebuilt so add image hides at 9 images, and delete hides at 2 or
	 * fewer, so removal cannot go below 2.
	 */
	private void addOrDeleteTemplateBlock(String imagepath, boolean isAdd) {
		if (isAdd) {
			imagePaths.add(imagepath);
		} else {
			imagePaths.remove(imagepath);
		}
		templateList = DatabaseHelper.getInstance(this).getTemplateByBlocks(
				resolution, imagePaths.size());
		if (templateList != null && templateList.size() > 0) {
			mTemplate = templateList.get(0);
		} else {
			reloadTemplate(imagePaths.size());
		}
		templateListAdapter.setList(templateList);
		templateListAdapter.setSelectedPosition(0);
		templateListAdapter.notifyDataSetChanged();


		templateListView.setSelection(0);
		templateListView.invalidate();
		invalidateOptionsMenu();
		if (imagePaths.size() <= 2) {
			delete.setVisibility(View.GONE);
		} else {
			delete.setVisibility(View.VISIBLE);
		}
		changeTemplate();

	}

	/**
	 * Fills imagePaths from the intent by mode and picks the template list. With template ids, it
	 * uses them and the requested position. Without ids, it looks templates up by image count and
	 * starts at the first. Then it builds jt for the template's type.
	 */
	private void initTemplate() {
		mode = getIntent().getStringExtra("mode");
		imagePaths = new ArrayList<String>();
		int[] idArray = getIntent().getIntArrayExtra(EXTRA_GRID_TEMPLATE_ID_ARRAY);
		// A template picked on the template home opens like a grid template, its cells empty
		Template picked = (Template) getIntent().getSerializableExtra("template");
		if (picked != null) {
			// The id is the text after the "model" prefix of the template name; "model12" gives
			// 12.
			idArray = new int[] { Integer.parseInt(picked.getTemplate_name().substring("model".length())) };
		}
		if (idArray != null && idArray.length > 0) {
			if ("one".equals(mode)) {
				String imagePath = getIntent().getStringExtra("imagePath");
				imagePaths.add(imagePath);

			} else if ("more".equals(mode)) {
				List<String> paths = getIntent().getStringArrayListExtra(
						"imagepathlist");
				imagePaths.addAll(paths);
			}

			templateList = GridTemplateUtils.getTemplateList(this, idArray,
					resolution);
		} else {
			System.out.println("启用备选方案,此时用的是旧逻辑,有几张图片显示相应模板,测试完毕后删除该逻辑");
			if ("one".equals(mode)) {
				String imagePath = getIntent().getStringExtra("imagePath");
				imagePaths.add(imagePath);
				templateList = DatabaseHelper.getInstance(this)
						.getTemplateByBlocks(resolution, 1);

			} else if ("more".equals(mode)) {
				List<String> paths = getIntent().getStringArrayListExtra(
						"imagepathlist");
				imagePaths.addAll(paths);
				templateList = DatabaseHelper.getInstance(this)
						.getTemplateByBlocks(resolution, imagePaths.size());
			}
		}


		// A position past the array end falls back to 0; a 3-id array asked for position 5 starts
		// at 0.
		if (idArray != null) {
			int pos = getIntent().getIntExtra(EXTRA_GRID_TEMPLATE_POSITION, 0);
			if (pos >= idArray.length) {
				pos = 0;
			}
			mInitTemplatePosition = pos;
			mTemplate = templateList.get(pos);
		} else {
			if (templateList != null && templateList.size() > 0) {
				mTemplate = templateList.get(0);
			} else {
				reloadTemplate(imagePaths.size());
			}
			mInitTemplatePosition = 0;
		}

		// Both shape types are first built at 1:1 by initShape; per-ratio shape files are read
		// only when the ratio changes.
		if (mTemplate != null) {
			if (mTemplate.getTemplate_type() == Constants.TEMPLATENORMALTYPE) {
				initNormal();
			} else if (mTemplate.getTemplate_type() == Constants.TEMPLATESHAPETYPE) {
				initShape();
			} else if (mTemplate.getTemplate_type() == Constants.TEMPLATESHAPEFORRADIOTYPE) {
				initShape();
			}
			jv.setJigsawTemplate(jt);
		}

	}

	/**
	 * Loads the bundled template xml for the current resolution and appends each template with the
	 * wanted block count to templateList, creating it if needed, then selects the first. A
	 * resolution other than 1080 or 1660 loads nothing and leaves mTemplate unchanged.
	 */
	private void reloadTemplate(int blocks) {
		List<Template> list = null;
		if (resolution == Constants.RESOLUTION_1080) {
			list = Utils.loadingTemplateXml_1080(MyApplication.getInstance(),
					R.xml.template_list);
		} else if (resolution == Constants.RESOLUTION_1660) {
			list = Utils.loadingTemplateXml_1660(MyApplication.getInstance(),
					R.xml.template_list_1660);
		}

		if (list != null) {
			if (templateList == null) {
				templateList = new ArrayList<Template>();
			}
			for (Template t : list) {
				if (t.getBlocks() == blocks) {
					templateList.add(t);
				}
			}
			if (templateList.size() > 0) {
				mTemplate = templateList.get(0);
			}

		}

	}

	/**
	 * The resolution is read first because the template lookup depends on it; filters are built
	 * before initView gives them to the filter adapter. A failed filter build leaves filters null.
	 */
	private void initData() {
		SharedPreferences preferences = getSharedPreferences(
				"resolution_info", Activity.MODE_PRIVATE);
		resolution = preferences.getInt("resolution", Constants.RESOLUTION_1080);

		initTemplate();
		try {
			filters = getFilters();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the point-based block model from the template's point data at 1:1 and pads imagePaths
	 * with "" to the block count, so every block has an entry. The block border is 6 pixels, in
	 * the empty-block color.
	 */
	private void initNormal() {
		PointBean bean = Utils.loadingPointXml(this,
				mTemplate.getTemplate_point_id());
		List<List<Point>> list = bean.getList();
		blocks_num = list.size();
		PointsJigsawData data = new PointsJigsawData(100, list, bean.getScale(),
				bean.getScaleTypeList(), bean.getCenterX(), bean.getCenterY());

		if (imagePaths == null) {
			imagePaths = new ArrayList<String>();
		}
		for (int i = imagePaths.size(); i < blocks_num; i++) {
			imagePaths.add("");
		}
		jt = data.createJigsawTemplate(this, imagePaths, resolution, Constants.ONETOONE);
		jt.setJigsawBoarderWidth(6);
		jt.setShowBoarder(true);
		jt.setJigsawBoarderColor(getResources().getColor(
				R.color.empty_block_border_color));

	}

	/**
	 * Same as initNormal(), but the point data comes from templateId and the blocks are built for
	 * the given ratio.
	 */
	private void initNormal(int templateId, int radio) {
		PointBean bean = Utils.loadingPointXml(this, templateId);
		List<List<Point>> list = bean.getList();
		blocks_num = list.size();
		PointsJigsawData data = new PointsJigsawData(100, list, bean.getScale(),
				bean.getScaleTypeList(), bean.getCenterX(), bean.getCenterY());

		if (imagePaths == null) {
			imagePaths = new ArrayList<String>();
		}
		for (int i = imagePaths.size(); i < blocks_num; i++) {
			imagePaths.add("");
		}
		jt = data.createJigsawTemplate(this, imagePaths, resolution, radio);
		jt.setJigsawBoarderWidth(6);
		jt.setShowBoarder(true);
		jt.setJigsawBoarderColor(getResources().getColor(
				R.color.empty_block_border_color));

	}

	/**
	 * Builds shape blocks from the given xml id at the given ratio. The shape data is still keyed
	 * by the current template's point id, and imagePaths is padded as in initNormal.
	 */
	private void initShape(int templateId, int radio) {
		List<Block> list = Utils.loadingShapeXml(this, templateId);
		blocks_num = list.size();

		ShapeJigsawData data = new ShapeJigsawData(mTemplate
				.getTemplate_point_id(), list);
		if (imagePaths == null) {
			imagePaths = new ArrayList<String>();
		}
		for (int i = imagePaths.size(); i < blocks_num; i++) {
			imagePaths.add("");
		}
		jt = data.createJigsawTemplate(this, imagePaths, resolution, radio);
		jt.setJigsawBoarderWidth(6);
		jt.setShowBoarder(true);
		jt.setJigsawBoarderColor(getResources().getColor(
				R.color.empty_block_border_color));
	}

	/**
	 * Square build of the current shape template; the border is 3 pixels, against 6 for point
	 * templates.
	 */
	private void initShape() {
		List<Block> list = Utils.loadingShapeXml(this,
				mTemplate.getTemplate_point_id());
		blocks_num = list.size();

		ShapeJigsawData data = new ShapeJigsawData(mTemplate
				.getTemplate_point_id(), list);
		if (imagePaths == null) {
			imagePaths = new ArrayList<String>();
		}
		for (int i = imagePaths.size(); i < blocks_num; i++) {
			imagePaths.add("");
		}
		jt = data.createJigsawTemplate(this, imagePaths, resolution, Constants.ONETOONE);
		jt.setJigsawBoarderWidth(3);
		jt.setShowBoarder(true);
		jt.setJigsawBoarderColor(getResources().getColor(
				R.color.empty_block_border_color));
	}

	private void initView() {
		findViewById(R.id.edit_area).setOnTouchListener(this);
		inflater = LayoutInflater.from(this);
		mainContainer = (FrameLayout) findViewById(R.id.mainContainer);
		jigsawviewContainer = (FrameLayout) findViewById(R.id.jigsawviewContainer);
		photoFrame = (BoarderImageView) findViewById(R.id.photoFrame);
		backgroundView = findViewById(R.id.backgroundView);

		initActionBarView();
		ViewTreeObserver vto = actionbar.getViewTreeObserver();
		// The canvas can be fitted only once the tool strip has a measured height, so the first
		// layout pass runs fitForDiffResolution and then removes the listener to keep it from
		// running on every layout.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				actionbar.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);

				fitForDiffResolution(resolution, Constants.ONETOONE);
			}
		});
		initSwitchBarView();
		initRotateBarView();
		initTuneBarView();
		
		mHorizontalScrollMenu = (HorizontalScrollView) findViewById(R.id.horizontal_scroll_menu);
		templateListContainer = (LinearLayout) findViewById(R.id.templateListContainer);

		templateListView = (HListView) findViewById(R.id.templateListView);
		templateListAdapter = new TemplateListAdapter(this, templateList);

		templateListView.setAdapter(templateListAdapter);
		templateListAdapter.setSelectedPosition(mInitTemplatePosition);
		templateListAdapter.notifyDataSetChanged();
		// A template tap closes the block popups, marks the item, and rebuilds the collage on a
		// worker thread.
		templateListView
				.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							it.sephiroth.android.library.widget.AdapterView<?> parent,
							View view, int position, long id) {
						dismissEmptyBlockEditPopupWindow();
						dismissSingleBlockEditPopupWindow();
						mTemplate = templateList.get(position);
						templateListAdapter.setSelectedPosition(position);
						templateListAdapter.notifyDataSetChanged();
						changeTemplate();
					}
				});

		ratioImage = (ImageView) findViewById(R.id.ratioImage);
		ratioImage.setOnClickListener(this);
		if ("one".equals(mode)) {
			ratioImage.setVisibility(View.GONE);
		}
		filterContainer = (LinearLayout) findViewById(R.id.filterContainer);
		dismiss_filter_bar = (ImageView) findViewById(R.id.dismiss_filter_bar);
		dismiss_filter_bar.setOnClickListener(this);

		filterListView = (HListView) findViewById(R.id.filterListView);
		filterAdapter = new FilterAdapter(this, filters);
		filterListView.setAdapter(filterAdapter);
		// In single-block mode the filter applies to the selected block only and is not
		// remembered. Otherwise it applies to every block, is kept in lastFilter for the save
		// event, and its item is marked.
		filterListView
				.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(
							it.sephiroth.android.library.widget.AdapterView<?> parent,
							View view, int position, long id) {
						if (isSingleChange) {
							filterSelected(filters[position]);
						} else {
							lastFilter = filters[position];
							filterAll(filters[position]);

							selectedFilterItemPosition = position;
							filterAdapter
									.setSelectedPosition(selectedFilterItemPosition);
							filterAdapter.notifyDataSetChanged();

						}
					}
				});

		backgroundListView = (HListView) findViewById(R.id.backgroundListView);
		BackgroundAdapter bgAdapter = new BackgroundAdapter(this, backgrounds);
		backgroundListView.setAdapter(bgAdapter);
		backgroundListView
				.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(
							it.sephiroth.android.library.widget.AdapterView<?> parent,
							View view, int position, long id) {
						// Item 0 sets white, item 1 does nothing, and any other item uses its
						// drawable from the backgrounds array.
						if (position == 0) {
							backgroundView.setBackgroundColor(Color.WHITE);
						} else if (position == 1) {

						} else {
							backgroundView
									.setBackgroundResource(backgrounds[position]);
						}
					}
				});
		// The inline ratio group and the popup's ratio group each get their own listener instance,
		// but both share isChangeRatio and this.ratio.
		ratioContainer = (RadioGroup) findViewById(R.id.ratioGroup);
		RatioCheckedChangeListener ratioListener = new RatioCheckedChangeListener();
		ratioContainer.setOnCheckedChangeListener(ratioListener);
		progressBarContaner = (FrameLayout) findViewById(R.id.progressBarContaner);
		progressBarContaner.setOnClickListener(this);

		initRatioPopupMenu();
		initBorderPopupWindow();
		initSingleBlockEditPopupWindow();
		initBlockEmptyPopupWindow();

		initSlidingMenu();
			
		
		// The sticker layer is created at canvas resolution here and added to the container by
		// fitForDiffResolution.
		mStickerView = new StickerView(this, resolution);
		
		initStickerManager(mStickerView, findViewById(R.id.edit_text_tool),
				R.id.frame_content);

		// Checking the template button fires onCheckedChanged, which opens the template list as
		// the starting panel.
		actionGroup.check(R.id.template);
	}

	/**
	 * Read by the ratio listener: while true, a ratio pick is recorded but changeRatio does not
	 * run.
	 */
	private boolean isTemplateClick;

	/**
	 * Rebuilds the template on a worker thread after freeing the old blocks. Type-2 shape
	 * templates are built directly for the current ratio, from an xml resource named after the
	 * template name, resolution and ratio: template t at 1080 and 4:3 reads t_1080_43. A true
	 * result then skips setRatio. Point and type-1 shape templates are built at 1:1 and resized
	 * with setRatio.
	 */
	private void changeTemplate() {
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean isSameType = false;
				// The old blocks are cleared before the new template is built, so their bitmaps
				// are freed before new ones load.
				if (jt != null && jt.getBlocks() != null) {
					for (AbsJigsawBlock block : jt.getBlocks()) {
						block.clearBlock();

					}
				}

				if (mTemplate != null) {
					if (mTemplate.getTemplate_type() == Constants.TEMPLATENORMALTYPE) {

						initNormal();
					} else if (mTemplate.getTemplate_type() == Constants.TEMPLATESHAPETYPE
							|| mTemplate.getTemplate_type() == Constants.TEMPLATESHAPEFORRADIOTYPE) {
						if (mTemplate.getTemplate_type() == Constants.TEMPLATESHAPEFORRADIOTYPE) {
							if (ratio != Constants.ONETOONE) {
								String name = mTemplate.getTemplate_name() + "_" + resolution + "_" + ratio;
								int templateId = Utils.getCompentID(getPackageName(),"xml", name);
								initShape(templateId, ratio);
							} else {

								initShape();
							}
							isSameType = true;
						} else {
							initShape();
						}
					}
				}
				return isSameType;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				jv.setJigsawTemplate(jt);
				if (!result) {
					jv.setRatio(resolution, ratio);
				}
				// Hiding the overlay is posted so it runs after the current main-thread work
				// finishes.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						dismissProgressDialog();
					}
				}, 1);
				
			};
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Each toolbar radio shares mRBClickListener for the close-on-second-click rule; text and
	 * sticker are plain image views handled by onClick.
	 */
	private void initActionBarView() {
		actionbar = (LinearLayout) findViewById(R.id.actionbar);
		actionGroup = (RadioGroup) findViewById(R.id.mRadioGroup);
		actionGroup.setOnCheckedChangeListener(this);

		template = (CenteredRadioImageButton) findViewById(R.id.template);
		template.setOnClickListener(mRBClickListener);
		border = (CenteredRadioImageButton) findViewById(R.id.border);
		border.setOnClickListener(mRBClickListener);
		ratioButton = (CenteredRadioImageButton) findViewById(R.id.ratio);
		ratioButton.setOnClickListener(mRBClickListener);
		if ("one".equals(mode)) {
			ratioButton.setVisibility(View.GONE);
		}

		filter = (CenteredRadioImageButton) findViewById(R.id.filter);
		filter.setOnClickListener(mRBClickListener);

		background = (CenteredRadioImageButton) findViewById(R.id.background);
		background.setOnClickListener(mRBClickListener);

		frame_icon = (CenteredRadioImageButton) findViewById(R.id.frame_icon);
		frame_icon.setOnClickListener(mRBClickListener);
		
		stickerPluginIcon = (CenteredRadioImageButton) findViewById(R.id.sticker_plugin_icon);
		stickerPluginIcon.setOnClickListener(mRBClickListener);

		text = (ImageView) findViewById(R.id.text);
		text.setOnClickListener(this);
		sticker = (ImageView) findViewById(R.id.sticker);
		sticker.setOnClickListener(this);

	}

	/**
	 * True while one block is edited through the tune, rotate, filter or switch bar. The main
	 * toolbar is hidden, and a block tap, back, or a bar's close button ends the mode.
	 */
	private boolean isSingleChange;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		showTemplateJigsawMenu(checkedId);
		isRadioButtonClick = false;
	}

	/**
	 * Each button toggles its own panel, closing the others first. Background, sticker plugin and
	 * frame open a fragment in frame_content instead. commitAllowingStateLoss does not throw if
	 * the activity state was already saved.
	 */
	private void showTemplateJigsawMenu(int checkedId) {
		Fragment fragment = null;

		switch (checkedId) {
		case R.id.template:

			if (!templateListContainer.isShown()) {
				dismissAll();
				findViewById(R.id.frame_content).setVisibility(View.GONE);
				removeCurrentMenu();

				templateListContainer.setVisibility(View.VISIBLE);
				findViewById(R.id.frame_content).setVisibility(View.VISIBLE);
			} else {
				templateListContainer.setVisibility(View.GONE);
			}

			break;
		case R.id.border:

			if (!borderPopupWindow.isShowing()) {
				dismissAll();
				removeCurrentMenu();
				showBorderPopupWindow(actionbar);
			} else {
				dismissBorderPopupWindow();
			}

			mStickerManager.clearSelected();
			EventUtil.EditGrid.editGrid_border(this);
			
			break;
		case R.id.ratio:
			if (!ratioContainer.isShown()) {
				dismissAll();
				removeCurrentMenu();

				ratioContainer.setVisibility(View.VISIBLE);

			} 
			break;

		// A background fragment is created only while the old background list is hidden.
		case R.id.background:
			if (!backgroundListView.isShown()) {
				dismissAll();
				fragment = new BackgroundCateListFragment();

			}
			mStickerManager.clearSelected();
			EventUtil.EditGrid.edit_background(this);
			break;

		case R.id.filter:
			if (!filterContainer.isShown()) {
				dismissAll();
				removeCurrentMenu();
				filterAdapter.isSingleFilter(false);
				filterContainer.setVisibility(View.VISIBLE);
				dismiss_filter_bar.setVisibility(View.GONE);
				filterAdapter.notifyDataSetChanged();
			} else {
				filterContainer.setVisibility(View.GONE);
			}
			mStickerManager.clearSelected();
			EventUtil.EditGrid.edit_filter(this);

			break;
		case R.id.sticker_plugin_icon:
			dismissAll();
			fragment = new StickerPluginFragment();
			Bundle args = new Bundle();
			args.putSerializable("extra_sticker_plugin", mStickerPlugin);
			fragment.setArguments(args);
			break;
		case R.id.frame_icon:
			dismissAll();
			fragment = new FrameListFragment();
			EventUtil.EditGrid.edit_frame(this);
			break;

		default:
			break;
		}

		if (fragment != null) {
			getFragmentManager().beginTransaction()
					.replace(R.id.frame_content, fragment).commitAllowingStateLoss();
		}
	}

	/**
	 * The listener is detached while clearing, so the clear does not run onCheckedChanged or reset
	 * isRadioButtonClick.
	 */
	private void clearGroupChecked() {

		actionGroup.setOnCheckedChangeListener(null);
		actionGroup.clearCheck();

		actionGroup.setOnCheckedChangeListener(this);

	}

	/**
	 * Removes any fragment in frame_content and clears the text-edit check.
	 */
	private void clearMenuState() {

		Fragment f = getFragmentManager().findFragmentById(R.id.frame_content);
		if (f != null) {
			getFragmentManager().beginTransaction().remove(f).commit();
		}
		clearMenuChecked();

	}

	/**
	 * Removes whatever fragment fills frame_content; the commit is asynchronous, so it happens
	 * after this call returns.
	 */
	private void removeCurrentMenu() {

		Fragment currentFragment = getFragmentManager().findFragmentById(
				R.id.frame_content);
		if (currentFragment != null) {
			getFragmentManager().beginTransaction().remove(currentFragment)
					.commit();
		}
	}

	private void initSwitchBarView() {
		switch_bar = (LinearLayout) findViewById(R.id.switch_bar);

	}

	private ImageView rotate_back;
	private ImageView rotate;
	private ImageView horizontal_reverse;
	private ImageView vertical_reverse;

	private void initRotateBarView() {
		rotate_bar = (LinearLayout) findViewById(R.id.rotate_bar);
		rotate_back = (ImageView) findViewById(R.id.dismissRotate_bar);
		rotate_back.setOnClickListener(this);

		rotate = (ImageView) findViewById(R.id.rotate);
		rotate.setOnClickListener(this);
		horizontal_reverse = (ImageView) findViewById(R.id.horizontal_reverse);
		horizontal_reverse.setOnClickListener(this);
		vertical_reverse = (ImageView) findViewById(R.id.vertical_reverse);
		vertical_reverse.setOnClickListener(this);

	}

	private ImageView tune_back;
	private ImageView expansion;
	private ImageView reduction;
	private ImageView up;
	private ImageView left;
	private ImageView right;
	private ImageView down;
	private ImageView dismiss_filter_bar;

	private void initTuneBarView() {
		tune_bar = (LinearLayout) findViewById(R.id.tune_bar);
		tune_back = (ImageView) findViewById(R.id.dismissTune_bar);
		tune_back.setOnClickListener(this);
		expansion = (ImageView) findViewById(R.id.expansion);
		expansion.setOnClickListener(this);

		reduction = (ImageView) findViewById(R.id.reduction);
		reduction.setOnClickListener(this);

		up = (ImageView) findViewById(R.id.up);
		up.setOnClickListener(this);

		down = (ImageView) findViewById(R.id.down);
		down.setOnClickListener(this);

		left = (ImageView) findViewById(R.id.left);
		left.setOnClickListener(this);

		right = (ImageView) findViewById(R.id.right);
		right.setOnClickListener(this);

	}

	private void showProgressDialog() {
		// Besides blocking touches, the overlay's visibility is what onOptionsItemSelected checks
		// to ignore input while a job runs.
		progressBarContaner.setVisibility(View.VISIBLE);
	}

	private void dismissProgressDialog() {
		if (progressBarContaner != null) {
			progressBarContaner.setVisibility(View.GONE);
		}

	}

	private void filterAll(final NoCropFilter filter) {
		// Runs on the shared task pool, so separate runs are not queued behind one another.
		new AsyncTask<NoCropFilter, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog();
			}

			@Override
			protected Void doInBackground(NoCropFilter... params) {
				// Filtering each block restarts from the image file, decoded at the block's
				// current bitmap size, so filters never stack. Index 0 means no filter: it only
				// reapplies the block's flips, which the file does not carry.
				AbsJigsawBlock[] blocks = jt.getBlocks();
				for (int i = 0; i < blocks.length; i++) {
					AbsJigsawBlock block = blocks[i];
					String imagePath = block.getImagePath();
					Log.e("EditActivity", "imagePath=" + imagePath);
					// Empty blocks, and blocks with no bitmap, are skipped.
					if (!TextUtils.isEmpty(imagePath)
							&& block.getImageBitmap() != null) {
						Bitmap tmpBitmap = ImageManager2
								.decodeSampledBitmapFromFile(
										imagePath,
										block.getImageBitmap().getWidth(),
										block.getImageBitmap().getHeight());

						if (tmpBitmap != null) {
							if (filter.getFilterIndex() == 0) {
								try {
									tmpBitmap = block.isImageHorizontalReverse() ? imageManager.reverseBitmap(tmpBitmap, Constants.HORIZONTAL_REVERSE) : tmpBitmap;
									tmpBitmap = block.isImageVerticalReverse() ? imageManager.reverseBitmap(tmpBitmap, Constants.VERTICAL_REVERSE) : tmpBitmap;
									block.setImageBitmapOnly(tmpBitmap);
								} catch (OutOfMemoryError e) {
									e.printStackTrace();
								}
							} else {
								try {
									Bitmap bitmap = params[0].getFilter(
											EditActivity.this).filterBitmap(
											EditActivity.this, tmpBitmap,
											true);

									if (block.isImageHorizontalReverse()
											&& EditActivity.this != null
											&& imageManager != null) {
										bitmap = imageManager
												.reverseBitmap(bitmap, Constants.HORIZONTAL_REVERSE);
									}
									if (block.isImageVerticalReverse()
											&& EditActivity.this != null
											&& imageManager != null) {
										bitmap = imageManager
												.reverseBitmap(bitmap, Constants.VERTICAL_REVERSE);
									}
									block.setImageBitmapOnly(bitmap);
								} catch (Exception e) {
									e.printStackTrace();
								} catch (OutOfMemoryError e) {
									e.printStackTrace();
								}
							}
						}
					}
					try {
						// A redraw after each block lets the result appear block by block instead
						// of all at the end.
						publishProgress();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				return null;
			}

			@Override
			protected void onProgressUpdate(Void[] values) {
				jv.postInvalidate();
			};

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				Log.e(".....", ".......onPostExecute");
				dismissProgressDialog();

			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filter);
	}

	/**
	 * Filter item marked in the adapter; -1 means none marked yet.
	 */
	private int selectedFilterItemPosition = -1;

	/**
	 * Applies the same redecode-then-filter steps as filterAll to the selected block only; with no
	 * block selected, nothing starts. The view redraws once at the end.
	 */
	private void filterSelected(final NoCropFilter filter) {
		if (jv.getJigsawTemplate().getSelectedJigsawBlock() != null) {
			new AsyncTask<NoCropFilter, Void, Void>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showProgressDialog();
				}

				@Override
				protected Void doInBackground(NoCropFilter... params) {
					AbsJigsawBlock block = jv.getJigsawTemplate()
							.getSelectedJigsawBlock();
					String imagePath = block.getImagePath();
					if (!TextUtils.isEmpty(imagePath)
							&& block.getImageBitmap() != null) {
						Bitmap tmpBitmap = ImageManager2
								.decodeSampledBitmapFromFile(
										imagePath,
										block.getImageBitmap().getWidth(),
										block.getImageBitmap().getHeight());

						if (tmpBitmap != null) {
							if (filter.getFilterIndex() == 0) {
								try {
									tmpBitmap = block.isImageHorizontalReverse() ? imageManager.reverseBitmap(tmpBitmap, Constants.HORIZONTAL_REVERSE) : tmpBitmap;
									tmpBitmap = block.isImageVerticalReverse() ? imageManager.reverseBitmap(tmpBitmap, Constants.VERTICAL_REVERSE) : tmpBitmap;
									block.setImageBitmapOnly(tmpBitmap);
								} catch (OutOfMemoryError e) {
									e.printStackTrace();
								}
							} else {
								try {
									Bitmap bitmap = params[0].getFilter(
											EditActivity.this)
											.filterBitmap(EditActivity.this,
													tmpBitmap, true);

									if (block.isImageHorizontalReverse()
											&& EditActivity.this != null
											&& imageManager != null) {
										bitmap = imageManager
												.reverseBitmap(bitmap, Constants.HORIZONTAL_REVERSE);
									}
									if (block.isImageVerticalReverse()
											&& EditActivity.this != null
											&& imageManager != null) {
										bitmap = imageManager
												.reverseBitmap(bitmap, Constants.VERTICAL_REVERSE);
									}
									block.setImageBitmapOnly(bitmap);
								} catch (Exception e) {
									e.printStackTrace();
								} catch (OutOfMemoryError e) {
									e.printStackTrace();
								}
							}

						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					dismissProgressDialog();
					jv.postInvalidate();
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filter);
		}

	}
	
	/**
	 * Gives editBlock the border color used for empty blocks and redraws.
	 */
	private void drawSelectedBlockBorder() {

		editBlock.setBoarderColor(getResources().getColor(
				R.color.empty_block_border_color));
		jv.postInvalidate();
	}

	/**
	 * Only deselects stickers; nothing else is shown by it.
	 */
	protected void showSaveMenu() {
		if (mStickerManager != null) {
			mStickerManager.clearSelected();
		}

	}


	/**
	 * Maps the request code to the sticker or text editor activity and opens it with a slide-up
	 * animation. Unknown codes open nothing.
	 */
	private void requestSticker(int requestCode) {
		Intent intent = null;
		switch (requestCode) {
		case REQUEST_CODE_STICKER:
			intent = new Intent(this, StickersActivity.class);
			break;
		case REQUEST_CODE_TEXT_STICKER:
			intent = new Intent(this, TextEditActivity.class);
			break;

		default:
			break;
		}
		if (intent != null) {
			startActivityForResult(intent, requestCode);
			overridePendingTransition(R.anim.share_activity_up, 0);
		}

	}

	protected void requestTextSticker() {
		requestSticker(REQUEST_CODE_TEXT_STICKER);
	}

	/**
	 * At the sticker limit, a toast names the maximum count instead of opening the picker.
	 */
	protected void requestImageSticker() {
		if (!mStickerManager.isOverCount()) {
			requestSticker(REQUEST_CODE_STICKER);
		} else {
			ToastUtils.showToast(getApplicationContext(),
					getString(R.string.image_sticker_over_count,
							mStickerManager.getMaxStickerCount()),
					Toast.LENGTH_SHORT);
		}
	}


	/**
	 * Stores the fragment container id and routes sticker taps here. Each text-tool button gets
	 * mEditTextRBClickListener, and the radio group gets mEditTextCheckedChangeListener.
	 */
	protected void initStickerManager(StickerView stickerView, View textEdit,
			int menuContentId) {
		this.menuContentId = menuContentId;
		stickerView.setOnStickerClickListener(this);

		mStickerManager = new StickerManager(stickerView, this);

		mTextEditView = textEdit;
		mRGTextEdit = (RadioGroup) mTextEditView
				.findViewById(R.id.text_tool_radiogroup);
		mRGTextEdit.setOnCheckedChangeListener(mEditTextCheckedChangeListener);
		mTextEditView.findViewById(R.id.btn_edit_text).setOnClickListener(
				mEditTextRBClickListener);
		mTextEditView.findViewById(R.id.btn_edit_font).setOnClickListener(
				mEditTextRBClickListener);
		mTextEditView.findViewById(R.id.btn_edit_color).setOnClickListener(
				mEditTextRBClickListener);
		mTextEditView.findViewById(R.id.btn_edit_bg).setOnClickListener(
				mEditTextRBClickListener);
		mTextEditView.findViewById(R.id.btn_close).setOnClickListener(
				mEditTextRBClickListener);
	}

	/**
	 * Adds the text sticker described by the editor's result at canvas resolution; a missing
	 * intent adds nothing.
	 */
	private void loadTextSticker(Intent data) {

		if (data != null) {
			TextEditActivity.TextStickerInfo info = (TextEditActivity.TextStickerInfo) data
					.getSerializableExtra("result_key_text_sticker_info");

			mStickerManager.addTextSticker(this, info, resolution);
		}

	}

	private void loadImageSticker(Intent data) {
		if (data != null) {
			mStickerManager.addImageSticker(this, data, resolution);
		}
	}

	@Override
	public Sticker getSelectedSticker() {

		return mStickerManager.getSelectedSticker();
	}

	@Override
	public void refresh() {
		mStickerManager.refresh();
	}

	/**
	 * Selecting a sticker shows the text toolbar only when it is a text sticker, and hides it
	 * otherwise.
	 */
	@Override
	public void onStickerSelected(StickerView.ViewImage sticker) {
		mStickerManager.setSelectedSticker(sticker);
		setEditTextViewShow(mStickerManager.isSelectingTextSticker());
	}

	/**
	 * Deletion happens only on the dialog's positive button, which also hides the text toolbar.
	 */
	@Override
	public void onStickerDeletePressed(final StickerView.ViewImage sticker) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					mStickerManager.deleteSticker(sticker);
					setEditTextViewShow(false);
				}

			}
		};
		new AlertDialog.Builder(this).setMessage(R.string.confirm_remove)
				.setPositiveButton(R.string.confirm, listener)
				.setNegativeButton(R.string.cancel, null).create().show();
	}

	/**
	 * Same second-click flag as isRadioButtonClick, for the text toolbar: the check listener
	 * resets it, and the click listener sets it.
	 */
	private boolean isTextEditChecked = false;
	private RadioGroup.OnCheckedChangeListener mEditTextCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			showTextEditMenu(checkedId);
			isTextEditChecked = false;
		}
	};
	/**
	 * Close hides the text toolbar. Edit text opens the text editor with the selected text
	 * sticker's text and gravity. Another button clicked while already checked re-runs
	 * showTextEditMenu, so its fragment toggles.
	 */
	private View.OnClickListener mEditTextRBClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.btn_close) {
				setEditTextViewShow(false);
			} else if (viewId == R.id.btn_edit_text) {
				clearMenuChecked();
				removeSecondMenu();
				if (mStickerManager.isSelectingTextSticker()) {
					TextSticker sticker = (TextSticker) getSelectedSticker();
					String text = sticker.getText();
					int gravity = sticker.getGravityInt();
					requestUpdateTextSticker(text, gravity);
				}
			}
			else if (viewId == mRGTextEdit.getCheckedRadioButtonId()
					&& isTextEditChecked) {
				showTextEditMenu(viewId);
			} else {
				isTextEditChecked = true;
			}
		}
	};
	private Uri mOutPutFileUri;
	private boolean mImageSaved;
	private ImageManager2 imageManager;
	private NoCropFilter lastFilter;
	private AlertDialog clearAllDialog;
	private AlertDialog saveAlertDialog;

	public boolean isTextEditMenuShowing() {
		return mTextEditView.isShown();
	}

	/**
	 * With the same button and its fragment in place, the fragment is shown if hidden, or hidden
	 * with the check cleared. Otherwise a new fragment for the button replaces what fills the
	 * container.
	 */
	private void showTextEditMenu(int checkedId) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		Fragment currentFragment = fm.findFragmentById(menuContentId);

		if (mCurrentMenuId == checkedId && currentFragment != null) {
			if (currentFragment.isHidden()) {
				t.show(currentFragment).commit();
			} else {
				t.hide(currentFragment).commit();
				clearMenuChecked();
			}
		} else {
			currentFragment = createTextEditFragment(checkedId);
			mCurrentMenuId = checkedId;
			t.replace(menuContentId, currentFragment).commit();
		}
	}

	/**
	 * Font, color and background buttons each get a fragment bound to the menu container; any
	 * other id gets null.
	 */
	private Fragment createTextEditFragment(int checkedId) {
		Fragment f = null;
		switch (checkedId) {
		case R.id.btn_edit_font:
			f = StickerTextFontFragment.newInstance(menuContentId);
			break;
		case R.id.btn_edit_color:
			f = StickerColorPickerFragment.newInstance(menuContentId);
			break;
		case R.id.btn_edit_bg:
			f = StickerTextBgColorPickerFragment.newInstance(menuContentId);
			break;
		default:
			break;
		}
		return f;
	}


	/**
	 * The REQUEST_CODE_TEXT_STICKER_UPDATE result comes back without text sticker info, which
	 * sends updateTextSticker down its data-only path.
	 */
	private void requestUpdateTextSticker(String text, int gravity) {
		Intent intent = new Intent(this, TextStickerActivity.class);
		intent.putExtra("text", text);
		intent.putExtra("gravity", gravity);
		startActivityForResult(intent, REQUEST_CODE_TEXT_STICKER_UPDATE);
	}

	/**
	 * The visibility change is sent as a handler message, so it applies on a later turn of the
	 * main loop. The submenu is cleared either way, and hiding also drops a selected text sticker.
	 */
	private void setEditTextViewShow(boolean isShow) {
		int i = isShow ? View.VISIBLE : View.GONE;
		Message msg = new Message();
		msg.what = SETTEXTEDITVIEWVISIBILITY;
		msg.arg1 = i;
		mHandler.sendMessage(msg);
		clearMenuChecked();
		removeSecondMenu();
		if (!isShow && mStickerManager.isSelectingTextSticker()) {
			mStickerManager.clearSelected();
		}
	}

	/**
	 * The listener is detached while clearing, so the clear does not reopen or toggle a text menu.
	 */
	private void clearMenuChecked() {
		mRGTextEdit.setOnCheckedChangeListener(null);
		mRGTextEdit.clearCheck();
		mRGTextEdit.setOnCheckedChangeListener(mEditTextCheckedChangeListener);
	}

	private void removeSecondMenu() {
		Fragment fragment = getFragmentManager().findFragmentById(menuContentId);
		if (fragment != null) {
			getFragmentManager().beginTransaction().remove(fragment).commit();
		}
	}


	/**
	 * A click less than 500 ms after the last accepted one is rejected without moving
	 * lastClickTime, so the window counts from the accepted click. Accepted at 1000, rejected at
	 * 1300, accepted again at 1600.
	 */
	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	private boolean hasStickerPlugin() {
		return mStickerPlugin != null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.up:
			// Arrow buttons move the block by fixed steps and the zoom buttons scale it by fixed
			// steps, all on editBlock.
			editBlock.onMove(0, Constants.TRANSLATE_REDUCE_STEP);

			jv.invalidate();
			break;
		case R.id.left:
			editBlock.onMove(Constants.TRANSLATE_REDUCE_STEP, 0);

			jv.invalidate();
			break;
		case R.id.right:
			editBlock.onMove(Constants.TRANSLATE_ADD_STEP, 0);

			jv.invalidate();
			break;
		case R.id.down:
			editBlock.onMove(0, Constants.TRANSLATE_ADD_STEP);

			jv.invalidate();
			break;
		case R.id.dismissRotate_bar:
			isSingleChange = false;
			dismissAll();
			showActionBar();
			break;
		case R.id.rotate:
			// Each press adds 90 degrees to the block's rotation.
			editBlock.onRotate(90);
			jv.postInvalidate();
			break;
		case R.id.horizontal_reverse:
			// The current bitmap is kept in pre_edit_bm; onDestroy recycles the last one kept.
			pre_edit_bm = editBlock.getImageBitmap();
			Bitmap newBitmap = null;

			// At 90/270 degrees the on-screen horizontal axis is the image's vertical one
			switch ((int) editBlock.getRotate() / 90 % 4) {
			// Example: a block rotated 270 degrees gives 270/90 % 4 = 3, so a horizontal flip
			// mirrors the bitmap vertically and records a vertical flip.
			case 0:

			case 2:
				newBitmap = imageManager.reverseBitmap(pre_edit_bm, Constants.HORIZONTAL_REVERSE);
				editBlock.setImageHorizontalReverse();
				break;
			case 1:

			case 3:
				newBitmap = imageManager.reverseBitmap(pre_edit_bm, Constants.VERTICAL_REVERSE);
				editBlock.setImageVerticalReverse();
				break;
			}

			editBlock.setImageBitmapOnly(newBitmap);
			jv.postInvalidate();
			break;
		case R.id.vertical_reverse:
			pre_edit_bm = editBlock.getImageBitmap();
			Bitmap newBitmap1 = null;

			// Same mapping as the horizontal flip with the axes exchanged: at 90 or 270 degrees a
			// vertical flip mirrors horizontally.
			switch ((int) editBlock.getRotate() / 90 % 4) {
			case 0:

			case 2:
				newBitmap1 = imageManager.reverseBitmap(pre_edit_bm, Constants.VERTICAL_REVERSE);
				editBlock.setImageVerticalReverse();
				break;
			case 1:

			case 3:
				newBitmap1 = imageManager.reverseBitmap(pre_edit_bm, Constants.HORIZONTAL_REVERSE);
				editBlock.setImageHorizontalReverse();
				break;
			}

			editBlock.setImageBitmapOnly(newBitmap1);
			jv.postInvalidate();
			break;

		case R.id.dismissTune_bar:
			isSingleChange = false;
			dismissAll();
			showActionBar();
			clearGroupChecked();
			break;
		case R.id.expansion:
			editBlock.onScale(Constants.EXPANSION_STEP);
			jv.invalidate();
			break;
		case R.id.reduction:
			editBlock.onScale(Constants.REDUCTION_STEP);
			jv.invalidate();
			break;

		case R.id.dismiss_filter_bar:
			isSingleChange = false;
			dismissAll();
			showActionBar();

			clearGroupChecked();
			break;
		case R.id.ratioImage:
			// The ratio image toggles its popup.
			if (ratioPopupWindow.isShowing()) {
				ratioPopupWindow.dismiss();
			} else {
				showRatioPopupWindow(ratioImage);
			}
			break;
		case R.id.text:
			// Double taps within 500 ms are dropped, so the sticker or text editor does not open
			// twice.
			if (!isFastDoubleClick()) {
				removeCurrentMenu();
				clearGroupChecked();
				dismissAll();
				mStickerManager.clearSelected();
				requestTextSticker();

				EventUtil.EditGrid.edit_text(this);
			}

			break;
		case R.id.sticker:
			if (!isFastDoubleClick()) {
				removeCurrentMenu();
				clearGroupChecked();
				dismissAll();
				mStickerManager.clearSelected();
				requestImageSticker();

				EventUtil.EditGrid.edit_stickers(this);
			}

			break;
		case R.id.save:
			saveImage();
			break;
		// Both share buttons pass the target app's package to sharePic, which restricts the intent
		// to it.
		case R.id.share_to_instagram:
			String instagramPackageName = "com.instagram.android";
			sharePic(instagramPackageName);
			EventUtil.Share.instagramshare_instagram(this);
			break;
		case R.id.share_to_facebook:
			String facebookPackageName = "com.facebook.katana";
			sharePic(facebookPackageName);
			EventUtil.Share.facebookshare_facebook(this);
			break;
		case R.id.share_more:
			shareMore();
			EventUtil.Share.share_more(this);
			break;
		default:
			break;
		}
	}
	/**
	 * Before a save, stickers are deselected and the text toolbar is hidden so their highlights
	 * stay out of the image. savePic runs 200 ms later on a worker thread, by which time the main
	 * loop has had that long to process the queued hide message.
	 */
	private void saveImage() {
		if (!isViewSave) {
			shareProcessing.setVisibility(View.VISIBLE);
			progressBarContaner.setVisibility(View.VISIBLE);
			mStickerManager.clearSelected();
			setEditTextViewShow(false);
		
			new Thread(){
				public void run() {
					SystemClock.sleep(200);
					Log.e(TAG, "....click save");
					savePic(true);
				};
			}.start();
		} else {
			// The canvas is unchanged since the last write, so no new file is made.
			Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT)
			.show();
		}
	
		// Set right away, before the background save finishes; a failed write clears it again.
		// Back navigation reads it to skip the unsaved-work dialog.
		mImageSaved = true;
		EventUtil.Share.share_save(this);
	}

	private void dismissActionBar() {
		if (actionbar.isShown()) {
			actionbar.setVisibility(View.GONE);
		}

	}

	private void showActionBar() {
		if (!actionbar.isShown()) {
			actionbar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides every panel, bar and popup of the edit screen; fragments in frame_content stay, and
	 * callers remove them with removeCurrentMenu.
	 */
	private void dismissAll() {
		if (templateListContainer.isShown()) {
			templateListContainer.setVisibility(View.GONE);
		}
		dismissRatioPopupWindow();
		if (filterContainer.isShown()) {
			filterContainer.setVisibility(View.GONE);
		}

		if (ratioContainer.isShown()) {
			ratioContainer.setVisibility(View.GONE);
		}

		if (rotate_bar.isShown()) {
			rotate_bar.setVisibility(View.GONE);
		}

		if (tune_bar.isShown()) {
			tune_bar.setVisibility(View.GONE);
		}

		if (switch_bar.isShown()) {
			switch_bar.setVisibility(View.GONE);

		}

		dismissBorderPopupWindow();
		dismissSingleBlockEditPopupWindow();
		dismissEmptyBlockEditPopupWindow();




		if (backgroundListView.isShown()) {
			backgroundListView.setVisibility(View.GONE);
		}

	}

	/**
	 * Restores the border controls and view to the values captured when the border popup was
	 * built. Example: shadow width 2 gives progress 40, and block scale 0.9 gives inner progress
	 * 10. Outer border and corner go back to 0.
	 */
	private void resetBlocksBorder() {
		shadowSeekBar.setProgress((int) srcShadowWidth * 20);
		jv.setShadowWidth(srcShadowWidth);
		outerSeekBar.setProgress(0);
		jv.setScaleX(1.0f);
		jv.setScaleY(1.0f);
		insideSeekBar.setProgress((int) (100f * (1f - srcScale)));
		jv.setBlockScale(srcScale);
		cornerSeekBar.setProgress(0);
		jv.setBlockRectRound(0f);

	}


	/**
	 * Maps each bar to the view: shadow progress/20 gives 0 to 5 (progress 60 gives 3). Outer bar
	 * 0..50 scales the whole view from 1.0 to 0.5. Inner bar 0..25 sets block scale from 1.0 to
	 * 0.75 and is hidden for one-block templates. Corner progress*2.4 gives radii 0..240.
	 */
	private void initBorderPopupWindow() {

		View v = inflater.inflate(R.layout.border_edit, null);
		shadowSeekBar = (SeekBar) v.findViewById(R.id.shadow);
		shadowSeekBar.setMax(100);
		srcShadowWidth = jv.getShadowWidth();
		shadowSeekBar.setProgress((int) jv.getShadowWidth() * 20);
		shadowSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						EventUtil.EditGrid.edit_border_shadow(EditActivity.this);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {

						jv.setShadowWidth(progress / 20.0f);
					}
				});

		outerSeekBar = (SeekBar) v.findViewById(R.id.outer_border);
		outerSeekBar.setMax(50);
		outerSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						EventUtil.EditGrid.edit_border_outter(EditActivity.this);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Example: progress 20 gives (100-20)/100 = 0.8, so the collage shrinks to
						// 80% inside its frame.
						float newScale = (100 - progress) / 100f;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							jv.setScaleX(newScale);
							jv.setScaleY(newScale);
							jv.invalidate();
						}
					}
				});

		LinearLayout inside_border_layout = (LinearLayout) v
				.findViewById(R.id.inside_border_layout);
		insideSeekBar = (SeekBar) v.findViewById(R.id.inside_border);

		if (blocks_num == 1) {
			inside_border_layout.setVisibility(View.GONE);
		} else {
			inside_border_layout.setVisibility(View.VISIBLE);
		}

		srcScale = jv.getBlockScale();
		insideSeekBar.setMax(25);
		insideSeekBar.setProgress((int) (100f * (1f - srcScale)));
		insideSeekBar.postInvalidate();
		insideSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						EventUtil.EditGrid.edit_border_inner(EditActivity.this);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						float scale = 1.0f - progress / 100f;
						jv.setBlockScale(scale);
					}
				});

		cornerSeekBar = (SeekBar) v.findViewById(R.id.corner);
		cornerSeekBar.setMax(100);
		cornerSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						EventUtil.EditGrid.edit_border_roundcorner(EditActivity.this);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						jv.setBlockRectRound(progress * 2.4f);
					}
				});
		borderPopupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}




	/**
	 * Shown at the bottom of the window, raised by the anchor's height so it sits above the tool
	 * strip.
	 */
	private void showBorderPopupWindow(View v) {

		borderPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, v.getHeight());
	}

	private void dismissBorderPopupWindow() {
		if (borderPopupWindow != null && borderPopupWindow.isShowing()) {
			borderPopupWindow.dismiss();
		}
	}

	private Bitmap pre_edit_bm;


	/**
	 * Like startCamera, but the output URI goes to mOutPutFileUri and the orientation extra is not
	 * set.
	 */
	private void saveFullImage() {
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File path = new File(Constants.CAMERA_SAVE_PATH);
		if (!path.exists()) {
			path.mkdirs();
		}
		File file = new File(path, System.currentTimeMillis() + ".jpg");
		mOutPutFileUri = Uri.fromFile(file);
		i.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
		startActivityForResult(i, CAMERA_REQUEST);
	}
	/**
	 * Album and camera both leave isEdit false, so the block is deselected when the popup closes.
	 * The transparent background lets an outside touch close the popup, and the dismiss listener
	 * then deselects editBlock unless an action marked isEdit.
	 */
	private void initBlockEmptyPopupWindow() {
		View v = inflater.inflate(R.layout.empty_block_edit, null);
		TextView album = (TextView) v.findViewById(R.id.album);
		album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isEdit = false;

				gotoImagesPickActivityForImage();
				dismissAll();
				removeCurrentMenu();
				clearGroupChecked();
				EventUtil.PhotoEdit.photoedit_gallery(EditActivity.this);
			}

		});
		TextView camera = (TextView) v.findViewById(R.id.camera);
		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isEdit = false;

				startCamera();
				dismissAll();
				removeCurrentMenu();
				clearGroupChecked();
				EventUtil.PhotoEdit.photoedit_camera(EditActivity.this);
			}

		});

		emptyBlockEditPopupWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		emptyBlockEditPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		emptyBlockEditPopupWindow.setFocusable(true);
		emptyBlockEditPopupWindow.setOutsideTouchable(true);
		emptyBlockEditPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						if (!isEdit) {
							editBlock.setSelected(false);
							jv.postInvalidate();
						} else {
							isEdit = false;
						}
					}
				});

	}

	/**
	 * Placed at the raw tap coordinates in the window of the border button.
	 */
	private void showEmptyBlockEditPopupWindow(int x, int y) {
		
		emptyBlockEditPopupWindow.showAtLocation(border, Gravity.NO_GRAVITY,
				x, y);
	}

	private void dismissEmptyBlockEditPopupWindow() {
		if (emptyBlockEditPopupWindow != null
				&& emptyBlockEditPopupWindow.isShowing()) {
			emptyBlockEditPopupWindow.dismiss();
		}

	}

	/**
	 * Tune, rotate, filter and switch enter single-block mode: they hide the main toolbar and show
	 * their own bar, with isEdit keeping the block selected when the popup closes. Filter and
	 * switch are hidden for one-block templates. Reset restores the block's own transform, and
	 * delete removes its path and rebuilds the template.
	 */
	private void initSingleBlockEditPopupWindow() {
		View v = inflater.inflate(R.layout.single_block_edit_new, null);

		ImageView album = (ImageView) v.findViewById(R.id.album);
		album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isEdit = false;
				gotoImagesPickActivityForImage();
				dismissAll();
				removeCurrentMenu();
				clearGroupChecked();
				EventUtil.PhotoEdit.photoedit_gallery(EditActivity.this);
			}

		});
		ImageView camera = (ImageView) v.findViewById(R.id.camera);
		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isEdit = false;

				startCamera();
				dismissAll();
				removeCurrentMenu();
				clearGroupChecked();
				EventUtil.PhotoEdit.photoedit_camera(EditActivity.this);
			}

		});
		ImageView tune = (ImageView) v.findViewById(R.id.tune);
		tune.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				isEdit = true;
				isSingleChange = true;
				dismissAll();
				dismissActionBar();
				if (!tune_bar.isShown()) {
					tune_bar.setVisibility(View.VISIBLE);
				}
				removeCurrentMenu();
				clearGroupChecked();
				EventUtil.PhotoEdit.photoEdit_adjust(EditActivity.this);

			}

		});
		ImageView rotate = (ImageView) v.findViewById(R.id.rotate);
		rotate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isEdit = true;
				isSingleChange = true;
				dismissAll();
				dismissActionBar();
				if (!rotate_bar.isShown()) {
					rotate_bar.setVisibility(View.VISIBLE);
				}
				removeCurrentMenu();
				clearGroupChecked();
				EventUtil.PhotoEdit.photoedit_rotate(EditActivity.this);
			}

		});

		ImageView filter = (ImageView) v.findViewById(R.id.filter);
		if (blocks_num <= 1) {
			filter.setVisibility(View.GONE);

		}
		filter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isEdit = true;
				isSingleChange = true;
				dismissAll();
				dismissActionBar();
				if (!filterContainer.isShown()) {
					filterAdapter.isSingleFilter(true);
					filterContainer.setVisibility(View.VISIBLE);
					dismiss_filter_bar.setVisibility(View.VISIBLE);
					filterAdapter.notifyDataSetChanged();
				}
				removeCurrentMenu();
				clearGroupChecked();
				EventUtil.PhotoEdit.photoedit_filter(EditActivity.this);
			}

		});
		ImageView switch_ = (ImageView) v.findViewById(R.id.switch_);
		if (blocks_num <= 1) {
			switch_.setVisibility(View.GONE);

		}
		switch_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isEdit = true;
				isSingleChange = true;
				dismissAll();
				dismissActionBar();
				removeCurrentMenu();
				clearGroupChecked();
				if (!switch_bar.isShown()) {
					switch_bar.setVisibility(View.VISIBLE);

				}
				// SWITCH state makes the next drag swap images, reported to the switchChange
				// listener set in onCreate.
				jv.setJigsawState(JigsawView.JigsawState.SWITCH);
				EventUtil.PhotoEdit.photoedit_switch(EditActivity.this);
			}

		});
		ImageView reset = (ImageView) v.findViewById(R.id.reset);
		reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isEdit = true;
				dismissSingleBlockEditPopupWindow();
				if (editBlock instanceof PointsJigsawBlock) {
					((PointsJigsawBlock) editBlock).resetBlock();
				} else if (editBlock instanceof ShapeJigsawBlock) {
					((ShapeJigsawBlock) editBlock).resetBlock();
				}
				jv.postInvalidate();
				EventUtil.PhotoEdit.photoedit_reset(EditActivity.this);
			}

		});

		delete = (ImageView) v.findViewById(R.id.delete);
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isEdit = true;
				dismissSingleBlockEditPopupWindow();

				addOrDeleteTemplateBlock(editBlock.getImagePath(), false);

				EventUtil.PhotoEdit.photoedit_remove(EditActivity.this);
			}

		});

		// Hidden from the start in "one" mode or with exactly two images; addOrDeleteTemplateBlock
		// updates it after later adds and deletes.
		if ("one".equals(mode) || imagePaths.size() == 2) {
			delete.setVisibility(View.GONE);
		}
		singleBlockEditPopupWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		singleBlockEditPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		singleBlockEditPopupWindow.setFocusable(true);
		singleBlockEditPopupWindow.setOutsideTouchable(true);
		singleBlockEditPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						if (!isEdit) {
							editBlock.setSelected(false);

							jv.postInvalidate();
						} else {
							isEdit = false;
						}
					}
				});

	}

	private void showSingleBlockEditPopupWindow(int x, int y) {
		singleBlockEditPopupWindow.showAtLocation(border, Gravity.NO_GRAVITY,
				x, y);
	}

	private void dismissSingleBlockEditPopupWindow() {
		if (singleBlockEditPopupWindow != null
				&& singleBlockEditPopupWindow.isShowing()) {
			singleBlockEditPopupWindow.dismiss();
		}

	}

	private RadioGroup ratioGroup;
	/**
	 * Ratio of the current canvas, changed only by the ratio listener when no template click is in
	 * progress.
	 */
	private int ratio = Constants.ONETOONE;

	private void initRatioPopupMenu() {
		View v = inflater.inflate(R.layout.radio_list, null);
		ratioGroup = (RadioGroup) v.findViewById(R.id.ratioGroup);
		RatioCheckedChangeListener ratioListener = new RatioCheckedChangeListener();
		ratioGroup.setOnCheckedChangeListener(ratioListener);

		ratioPopupWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	private void showRatioPopupWindow(View v) {
		ratioPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, 0,
				templateListContainer.getHeight() + actionbar.getHeight());
	}

	private void dismissRatioPopupWindow() {
		if (ratioPopupWindow != null && ratioPopupWindow.isShowing()) {
			ratioPopupWindow.dismiss();
		}
	}

	public int getRatio() {
		return ratio;
	}


	/**
	 * True from the start to the end of a changeRatio task; ratio picks made meanwhile are
	 * reverted.
	 */
	private boolean isChangeRatio;

	/**
	 * Type-2 shape templates are rebuilt from their per-ratio xml, or the square build for 1:1,
	 * and replace the view's template. Other templates keep their blocks and are reshaped with
	 * setRatio. Every layer is then refitted for the new size; 16:9 at 1080 gives 1080×607.
	 */
	private void changeRatio(final int ratio) {
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog();
				isChangeRatio = true;
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean isSameType = false;
				Log.e(TAG, "doInBackground......1");
				if (mTemplate.getTemplate_type() == Constants.TEMPLATESHAPEFORRADIOTYPE) {
					if (jt != null && jt.getBlocks() != null) {
						for (AbsJigsawBlock block : jt.getBlocks()) {
							block.clearBlock();

						}
					}
					if (ratio != Constants.ONETOONE) {
						String name = mTemplate.getTemplate_name() + "_"
								+ resolution + "_" + ratio;
						int templateId = Utils.getCompentID(getPackageName(), "xml",
								name);
						initShape(templateId, ratio);
					} else {
						initShape();
					}
					isSameType = true;
				}else{
					Log.e(TAG, "doInBackground......2");
				}
				return isSameType;
			}

			@Override
			protected void onPostExecute(Boolean result) {

				Log.e(TAG, "......1");
				if (result) {
					jv.setJigsawTemplate(jt);
				} else {
					jv.setRatio(resolution, ratio);
				}
				Log.e(TAG, "......2");

				fitForDiffResolution(resolution, ratio);
				Log.e(TAG, "......3");
				mStickerView.setRatio(ratio);
				Log.e(TAG, "......4");
				isChangeRatio = false;
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						dismissProgressDialog();
					}
				}, 1);
				
			};
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class RatioCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		/**
		 * Each listener instance keeps its own last pick; the activity-wide ratio is updated
		 * separately below.
		 */
		private int ratio;

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (isChangeRatio) {
				// A ratio change is still running: restore the checked button of the current ratio
				int id = R.id.ratio11;
				switch (EditActivity.this.ratio) {
				case Constants.ONETOONE:
					id = R.id.ratio11;
					break;
				case Constants.THREETOFOUR:
					id = R.id.ratio34;
					break;
				case Constants.FOURTOTHREE:
					id = R.id.ratio43;
					break;
				case Constants.SIXTEENTONINE:
					id = R.id.ratio169;
					break;
				case Constants.NINETOSIXTEEN:
					id = R.id.ratio916;
					break;
				default:
					break;
				}
				// Re-checking fires this listener again; isChangeRatio is still true, and
				// RadioGroup ignores a check of the id it already has, so the call ends there.
				group.check(id);

			} else {
				switch (checkedId) {
				case R.id.ratio916:
					ratio = Constants.NINETOSIXTEEN;
					EventUtil.EditGrid.edit_proportion_9to16(EditActivity.this);
					break;
				case R.id.ratio34:
					ratio = Constants.THREETOFOUR;
					EventUtil.EditGrid.edit_proportion_3to4(EditActivity.this);
					break;
				case R.id.ratio43:
					ratio = Constants.FOURTOTHREE;
					EventUtil.EditGrid.edit_proportion_4to3(EditActivity.this);
					break;
				case R.id.ratio169:
					ratio = Constants.SIXTEENTONINE;
					EventUtil.EditGrid.edit_proportion_16to9(EditActivity.this);
					break;
				case R.id.ratio11:
					ratio = Constants.ONETOONE;
					EventUtil.EditGrid.edit_proportion_1to1(EditActivity.this);
					break;
				default:
					ratio = Constants.ONETOONE;
					break;
				}
				if (!isTemplateClick) {

					changeRatio(ratio);
					// changeRatio takes the new ratio as a parameter, so updating the field after
					// the task starts does not change what it builds.
					EditActivity.this.ratio = ratio;
				}
			}
		}
	}

	private AlertDialog saveGoHomeDialog;

	/**
	 * Index 0 comes first and means the unfiltered original, which filterAll and filterSelected
	 * treat as no filter. The indices are copied into a new array and passed to buildFilters.
	 */
	private NoCropFilter[] getFilters() throws IOException, JSONException {
       int[] opglFilters={0,86,202,93,24,113,6,50,76,7,129,79,75,23,15,13,28,59,56,124,58};
		int[] filters=new int[opglFilters.length];
		for (int i = 0; i < filters.length; i++) {
			filters[i]=opglFilters[i];
		}
		
		return buildFilters(filters);
	}

	
	/**
	 * Each index maps to resources named by the prefix plus the index; 86 looks up
	 * com_nordetix_filter_opengl_86 as both a drawable and a string. A missing resource gives id
	 * 0 and falls back to the launcher icon and the app name, so every index still yields a
	 * filter.
	 */
	private NoCropFilter[] buildFilters(int[] index) {
		NoCropFilter[] filters = new NoCropFilter[index.length];
		String packageName = getPackageName();
		for (int i = 0; i < filters.length; i++) {
			String resName = FILTER_RES_NAME + index[i];
			int drawableId = getResources().getIdentifier(resName, "drawable",
					packageName);
			int nameId = getResources().getIdentifier(resName, "string",
					packageName);
			if (drawableId == 0) {
				drawableId = R.drawable.ic_launcher;
			}
			if (nameId == 0) {
				nameId = R.string.app_name;
			}
			filters[i] = new NoCropFilter(index[i], drawableId, nameId);

		}
		return filters;
	}

	/**
	 * Frees the plugin, border popup, overlay, block bitmaps, stickers, the last flip bitmap, and
	 * both interstitials.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mStickerPlugin != null) {
			mStickerPlugin.release();
			mStickerPlugin = null;
		}
		
		dismissBorderPopupWindow();
		dismissProgressDialog();
		if (jt != null && jt.getBlocks() != null) {
			for (AbsJigsawBlock block : jt.getBlocks()) {
				block.clearBlock();

			}
		}
		if (mStickerManager != null) {
			mStickerManager.recyle();
			mStickerManager = null;
		}
		if (pre_edit_bm != null) {
			pre_edit_bm.recycle();
			pre_edit_bm = null;
		}
		
		if (mAd != null) {
			mAd.destroy();
		}
		if (goHomeFbAd != null) {
			goHomeFbAd.destroy();
		}
		System.gc();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Back closes one thing per press, in this order: single-block mode, share menu, ratio popup,
	 * template list, border popup, filter bar, visible fragment. With nothing open, it leaves when
	 * saved or otherwise asks through the save dialog. Only the saved leave falls through to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean status = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isSingleChange) {
				isSingleChange = false;
				dismissAll();
				showActionBar();
				return status;
			}else if (mSlidingMenu.isMenuShowing()) {
				mSlidingMenu.toggle();
				isViewSave=false;
				jt.setShowBoarder(true);
				jv.postInvalidate();
				dismissHomeItem();
				loadFbAd2("key_back", "share_back");

				return status;
			} else if (ratioPopupWindow.isShowing()) {
				ratioPopupWindow.dismiss();
				return status;
			} else if (templateListContainer != null
					&& templateListContainer.isShown()) {
				clearGroupChecked();
				templateListContainer.setVisibility(View.GONE);
				return status;
			} else if (borderPopupWindow != null
					&& borderPopupWindow.isShowing()) {
				clearGroupChecked();
				borderPopupWindow.dismiss();
				return status;
			} else if (filterContainer != null && filterContainer.isShown()) {
				clearGroupChecked();
				filterContainer.setVisibility(View.GONE);
				return status;
			} else {
				Fragment currentFragment = getFragmentManager()
						.findFragmentById(R.id.frame_content);
				if (currentFragment != null) {
					if (!currentFragment.isHidden()) {
						clearGroupChecked();
						getFragmentManager().beginTransaction()
								.remove(currentFragment).commit();
						return status;
					}

				}
			
				
				if (mImageSaved) {
					finishAndShowMainPicActivity();
				} else {
					if (saveAlertDialog == null) {
						saveAlertDialog = DialogUtil.saveDialog(this);
						saveAlertDialog.show();
					} else {
						if (!saveAlertDialog.isShowing()) {
							saveAlertDialog.show();
						}
					}
					return status;
				}
			}
			break;
		default:
			break;
		}

		return status = super.onKeyDown(keyCode, event);
	}

	/**
	 * The menu opens from the right, and touches do not slide it, so only toggle() calls open or
	 * close it.
	 */
	private void initSlidingMenu() {
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMode(SlidingMenu.RIGHT);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		mSlidingMenu.setMenu(R.layout.sliding_menu);

		findViewInMenu();
		setListenerInMenu();

	}

	private void setListenerInMenu() {
		btSave.setOnClickListener(this);
		btShareToInstagram.setOnClickListener(this);
		btShareToFacebook.setOnClickListener(this);
		shareToInstagram.setOnClickListener(this);
		shareToFacebook.setOnClickListener(this);
		shareMore.setOnClickListener(this);
		shareProcessing.setOnClickListener(this);

	}

	private void findViewInMenu() {
		btSave = (ImageButton) mSlidingMenu.findViewById(R.id.save);
		btShareToInstagram = (ImageButton) mSlidingMenu
				.findViewById(R.id.share_to_instagram);
		btShareToFacebook = (ImageButton) mSlidingMenu
				.findViewById(R.id.share_to_facebook);
		shareProcessing = (FrameLayout) mSlidingMenu.findViewById(R.id.share_processing);
		
		shareToInstagram = (ImageButton) mSlidingMenu
				.findViewById(R.id.share_to_instagram);
		shareToFacebook = (ImageButton) mSlidingMenu
				.findViewById(R.id.share_to_facebook);
		shareMore = (ImageButton) mSlidingMenu.findViewById(R.id.share_more);
		
		watermarkSwitch = (SwitchButton) mSlidingMenu
				.findViewById(R.id.watermark_switch);

		// The switch's on state means no watermark; any toggle clears isViewSave so the next save
		// or share writes a new file.
		watermarkSwitch.setOnChangeListener(new SwitchButton.OnChangeListener() {

			@Override
			public void onChange(SwitchButton sb, boolean state) {
			
				isViewSave=false;
				if (!state) {
					needWatermark = true;
				} else {
					needWatermark = false;
				}
			}
		});

		nativeAdLayer=mSlidingMenu.findViewById(R.id.native_ad);
		vAdChoicesContainer = mSlidingMenu
				.findViewById(R.id.facebook_native_ad_choices_container);
		ivAdIcon = (ImageView) mSlidingMenu
				.findViewById(R.id.facebook_native_ad_icon);
		ivAdImage = (ImageView) mSlidingMenu
				.findViewById(R.id.facebook_native_ad_image);
		btnAd = (Button) mSlidingMenu.findViewById(R.id.facebook_native_ad_btn);
		wallpaper_ad = (WallPaperAdRelativeLayout) mSlidingMenu.findViewById(R.id.wallpaper_ad);

	}

	/**
	 * View.draw on a fresh canvas ignores the container's own scale and shift, so the bitmap has
	 * its layout size, full resolution, e.g. 1080×1080 at 1:1, not the shrunk screen size. The
	 * JPEG is written at quality 100, isViewSave takes compress's result, and the media store is
	 * told of the file. The rest logs the filter, ratio, background, frame and image count.
	 */
	private void savePic(boolean isSend) {
		View v = jigsawviewContainer;
		Bitmap bitmap = null;
		FileOutputStream fos;
		File file;
		try {
			bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
					Bitmap.Config.ARGB_4444);
			File baseFile = new File(Constants.SAVE_PATH);
			if (!baseFile.exists()) {
				baseFile.mkdirs();
			}
			Canvas canvas = new Canvas(bitmap);
			v.draw(canvas);

			// Saved images are always reported as unmarked
			needWatermark = false;
			if (needWatermark) {
				EventUtil.Share.share_mark(this);
			} else {
				EventUtil.Share.share_unmark(this);
			}
			// Names follow the pattern yyMMddHHmmss.jpg, on the 24-hour clock. sharePic and
			// shareMore build their URI from imageName, so a save must have run before them.
			imageName = DateFormat.format("yyMMddHHmmss",
					Calendar.getInstance(Locale.CHINA))
					+ ".jpg";
			File dir = new File(Constants.SAVE_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			file = new File(Constants.SAVE_PATH, imageName);
			fos = new FileOutputStream(file);
			isViewSave = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			System.out.println("isViewSave"+isViewSave);
			fos.flush();
			fos.close();

			// Only the save button path posts message 0, which closes the progress overlay and
			// leaves for the main screen, or message 9 when the write fails. Sharing saves silently
			// and stays on this screen.
			if (isSend) {
				mHandler.sendEmptyMessage(0);

			}
			
			RCImageUtils.notifyAlbumInsertToContentProvider(this, file);

			if (lastFilter == null) {
				EventUtil.EditGrid.editGrid_filter(this, "origin");
			} else {
				EventUtil.EditGrid.editGrid_filter(this, getResources().getString(
						lastFilter.getNameResId()));
			}

			switch (ratio) {
			case Constants.NINETOSIXTEEN:
				EventUtil.EditGrid.editGrid_proportion(this, "9:16");
				break;
			case Constants.THREETOFOUR:
				EventUtil.EditGrid.editGrid_proportion(this, "3:4");
				break;
			case Constants.FOURTOTHREE:
				EventUtil.EditGrid.editGrid_proportion(this, "4:3");
				break;
			case Constants.SIXTEENTONINE:
				EventUtil.EditGrid.editGrid_proportion(this, "16:9");
				break;
			case Constants.ONETOONE:
				EventUtil.EditGrid.editGrid_proportion(this, "1:1");
				break;
			default:
				break;
			}

			if (lastBackgroundcate != null) {
				switch (lastBackgroundcate.getBackgroundCategory()) {
				case BackgroundCategory.BACKGROUND_CATE_DEFAULT:
					EventUtil.EditGrid.edit_background_none(this);
					break;
				case BackgroundCategory.BACKGROUND_CATE_COLOR:
					EventUtil.EditGrid.edit_background_color(this);
					break;
				case BackgroundCategory.BACKGROUND_CATE_IMAGE:
					EventUtil.EditGrid.edit_background_(this, lastBackgroundcate.getCateName());
					break;
				default:
					break;
				}
			} else {
				EventUtil.EditGrid.edit_background_none(this);

			}

			if (lastBoarder != null) {
				EventUtil.EditGrid.edit_frame_(this, lastBoarder.getBoarderId());
			}

			EventUtil.ChooseGrid.chooseGrid_block(this, imagePaths.size());

		} catch (Exception e) {
			e.printStackTrace();
			if (isSend) {
				mHandler.sendEmptyMessage(9);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			if (isSend) {
				mHandler.sendEmptyMessage(9);
			}
		} finally {
			// The bitmap is recycled in every case, since only the file is kept.
			if (bitmap != null)
				bitmap.recycle();
		}


	}

	/**
	 * Writes the file first when the canvas changed since the last save. A named app that is not
	 * installed gets a toast and nothing is sent, though the file stays saved. An installed one
	 * receives the image and the tag text directly.
	 */
	public void sharePic(String packageName) {
		if (!isViewSave) {
			savePic(false);
		}

		Intent intent = new Intent();

		intent.setAction(Intent.ACTION_SEND);
		if (!TextUtils.isEmpty(packageName)) {
			boolean packageInstalled = SystemUtil.isPackageInstalled(this, packageName);
			if (!packageInstalled) {
				if (packageName.equals("com.instagram.android")) {
					Toast.makeText(this, R.string.instagram_not_installed,Toast.LENGTH_SHORT).show();
				} else if (packageName.equals("com.facebook.katana")) {
					Toast.makeText(this, R.string.facebook_not_installed,Toast.LENGTH_SHORT).show();
				}
				return;
			}
			intent.setPackage(packageName);
		}

		Uri imageUri = Uri.fromFile(new File(Constants.SAVE_PATH, imageName));
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, imageUri);
		String content = getString(R.string.instagram_tags);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		startActivity(intent);

	}

	/**
	 * Saves if needed, then offers the image to any app that takes it through the system chooser,
	 * titled with the activity title.
	 */
	private void shareMore() {
		if (!isViewSave) {
			savePic(false);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		Uri imageUri = Uri.fromFile(new File(Constants.SAVE_PATH, imageName));
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, imageUri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	/**
	 * Replaces the category list with a color grid tagged with the background request code.
	 */
	private void showBgColorGrid() {
		getFragmentManager().beginTransaction()
				.replace(R.id.frame_content, ColorGridFragment.getInstance(REQUEST_CODE_BG_COLOR))
				.commit();
	}

	/**
	 * Cancelling a color pick returns to the background category list.
	 */
	@Override
	public void onColorSelectCancel(int requestCode) {
		Fragment fragment = new BackgroundCateListFragment();
		if (fragment != null) {
			getFragmentManager().beginTransaction()
					.replace(R.id.frame_content, fragment).commit();
		}

	}

	@Override
	public void onColorSelected(int requestCode, int color) {
		switch (requestCode) {
		case REQUEST_CODE_BG_COLOR:
			backgroundView.setBackgroundColor(color);

			break;

		default:
			break;
		}
	}

	private BackgroundCategory lastBackgroundcate;

	/**
	 * The chosen category is kept for savePic's event log, then applied: default is white, color
	 * opens the color grid, and image opens that category's image list.
	 */
	@Override
	public void onBgCategorySelected(BackgroundCategory cate) {
		lastBackgroundcate = cate;
		int bgCate = cate.getBackgroundCategory();

		switch (bgCate) {
		case BackgroundCategory.BACKGROUND_CATE_DEFAULT:
			setBackgroundDefault();
			break;
		case BackgroundCategory.BACKGROUND_CATE_COLOR:
			showBgColorGrid();
			break;
		case BackgroundCategory.BACKGROUND_CATE_IMAGE:
			showImageBgList(cate);
			break;
		}
	}

	private void showImageBgList(BackgroundCategory cate) {
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.frame_content,
						ImageBackgroundFragment.getInstance(cate)).commit();
	}

	private void setBackgroundDefault() {
		backgroundView.setBackgroundColor(Color.WHITE);
	}

	@Override
	public void onBackgroundSelectCancel() {
		Fragment fragment = new BackgroundCateListFragment();
		if (fragment != null) {
			getFragmentManager().beginTransaction()
					.replace(R.id.frame_content, fragment).commit();
		}
	}

	

	@SuppressWarnings("deprecation")
	@Override
	public void onBackgroundDrawableSelected(boolean isPackaged,
			Drawable background) {
		// isPackaged is not read; any drawable becomes the background as given.
		backgroundView.setBackgroundDrawable(background);

	}

	/**
	 * A touch on the edit area outside the canvas ends every mode: stickers and blocks are
	 * deselected, panels close, the main toolbar returns, and the view goes back to NORMAL.
	 * Returning false lets the touch continue to other handlers.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mStickerManager.clearSelected();
		dismissAll();
		clearGroupChecked();
		removeCurrentMenu();
		setEditTextViewShow(false);
		showActionBar();
		if (editBlock != null) {
			editBlock.setSelected(false);
		}
		jv.setJigsawState(JigsawView.JigsawState.NORMAL);
		isSingleChange = false;
		return false;
	}

	@Override
	public void onFrameSelected(PhotoFrame frame) {
		// Default clears the frame; an image frame that runs out of memory leaves the previous
		// frame in place.
		switch (frame.getFrameCategory()) {
		case PhotoFrame.PHOTOFRAME_DEFAULT:
			photoFrame.setBackgroundColor(Color.TRANSPARENT);
			break;
		case PhotoFrame.PHOTOFRAME_IMAGE:
			try {
				photoFrame.setBackgroundResource(frame.getFrameResId());
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			break;
		}

	}

	/**
	 * Text sticker info in the result means the full text editor answered for selectedImage, set
	 * by the double-tap path.
	 */
	private void updateTextSticker(Intent data) {
		if (data != null) {
			TextEditActivity.TextStickerInfo textInfo = (TextEditActivity.TextStickerInfo) data.getSerializableExtra("result_key_text_sticker_info");
			if (textInfo == null) {
				// the text tool's edit button asked TextStickerActivity, which answers with text and gravity
				mStickerManager.updateTextSticker(data);
				return;
			}
			mStickerManager.updateTextSticker(selectedImage, textInfo);
		}
	}

	private StickerView.ViewImage selectedImage;

	/**
	 * Remembers which sticker is being edited, since the editor's result does not name it, then
	 * opens the editor with that sticker's current info.
	 */
	public void updateTextSticker(StickerView.ViewImage vi) {
		selectedImage = vi;
		TextEditActivity.startActivityForResult(this, vi.getTextStickerInfo(), REQUEST_CODE_TEXT_STICKER_UPDATE);
	}

	@Override
	public void onTextDoubleClick(StickerView.ViewImage sticker) {

		updateTextSticker(sticker);
	}

	private AbsBoarder lastBoarder;

	/**
	 * Clears the border drawn by the frame view and forgets it, so the save event reports no
	 * frame.
	 */
	@Override
	public void onBoarderRemove() {
		photoFrame.setBoarderColor(Color.TRANSPARENT);
		lastBoarder = null;
	}

	/**
	 * The chosen border is drawn by the frame view and kept for the save event log.
	 */
	@Override
	public void onImageBoarderSelected(AbsBoarder boarder) {
		photoFrame.setBoarder(boarder);
		lastBoarder = boarder;
	}

	/**
	 * Replaces the canvas stickers with the chosen template of the current plugin.
	 */
	@Override
	public void onStickerTemplateClick(int index) {
		StickerPluginTemplate t = mStickerPlugin.getStickerPluginTemplate(this, index);
		setStickerTemplate(t);
	}
	/**
	 * Stamps requestTime, which the wallpaper listener measures from, and logs the request; any
	 * exception is printed and ignored.
	 */
	public void loadWallPaperAd() {
		try{
			Log.i("zuo", "share_wallpaper开始加载");
			requestTime=System.currentTimeMillis();
			RcLog.sendLog(this, 3, 4, 1, 0, 0, "", "share_native");
		}catch(Exception e){
			
			e.printStackTrace();
		}
		
	}
}
