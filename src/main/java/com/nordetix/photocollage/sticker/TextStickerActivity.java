/*
 * Screen for editing a sticker's text and its horizontal alignment. It reads the initial text, a
 * gravity number and a watermark id from the launching intent, and turns Android gravity numbers
 * into the alignment enum's ints. It keeps the current alignment in one field, which both the
 * buttons and the radio group update. The Done menu item returns the text, the alignment int and
 * the unchanged watermark id with RESULT_OK. Back and Up close the screen without setting a
 * result.
 */
package com.nordetix.photocollage.sticker;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.nordetix.photocollage.R;
import com.nordetix.photocollage.manager.TextWatermarkWrapperInterface;
import com.nordetix.photocollage.utils.CommonUtil;

public class TextStickerActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private EditText mainText;
	/**
	 * Single source for the returned alignment; setGravity, onClick and onCheckedChanged all write
	 * it, and getGravity reads it at confirm time.
	 */
	private TextWatermarkWrapperInterface.Gravity gravity = TextWatermarkWrapperInterface.Gravity.LEFT;
	@Override
	public void onBackPressed() {
		// Finishes without calling setResult, so the caller gets RESULT_CANCELED, and the keyboard
		// is not hidden first.
		finish();
		showPageFinishAnim();
	}

	private void finishPage() {
		// The keyboard is hidden while mainText still has a window token, before finish.
		hideSoftKeyboard();
		finish();
		showPageFinishAnim();
	}
	
	private void hideSoftKeyboard() {
		InputMethodManager immInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		immInputMethodManager.hideSoftInputFromWindow(mainText.getWindowToken(), 0);
	}

	/**
	 * The extra keys are shared with StickerManager, which reads KEY_TEXT and KEY_GRAVITY from
	 * this screen's result.
	 */
	public static final String KEY_TEXT = "text";

	public static final String KEY_GRAVITY = "gravity";
	
	public static final String KEY_WATERMARK_ID = "id";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With ADJUST_RESIZE the window shrinks when the keyboard opens, so the bottom alignment
		// tools stay on screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_text_sticker);
		setup();
	}

	private void setup() {
		Intent intent = getIntent();
		String text = intent.getStringExtra(KEY_TEXT);
		int gravityInt = intent.getIntExtra(KEY_GRAVITY, 3);
		// Defaults to -1 when absent; it is only passed back in the result.
		watermarkId = intent.getIntExtra(KEY_WATERMARK_ID, -1);
		mainText = (EditText)findViewById(R.id.main_edit_text);
		mainText.setText(text);
		CharSequence charSequenceText = mainText.getText();
		if (charSequenceText instanceof Spannable) {
			Spannable spanText = (Spannable)charSequenceText;
			// Puts the cursor after the prefilled text.
			Selection.setSelection(spanText, charSequenceText.length());
		}
		
		
		ViewGroup toolsGroup = (ViewGroup)findViewById(R.id.bottom_tools);
        View leftGravity = toolsGroup.findViewById(R.id.btn_gravity_left);
        View centerGravity = toolsGroup.findViewById(R.id.btn_gravity_center);
        View rightGravity = toolsGroup.findViewById(R.id.btn_gravity_right);
        leftGravity.setOnClickListener(this);
        centerGravity.setOnClickListener(this);
        rightGravity.setOnClickListener(this);
        // toolRadioGroup must be assigned before setGravity, which checks one of its buttons.
        toolRadioGroup = (RadioGroup)findViewById(R.id.bottom_tools_layout);
        // map text view gravity values to watermark gravity values
        switch (gravityInt) {
		// 19, 17 and 21 are the values getTextViewGravity produces (CENTER_VERTICAL|LEFT, CENTER,
		// CENTER_VERTICAL|RIGHT). Other values, such as the default 3, pass through unchanged.
		case 19:
	        gravityInt = 2;
			break;
		case 17:
	        gravityInt = 1;
			break;
		case 21:
	        gravityInt = 4;
			break;
		}
        setGravity(gravityInt);
        // The listener is registered after setGravity's initial check, so that check is not routed
        // through onCheckedChanged.
        toolRadioGroup.setOnCheckedChangeListener(this);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setTitle(R.string.page_text_title);
        actionBar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.color.title_color));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem doneMenu = menu.add(getString(R.string.confirm));
		doneMenu.setIcon(R.drawable.title_save_icon);
		doneMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result ;
		switch (item.getItemId()) {
		case android.R.id.home:
			finishPage();
			// Up closes the screen without a result, like back, but hides the keyboard first.
			result = super.onOptionsItemSelected(item);
			break;
		default: {
			// Any item other than Up is treated as the Done item added in onCreateOptionsMenu.
			Intent resultIntent = new Intent();
			resultIntent.putExtra(TextStickerActivity.KEY_TEXT, mainText.getText().toString());
			resultIntent.putExtra(TextStickerActivity.KEY_GRAVITY, getGravity());
			resultIntent.putExtra(TextStickerActivity.KEY_WATERMARK_ID, watermarkId);
			CommonUtil.setCustomSaveHintFlag(true);

			setResult(RESULT_OK, resultIntent);
			finishPage();
		}
			result =  true;

		}
		
		return result;
	}
	
	private void showPageFinishAnim() {
		overridePendingTransition(0 ,R.anim.share_activity_down);   
	}
	
	private int getGravity() {
		return gravity.getGravityInt();
	}
	
	private void setGravity(int gravityInt) {
		// The field is set before the switch; enum values with no case below leave the EditText
		// gravity and radio selection unchanged.
		gravity = TextWatermarkWrapperInterface.Gravity.getGravity(gravityInt);
		switch (gravity) {
		case LEFT:
			mainText.setGravity(android.view.Gravity.LEFT);
			// The radio group mirrors the initial alignment, so the selected tool matches the
			// text.
			toolRadioGroup.check(R.id.gravity_left);
			break;
		case CENTER:
			mainText.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
			toolRadioGroup.check(R.id.gravity_center);
			break;
		case RIGHT:
			mainText.setGravity(android.view.Gravity.RIGHT);
			toolRadioGroup.check(R.id.gravity_right);
			break;
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void onClick(View v) {
		// The buttons set the same state as the matching radio ids in onCheckedChanged; clicks on
		// other views change nothing.
		switch (v.getId()) {
		case R.id.btn_gravity_left:
			mainText.setGravity(android.view.Gravity.LEFT);
			gravity = TextWatermarkWrapperInterface.Gravity.LEFT;
			break;
		case R.id.btn_gravity_center:
			mainText.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
			gravity = TextWatermarkWrapperInterface.Gravity.CENTER;
			break;
		case R.id.btn_gravity_right:
			mainText.setGravity(android.view.Gravity.RIGHT);
			gravity = TextWatermarkWrapperInterface.Gravity.RIGHT;
			break;
		default:
			break;
		}
	}
	private RadioGroup toolRadioGroup;
	private int watermarkId;
	
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.gravity_left:
				mainText.setGravity(android.view.Gravity.LEFT);
				gravity = TextWatermarkWrapperInterface.Gravity.LEFT;
				break;
			case R.id.gravity_center:
				mainText.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
				gravity = TextWatermarkWrapperInterface.Gravity.CENTER;
				break;
			case R.id.gravity_right:
				mainText.setGravity(android.view.Gravity.RIGHT);
				gravity = TextWatermarkWrapperInterface.Gravity.RIGHT;
				break;
			default:
				break;
		}
	}
}
