/*
 * Runs the home screen: a left drawer of app actions, and a grid of collage templates paged in a
 * ViewPager with a row of page-indicator dots below it. onCreate loads the template names into
 * templateList with fillData before initView builds the drawer, the grid pages and the dots,
 * because the pages and their click handlers read that list. The first page starts with two fixed
 * cells, so template indices are shifted by two. Tapping a template highlights it and opens the
 * editor with it. A one-time layout pass sets the margins around the dot row, and onCreate also
 * counts launches to decide when to show a rating dialog.
 */
package com.nordetix.photocollage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nordetix.apps.AndroidApplicationsActivity;
import com.nordetix.apps.applist.RCAppListActivity;
import com.nordetix.apps.html.MoreApplicationsHtmlActivity;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.photocollage.adapter.LeftDrawerAdapter;
import com.nordetix.photocollage.adapter.MyViewPagerAdapter;
import com.nordetix.photocollage.adapter.TemplateAdapter;
import com.nordetix.photocollage.bean.Template;
import com.nordetix.photocollage.constants.Constants;
import com.nordetix.photocollage.edit.EditActivity;
import com.nordetix.photocollage.imagespick.LocalImagesPickActivity;
import com.nordetix.photocollage.imagespick.MyApplication;
import com.nordetix.photocollage.manager.AppDataInitManager;
import com.nordetix.photocollage.utils.DialogUtil;
import com.nordetix.photocollage.utils.EventUtil;
import com.nordetix.photocollage.utils.PrefsUtil;
import com.nordetix.photocollage.utils.TypefaceColorSpannable;
import com.nordetix.photocollage.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectTemplateActivity extends BaseActivity {

	private final String TAG = "SelectTemplateActivity";

	private ViewPager viewPager;
	private LinearLayout indicator_view;
	private ArrayList<GridView> array;
	private GridView firstGridView;
	private MyViewPagerAdapter adapter;
	private List<ImageView> indicatorList;
	private long firstTime;
	/**
	 * Static, so the first measured grid height is kept for every later instance in the same
	 * process, and later layout passes reuse it instead of measuring again.
	 */
	private static int gridViewHeight = 0;

	private List<Template> templateList;

	private ListView left_drawer;
	private DrawerLayout mDrawerLayout;
	private LeftDrawerAdapter leftDrawerAdapter;
	/**
	 * strs and icons are parallel arrays: index i gives the label and icon of drawer row i, and
	 * the drawer click switch depends on this same order.
	 */
	private int[] strs = { R.string.update_string, R.string.mark_string, R.string.feedback_string, R.string.share_string,R.string.pay_close_attention_to_us };
	private int[] icons = { R.drawable.left_drawer_update_icon, R.drawable.left_drawer_mark_icon, R.drawable.left_drawer_feedback_icon,
			R.drawable.left_drawer_share_icon, R.drawable.left_drawer_tous_icon };

	private ActionBarDrawerToggle taggle;
	private AlertDialog evaluationDialog;
	/**
	 * The grid cell that currently has the selected background. It is shared across all pages so
	 * that only one cell stays highlighted.
	 */
	private View templateSelectedView = null;

	/**
	 * Returns false on the very first call ever and stores the first_start flag then, so every
	 * later call, even after a restart, returns true.
	 */
	public boolean isShowRcAd(Context context) {
		boolean isshow = false;
		if (!PrefsUtil.getBoolean(context, "prefs", "first_start", false)) {
			PrefsUtil.setBoolean(context, "prefs", "first_start", true);
		} else {
			isshow = true;
		}
		return isshow;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_template);

		AppDataInitManager.getInstance().init(getApplicationContext());

		fillData();
		initView();
		// Keeps a launch counter in EvaluationInfo that goes up on each onCreate, and a type value
		// that is only read here.
		SharedPreferences preferences = getSharedPreferences("EvaluationInfo", MODE_PRIVATE);
		    int type = preferences.getInt("type", 0);
		    int time = preferences.getInt("time", 0);
		    
		    SharedPreferences.Editor editor = preferences.edit();
		    editor.putInt("time", time+1);
		    editor.commit();
		    
		    // Reads the counter back after the commit, so time holds the new count: a stored 3
		    // becomes 4 here.
		    time=preferences.getInt("time", 0);
		    // Shows the rating dialog only while type is 0, and only on even counts above 3, that
		    // is the 4th, 6th, 8th launch and so on. The dialog is built once and reused, and it
		    // is not shown again while it is already on screen.
		    if (type == 0 && time > 3) {
		     if (time%2==0) {
		      if (evaluationDialog==null) {
		       evaluationDialog = DialogUtil.evaluationDialog(this);
		       evaluationDialog.show();
		      } else if (!evaluationDialog.isShowing()) {
		       evaluationDialog.show();
		      }
		     }
		    }
	}
	
	

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Brings the drawer toggle icon in line with the drawer's restored open or closed state.
		// This needs taggle, which initView creates during onCreate.
		taggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		taggle.onConfigurationChanged(newConfig);
		Log.e(TAG, ".....onConfigurationChanged");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// The overflow item opens the HTML more-apps page. Any other item goes first to the drawer
		// toggle, which handles the home button, and only then to the base class.
		if (item.getItemId() == R.id.action_overflow) {
			Intent intent = new Intent(this, MoreApplicationsHtmlActivity.class);
			startActivity(intent);
			EventUtil.Home.home_moreapps(this);
			result = true;
		} else {
			if (taggle.onOptionsItemSelected(item)) {
				EventUtil.Home.home_menu(this);
				result = true;
			} else {
				result = super.onOptionsItemSelected(item);
			}
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// The overflow item uses a custom action view, and its inner button opens a different
		// activity than the one onOptionsItemSelected opens for this item.
		RelativeLayout ral = (RelativeLayout) menu.findItem(R.id.action_overflow).getActionView();
		ImageButton ib_more_app = (ImageButton) ral.findViewById(R.id.more_app);
		ib_more_app.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectTemplateActivity.this, AndroidApplicationsActivity.class);
				startActivity(intent);
			}
		});
		return true;
	}

	/**
	 * Builds one Template for each name listed in the template_list XML, keeping the XML order.
	 * That order sets where each template appears on the pages. An empty or null list leaves
	 * templateList empty.
	 */
	private void fillData() {
		templateList = new ArrayList<Template>();
		List<String> list = Utils.loadingTemplateNameXml(this, R.xml.template_list);
		String packageName = getPackageName();
		if (null != list && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Template t = new Template();
				String name = list.get(i);
				t.setTemplate_name(name);
				// The image and point-data resources are found by name, so each listed name needs
				// a drawable and an xml resource with that same name.
				t.setTemplate_img_id(Utils.getCompentID(packageName, "drawable", name));
				t.setTemplate_point_id(Utils.getCompentID(packageName, "xml", name));
				templateList.add(t);
			}
		}
	}

	/**
	 * Builds the app name as a span in white with the font loaded from assets, at a size of 20
	 * dip, because the second argument of AbsoluteSizeSpan is true.
	 */
	private SpannableString getTitleText() {
		String title = getString(R.string.app_name);
		SpannableString spanString = new SpannableString(title);
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/BRLNSR.TTF");
		TypefaceColorSpannable span = new TypefaceColorSpannable(getResources().getColor(android.R.color.white));
		span.setTypeface(typeFace);
		spanString.setSpan(span, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new AbsoluteSizeSpan(20, true), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	@SuppressLint("NewApi")
	private void initView() {
		// The action bar API is only available from API 11. On older devices this setup is
		// skipped, and the layout pass later uses a different height formula.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setDisplayShowTitleEnabled(false);
			getActionBar().setIcon(R.drawable.title_icon);
			getActionBar().setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.actionbar_bg));
		}

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		taggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.drawer_normal, R.string.draw_open, R.string.draw_close) {

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);

			}
		};
		mDrawerLayout.setDrawerListener(taggle);
		left_drawer = (ListView) findViewById(R.id.left_drawer);
		leftDrawerAdapter = new LeftDrawerAdapter(this, strs, icons);
		left_drawer.setAdapter(leftDrawerAdapter);
		left_drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the order of strs. Rows 0 and 1 both open the store search for
				// this package and differ only in the event they log.
				switch (position) {
				case 0:
					RCAppUtils.searchAppInGooglePlay(SelectTemplateActivity.this, getPackageName());
					EventUtil.Home.home_menu_update(SelectTemplateActivity.this);
					break;
				case 1:
					RCAppUtils.searchAppInGooglePlay(SelectTemplateActivity.this, getPackageName());
					EventUtil.Home.home_menu_rate(SelectTemplateActivity.this);
					break;

				case 2:
					Uri uri = Uri.parse("mailto:feedback@support.example");
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					String subject = "PicGrid Feedback";
					intent.putExtra(Intent.EXTRA_SUBJECT, subject);
					Display display = getWindowManager().getDefaultDisplay();
					int screenWidth = display.getWidth();
					int screenHeight = display.getHeight();
					// Builds the feedback body as version:model followed directly by the SDK
					// level, then :width*height:language: and the language code, for example
					// "<version>:<model><sdk>:1080*1920:language:en".
					String message = getVersionName() + ":" + android.os.Build.MODEL + android.os.Build.VERSION.SDK_INT + ":" + screenWidth + "*"
							+ screenHeight + ":language:" + getLocaleLanguage();
					intent.putExtra(Intent.EXTRA_TEXT, message);
					startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
					EventUtil.Home.home_menu_feedback(SelectTemplateActivity.this);
					break;

				case 3:
					String sMsg = getString(R.string.download);
					Intent intent_share = new Intent(android.content.Intent.ACTION_SEND);
					intent_share.setType("text/plain");
					intent_share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent_share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_string));
					intent_share.putExtra(Intent.EXTRA_TEXT, sMsg);
					intent_share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Request code for the share chooser. This class has no result handler for it.
					final int Share = 20;
					startActivityForResult(Intent.createChooser(intent_share, getTitle()), Share);
					EventUtil.Home.home_menu_share(SelectTemplateActivity.this);
					break;
				case 4:
					EventUtil.Home.home_menu_follow(SelectTemplateActivity.this);
					Intent instagramIntent = new Intent(Intent.ACTION_VIEW);
					instagramIntent.setData(Uri.parse("http://www.instagram.com/example_account"));
					startActivity(instagramIntent);
					break;

				default:
					break;
				}
			}
		});

		Constants.computePageSize();
		// Adds 2 to the template count for the two fixed cells on the first page before dividing
		// by the page size to get the number of GridView pages.
		int pageCount = (int) Math.ceil((templateList.size() + 2) / Constants.TEMPLATE_PAGE_SIZE_);

		Log.e(TAG, ".....pageCount=" + pageCount);

		array = new ArrayList<GridView>();
		for (int i = 0; i < pageCount; i++) {
			GridView templatePage = new GridView(this);
			if (i == 0) {
				firstGridView = templatePage;
			}
			templatePage.setHorizontalSpacing(Utils.dip2px(this, 10));
			templatePage.setVerticalSpacing(Utils.dip2px(this, 10));
			templatePage.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			// Captured so the click handler knows which page it belongs to and can turn a cell
			// position into a template index.
			final int pageNum = i;
			templatePage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The first two cells of the first page are "more apps" and free-form scrapbook
					if (pageNum == 0 && position == 0) {
						startActivity(new Intent(SelectTemplateActivity.this, RCAppListActivity.class));
						EventUtil.Home.home_more(SelectTemplateActivity.this);
					} else if (pageNum == 0 && position == 1) {
						// Clears the highlight on the previously selected cell, which may be on
						// another page, before highlighting this one.
						if (null != templateSelectedView) {
							templateSelectedView.setBackgroundResource(R.drawable.template_item_bg_selector);
						}
						templateSelectedView = view;
						view.setBackgroundResource(R.drawable.template_item_bg_selected);
						Intent intent = new Intent(SelectTemplateActivity.this, LocalImagesPickActivity.class);
						intent.setType("free");
						startActivity(intent);
						EventUtil.Home.home_scrapbbook(SelectTemplateActivity.this);
					} else {
						if (null != templateSelectedView) {
							templateSelectedView.setBackgroundResource(R.drawable.template_item_bg_selector);
						}
						// On page 0, templates start at position 2, so the index is position - 2.
						// Later pages continue from there. If TEMPLATE_PAGE_SIZE were 12, page 1
						// position 3 would give 12 + 3 - 2 = 13.
						Template t = templateList.get(pageNum * Constants.TEMPLATE_PAGE_SIZE + position - 2);
						t.setSelected(true);
						templateSelectedView = view;
						view.setBackgroundResource(R.drawable.template_item_bg_selected);
						goToEdit(t);
						EventUtil.Home.home_template_(SelectTemplateActivity.this, t.getTemplate_name());
					}
				}
			});
			// Each page gets its own TemplateAdapter with the page index, so the adapter selects
			// which templates that page shows.
			templatePage.setAdapter(new TemplateAdapter(this, templateList, i));
			templatePage.setNumColumns(4);
			templatePage.setSelector(R.drawable.taggle_null);
			array.add(templatePage);
		}

		viewPager = (ViewPager) findViewById(R.id.template_viewpager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setIndicatorImage();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		adapter = new MyViewPagerAdapter(this, array);
		viewPager.setAdapter(adapter);

		indicator_view = (LinearLayout) findViewById(R.id.indicator_view);
		final RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) indicator_view.getLayoutParams();
		indicatorList = new ArrayList<ImageView>();
		for (int i = 0; i < pageCount; i++) {
			ImageView indicator = new ImageView(this);
			indicator.setImageResource(R.drawable.indicator_normal);
			
			// Each dot jumps to its own page. There is one dot per page, so indicatorList indices
			// match ViewPager page indices.
			final int index = i;
			indicator.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = Utils.dip2px(this, 10);
			indicator.setLayoutParams(params);
			indicator_view.addView(indicator);
			indicatorList.add(indicator);
		}
		// Marks the starting page, because onPageSelected is not called for the initial page.
		setIndicatorImage();
		ViewTreeObserver vto = viewPager.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Removes itself first, so the margins are computed only once, on the first layout
				// in which the pager has a size.
				viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);

				Rect frame = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				final int statusBarHeight = frame.top;
				if (gridViewHeight == 0) {
					gridViewHeight = firstGridView.getMeasuredHeight();
				}

				// Free height is the screen height minus the grid and the dot row, and from API 11
				// also minus the action bar and the status bar, which is taken from the top of the
				// visible frame.
				int vertical_space = Build.VERSION.SDK_INT >= 11 ? dm.heightPixels - getActionBar().getHeight() - statusBarHeight
						- gridViewHeight - indicator_view.getMeasuredHeight() : dm.heightPixels - gridViewHeight - indicator_view.getMeasuredHeight();

				// Split the free space 1:3 above and below the page indicator
				int marginHeight = vertical_space / 4;

				// Puts a quarter of the free space above the dots and three quarters below, with
				// at least 5 px on each side. For 400 px free, that gives 100 above and 300 below.
				// For -20, both become 5.
				indicatorParams.topMargin = marginHeight < 5 ? 5 : marginHeight;
				indicatorParams.bottomMargin = marginHeight * 3 < 5 ? 5 : marginHeight * 3;
				Log.e(TAG, "gridviewheight=" + gridViewHeight);
				Log.e(TAG, "gridviewheight=" + firstGridView.getMeasuredHeight());
				Log.e(TAG, indicatorParams.topMargin + "......" + indicatorParams.bottomMargin);
				indicator_view.setLayoutParams(indicatorParams);
			}
		});

	}

	/**
	 * Gives the dot at the pager's current index the selected image and all other dots the normal
	 * image. It does nothing while indicatorList is still null or empty.
	 */
	private void setIndicatorImage() {
		if (null != indicatorList && indicatorList.size() > 0) {
			for (int i = 0; i < indicatorList.size(); i++) {
				ImageView indicator = indicatorList.get(i);
				if (i == viewPager.getCurrentItem()) {
					indicator.setImageResource(R.drawable.indicator_selected);
				} else {
					indicator.setImageResource(R.drawable.indicator_normal);
				}
			}
		}
		Log.e(TAG, "....page = " + viewPager.getCurrentItem());
	}

	/**
	 * Returns only the language code of the current configuration locale, such as "en", without
	 * the country.
	 */
	private String getLocaleLanguage() {
		Locale locale = getResources().getConfiguration().locale;
		return locale.getLanguage();
	}

	/**
	 * Returns versionName, or an empty string if the package lookup fails.
	 */
	private String getVersionName() {
		PackageManager packageManager = this.getPackageManager();
		String versionName = "";
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	/**
	 * Passes the chosen template to EditActivity as the "template" extra.
	 */
	private void goToEdit(Template t) {
		Intent intent = new Intent(SelectTemplateActivity.this, EditActivity.class);
		intent.putExtra("template", t);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, ".....onDestroy");
		// Drops the template list and the pager reference when the screen goes away, then clears
		// the memory cache of the shared image loader.
		if (null != templateList) {
			templateList.clear();
			templateList = null;
			Log.e(TAG, ".....clear template");
		}
		if (null != viewPager) {
			viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(null);
			viewPager.getViewTreeObserver().addOnGlobalLayoutListener(null);
			viewPager = null;
		}
		MyApplication.imageLoader.clearMemoryCache();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back must be pressed twice within two seconds to exit
			long secondTime = System.currentTimeMillis();
			// firstTime starts at 0, so the first Back press always shows the exit toast and is
			// consumed. A second press within 2000 ms exits the app.
			if (secondTime - firstTime > 2000) {
				Toast.makeText(this, R.string.exit_toast_string, Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				result = true;
			} else {
				((MyApplication) getApplication()).exit();
				result = super.onKeyDown(keyCode, event);
			}
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

}
