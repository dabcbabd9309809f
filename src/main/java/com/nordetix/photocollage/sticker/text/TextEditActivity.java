/*
 * Edits one text sticker, using the input field itself as a live preview. The caller's
 * TextStickerInfo, or a new one built from the saved text style, is held in mInfo, the only state
 * the controls share. The alignment group, the colour target group with the colour grid, the
 * no-background button and the font spinner each write into mInfo and then call applyStyle, which
 * repaints the field from it. The typed text is copied into mInfo only when the confirm item is
 * chosen, and then that object is returned.
 */
package com.nordetix.photocollage.sticker.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.nordetix.photocollage.BaseActivity;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.bean.FontBean;
import com.nordetix.photocollage.fragment.ColorGridAdapter;
import com.nordetix.photocollage.manager.CustomPrefManager;
import com.nordetix.photocollage.manager.LocalFontManager;
import com.nordetix.photocollage.view.ColorPickerGrid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a text sticker: its text, colour, background, font and alignment. Confirming returns the
 * TextStickerInfo under RESULT_KEY_TEXT_STICKER_INFO; an empty text returns nothing.
 */
public class TextEditActivity extends BaseActivity implements ColorPickerGrid.OnGridCallback,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Public so the caller can read the edited info from the result Intent in onActivityResult.
	 */
	public static final String RESULT_KEY_TEXT_STICKER_INFO = "result_key_text_sticker_info";
	/**
	 * Extra that carries the info into the editor; only startActivityForResult below writes it.
	 */
	private static final String KEY_TEXT_STICKER_INFO = "key_text_sticker_info";
	/**
	 * The item id that onOptionsItemSelected compares to recognise the confirm item.
	 */
	private static final int MENU_CONFIRM = Menu.FIRST;

	/**
	 * Serializable so it can travel as an Intent extra in both directions. gravity holds full
	 * Gravity flags, the colours are ARGB ints with Color.TRANSPARENT meaning no background, and a
	 * null or empty fontPath means Typeface.DEFAULT.
	 */
	public static class TextStickerInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String text;
		public int gravity;
		public int textColor;
		public int background;
		public String fontPath;
	}

	/**
	 * Never null after onCreate; every control edits this one object, and it is the object put in
	 * the result.
	 */
	private TextStickerInfo mInfo;
	private EditText mEditText;
	private ColorGridAdapter mColorAdapter;
	private RadioGroup mColorTarget;
	/**
	 * Indexes are one less than the spinner positions, because position 0 is the default-font
	 * entry.
	 */
	private List<FontBean> mFonts = new ArrayList<FontBean>();

	/**
	 * Opens the editor on an existing sticker's info.
	 */
	public static void startActivityForResult(Activity activity, TextStickerInfo info, int requestCode) {
		Intent intent = new Intent(activity, TextEditActivity.class);
		// A null info is allowed; onCreate then builds a new sticker from the saved style.
		intent.putExtra(KEY_TEXT_STICKER_INFO, info);
		activity.startActivityForResult(intent, requestCode);
		// Slides the editor up; finishPage plays the matching slide down.
		activity.overridePendingTransition(R.anim.share_activity_up, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resizes the layout when the keyboard opens, instead of letting the keyboard cover it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_text_edit);
		mInfo = (TextStickerInfo) getIntent().getSerializableExtra(KEY_TEXT_STICKER_INFO);
		// Null when the editor was opened with no info, as for a new sticker.
		if (mInfo == null) {
			// a new sticker starts from the last style used
			CustomPrefManager.TextPref pref = CustomPrefManager.getInstance().loadTextPref();
			mInfo = new TextStickerInfo();
			mInfo.gravity = Gravity.CENTER;
			mInfo.textColor = pref.textColor;
			mInfo.background = pref.backgroundColor;
			mInfo.fontPath = pref.fontPath;
		}
		mEditText = (EditText) findViewById(R.id.text_edit_input);
		// A new sticker has null text, which leaves the field empty; the cursor is moved to the
		// end only when there is text.
		mEditText.setText(mInfo.text);
		if (mInfo.text != null) {
			mEditText.setSelection(mInfo.text.length());
		}

		RadioGroup gravityGroup = (RadioGroup) findViewById(R.id.text_edit_gravity);
		// Keeps only the horizontal bits, so LEFT|CENTER_VERTICAL checks the left button,
		// RIGHT|CENTER_VERTICAL the right one, and anything else, such as CENTER, the centre one.
		int horizontal = mInfo.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		gravityGroup.check(horizontal == Gravity.LEFT ? R.id.text_edit_gravity_left
				: horizontal == Gravity.RIGHT ? R.id.text_edit_gravity_right : R.id.text_edit_gravity_center);
		// The listener is added after check so the initial check does not run onCheckedChanged,
		// which would rewrite the stored gravity to one of its three fixed values.
		gravityGroup.setOnCheckedChangeListener(this);

		mColorTarget = (RadioGroup) findViewById(R.id.text_edit_color_target);
		// This group shares onCheckedChanged with the alignment group; its ids fall through to the
		// branch that only moves the grid highlight.
		mColorTarget.setOnCheckedChangeListener(this);
		ColorPickerGrid grid = (ColorPickerGrid) findViewById(R.id.color_picker_grid_panel);
		mColorAdapter = new ColorGridAdapter(this);
		// The grid starts by marking the text colour.
		mColorAdapter.setCurrentColor(mInfo.textColor);
		grid.setAdapter(mColorAdapter);
		grid.setOnGridCallback(this);
		findViewById(R.id.text_edit_no_background).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears only the background; the text colour and the grid highlight stay as they
				// are.
				mInfo.background = Color.TRANSPARENT;
				applyStyle();
			}
		});

		initFonts();
		// Paints the starting style once, since no control has changed it yet.
		applyStyle();
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(R.string.page_text_title);
	}

	/**
	 * Fills the spinner with a default entry followed by the local custom fonts, and preselects
	 * the font whose file path equals mInfo.fontPath. A path that no listed font has leaves
	 * selected at 0, the default entry. Example: with fonts A and B and fontPath equal to B's
	 * path, position 2 is selected. If two fonts share a path, the later one wins.
	 */
	private void initFonts() {
		List<String> names = new ArrayList<String>();
		names.add(getString(R.string.font_default));
		int selected = 0;
		mFonts.addAll(LocalFontManager.instance().getCustomFontList().getList());
		for (int i = 0; i < mFonts.size(); i++) {
			names.add(mFonts.get(i).getName());
			if (TextUtils.equals(mFonts.get(i).getFilePath(), mInfo.fontPath)) {
				selected = i + 1;
			}
		}
		Spinner spinner = (Spinner) findViewById(R.id.text_edit_font);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(selected);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Maps the position back: 0 clears fontPath for the default typeface, and position
				// n takes the path of mFonts entry n - 1.
				mInfo.fontPath = position == 0 ? null : mFonts.get(position - 1).getFilePath();
				applyStyle();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * The text field previews the sticker.
	 */
	private void applyStyle() {
		mEditText.setGravity(mInfo.gravity);
		mEditText.setTextColor(mInfo.textColor);
		// Replaces the field's background with a plain colour, so a transparent value shows what
		// lies behind the field.
		mEditText.setBackgroundColor(mInfo.background);
		// Falls back to Typeface.DEFAULT when there is no path, or when createFromFile throws for
		// a file it can't load, so a missing font file leaves the preview in the default face.
		Typeface typeface = Typeface.DEFAULT;
		if (!TextUtils.isEmpty(mInfo.fontPath)) {
			try {
				typeface = Typeface.createFromFile(mInfo.fontPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mEditText.setTypeface(typeface);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Alignment ids set the full gravity and always centre vertically; for example, the right
		// button stores RIGHT|CENTER_VERTICAL.
		if (checkedId == R.id.text_edit_gravity_left) {
			mInfo.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		} else if (checkedId == R.id.text_edit_gravity_center) {
			mInfo.gravity = Gravity.CENTER;
		} else if (checkedId == R.id.text_edit_gravity_right) {
			mInfo.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		} else {
			// Any other id comes from the colour target group. The grid is only re-marked with
			// that target's current colour, and the early return skips applyStyle because nothing
			// in mInfo changed.
			mColorAdapter.setCurrentColor(checkedId == R.id.text_edit_target_bg ? mInfo.background : mInfo.textColor);
			mColorAdapter.notifyDataSetChanged();
			return;
		}
		applyStyle();
	}

	@Override
	public void onGridColorSelected(int colorIndex) {
		// The target is read from the radio group at the time of the tap, so one grid serves both
		// colours.
		int color = mColorAdapter.getItem(colorIndex);
		if (mColorTarget.getCheckedRadioButtonId() == R.id.text_edit_target_bg) {
			mInfo.background = color;
		} else {
			mInfo.textColor = color;
		}
		// Keeps the highlight on the colour just picked.
		mColorAdapter.setCurrentColor(color);
		mColorAdapter.notifyDataSetChanged();
		applyStyle();
	}

	/**
	 * Drag moves and cancels change nothing; only a completed selection edits the sticker.
	 */
	@Override
	public void onGridColorMove(int colorIndex) {
	}

	@Override
	public void onGridMoveCancelled() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem done = menu.add(0, MENU_CONFIRM, 0, R.string.confirm);
		done.setIcon(R.drawable.title_save_icon);
		done.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_CONFIRM) {
			// The text reaches mInfo only here; leaving any other way drops the typed text along
			// with every other edit.
			mInfo.text = mEditText.getText().toString();
			// With empty text no result is set, so the caller receives RESULT_CANCELED and no
			// data, the same as backing out.
			if (!TextUtils.isEmpty(mInfo.text)) {
				Intent data = new Intent();
				data.putExtra(RESULT_KEY_TEXT_STICKER_INFO, mInfo);
				setResult(RESULT_OK, data);
			}
			finishPage();
			return true;
		} else if (item.getItemId() == android.R.id.home) {
			finishPage();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		finishPage();
	}

	private void finishPage() {
		finish();
		// Called after finish so the slide-down replaces the default closing animation.
		overridePendingTransition(0, R.anim.share_activity_down);
	}
}
