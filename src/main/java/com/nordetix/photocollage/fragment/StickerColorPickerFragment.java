/*
 * Lets the user recolor the selected text sticker's fill or stroke from a color grid, with a seek
 * bar for transparency. A radio group switches colorMode between fill and stroke. Every grid pick,
 * alpha change and clear action goes through getOperateTextView, so the sticker changes only when
 * the hosting activity supplies a selected TextSticker. Dragging over the grid only previews a
 * color and notifies the callback with save=false; releasing on a color applies the color and then
 * the alpha to the sticker, keeps them in the fields and persists them through CustomPrefManager.
 * Mode, alphas and colors survive recreation through the instance-state bundle.
 */
package com.nordetix.photocollage.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.nordetix.photocollage.R;
import com.nordetix.photocollage.manager.CustomPrefManager;
import com.nordetix.photocollage.sticker.StickerOperationInterface;
import com.nordetix.photocollage.view.ColorPickerGrid;
import com.nordetix.sticker.bean.Sticker;
import com.nordetix.sticker.bean.TextSticker;

public class StickerColorPickerFragment extends FragmentBase implements ColorPickerGrid.OnGridCallback, View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Receives each grid color: save is false while the finger is still moving over the grid and
     * true once a color is picked.
     */
    public interface OnColorPickerCallback {
        void onColorSelected(int color, boolean save);
    }

    private OnColorPickerCallback callback;
    private ColorGridAdapter colorGridAdapter;
    /**
     * Selects which part of the sticker the grid and seek bar edit: INNER is the text fill, OUTTER
     * the stroke. Every apply, save and read helper branches on colorMode.
     */
    private static final int COLOR_MODE_INNER = 1, COLOR_MODE_OUTTER = 2;
    private int colorMode = COLOR_MODE_INNER;
    protected ImageButton mButtonStrokeColorClear;
    protected ColorPickerGrid gridView;
    protected RadioGroup colorTypeRadioGroup;
    protected SeekBar colorSeekBar;
    protected View sampleView;
    private Context context;
    private StickerOperationInterface mStickerInterface;
    /**
     * Last known 0–255 alphas for fill and stroke, kept apart so that switching modes can put the
     * seek bar back where that part was; 255 is opaque.
     */
    private int textColorAlpha = 255;
    private int strokeColorAlpha = 255;
    private int textColor = 0;
    private int strokeColor = Color.WHITE;

    /**
     * Bundle keys shared by onSaveInstanceState, onCreateView and onViewStateRestored; renaming
     * one on only one side stops that value from being restored.
     */
    private final String KEY_MODE = "mode";
    private final String KEY_COLOR_ALPHA = "color_alpha";
    private final String KEY_STROKE_ALPHA = "stroke_alpha";
    private final String KEY_TEXT_COLOR = "text_color";
    private final String KEY_STROKE_COLOR = "stroke_color";

    public static StickerColorPickerFragment newInstance(int containerId) {
        StickerColorPickerFragment f = new StickerColorPickerFragment();
        Bundle b = new Bundle();
        f.passArgs(b, containerId);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The activity becomes the context for the grid adapter. Sticker operations only work if it
     * implements StickerOperationInterface; otherwise mStickerInterface stays null and every edit
     * is skipped.
     */
    @Override
    public void onAttach(Activity activity) {
        this.context = activity;
        if (activity instanceof StickerOperationInterface) {
            mStickerInterface = (StickerOperationInterface) activity;
        }
        super.onAttach(activity);
    }

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflateLayout(inflater, container);

        colorGridAdapter = new ColorGridAdapter(context);
        colorGridAdapter.setLandType(false);
        gridView.setAdapter(colorGridAdapter);
        gridView.setOnGridCallback(this);

        int selectColor = Color.TRANSPARENT;
        // On recreation the saved fields are used. On a fresh open the alphas are read from the
        // selected sticker, which gives 0 (fully transparent on the bar) when no text sticker is
        // selected.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_MODE)) {
                colorMode = savedInstanceState.getInt(KEY_MODE);

            }
            if (savedInstanceState.containsKey(KEY_COLOR_ALPHA)) {
                textColorAlpha = savedInstanceState.getInt(KEY_COLOR_ALPHA);
            }
            if (savedInstanceState.containsKey(KEY_STROKE_ALPHA)) {
                strokeColorAlpha = savedInstanceState.getInt(KEY_STROKE_ALPHA);
            }
            if (savedInstanceState.containsKey(KEY_TEXT_COLOR)) {
                textColor = savedInstanceState.getInt(KEY_TEXT_COLOR);
            }
            if (savedInstanceState.containsKey(KEY_STROKE_COLOR)) {
                strokeColor = savedInstanceState.getInt(KEY_STROKE_COLOR);
            }

        } else {
            textColorAlpha = getCurrentTextColorAlpha();
            strokeColorAlpha = getCurrentStrokeColorAlpha();
        }
        if (colorMode == COLOR_MODE_INNER) {
            // The color is matched against the grid with its alpha stripped, so a half-transparent
            // fill still highlights its opaque swatch.
            selectColor = getCurrentTextColor(true);
            colorTypeRadioGroup.check(R.id.text_color_inner);
            // The bar runs inverted, from opaque at 0 to transparent at the top: alpha 255 gives
            // progress 0, and alpha 128 gives (127*100/255f)=49.8, truncated to 49.
            int progress = (int) ((0xFF - textColorAlpha) * 100 / 255f);
            colorSeekBar.setProgress(progress);
            // The transparent-stroke button only applies to the stroke, so in fill mode it is
            // hidden but keeps its layout space.
            mButtonStrokeColorClear.setVisibility(View.INVISIBLE);
        } else {
            selectColor = getCurrentTextStrokeColor(true);
            colorTypeRadioGroup.check(R.id.text_color_outter);
            int progress = (int) ((0xFF - strokeColorAlpha) * 100 / 255f);
            colorSeekBar.setProgress(progress);
            mButtonStrokeColorClear.setVisibility(View.VISIBLE);
        }
        colorSeekBar.setOnSeekBarChangeListener(this);

        setCurrentColor(selectColor);

        root.setOnClickListener(this);
        return root;
    }

    /**
     * Inflates the panel and binds the views; onCreateView uses every field set here, so this must
     * run before anything else in it.
     */
    protected View inflateLayout(LayoutInflater inflater, final ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_text_tool_color, container, false);
        mButtonStrokeColorClear = (ImageButton) root.findViewById(R.id.btn_transparent);
        mButtonStrokeColorClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Transparent color
                colorSeekBar.setProgress(colorSeekBar.getMax());
                // Moving the bar to its maximum fires onProgressChanged with alpha 0, which zeroes
                // the stroke alpha on the sticker, so the color saved here is already transparent.
                // The button is only visible in stroke mode, so colorMode is OUTTER at this point.
                saveStrokeColor();
            }
        });
        colorTypeRadioGroup = ((RadioGroup) root.findViewById(R.id.text_color_type));
        colorTypeRadioGroup.setOnCheckedChangeListener(this);
        colorSeekBar = ((SeekBar) root.findViewById(R.id.color_seekbar));
        gridView = ((ColorPickerGrid) root.findViewById(R.id.color_picker_grid_panel));
        sampleView = root.findViewById(R.id.color_selected);
        // The preview swatch stays hidden until the finger drags over the grid.
        sampleView.setVisibility(View.GONE);
        return root;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_MODE)) {
                colorMode = savedInstanceState.getInt(KEY_MODE);
            }
            if (savedInstanceState.containsKey(KEY_COLOR_ALPHA)) {
                textColorAlpha = savedInstanceState.getInt(KEY_COLOR_ALPHA);
            }
            if (savedInstanceState.containsKey(KEY_STROKE_ALPHA)) {
                strokeColorAlpha = savedInstanceState.getInt(KEY_STROKE_ALPHA);
            }
            if (savedInstanceState.containsKey(KEY_TEXT_COLOR)) {
                textColor = savedInstanceState.getInt(KEY_TEXT_COLOR);
            }
            if (savedInstanceState.containsKey(KEY_STROKE_COLOR)) {
                strokeColor = savedInstanceState.getInt(KEY_STROKE_COLOR);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_MODE, colorMode);
        outState.putInt(KEY_COLOR_ALPHA, textColorAlpha);
        outState.putInt(KEY_STROKE_ALPHA, strokeColorAlpha);
        outState.putInt(KEY_TEXT_COLOR, textColor);
        outState.putInt(KEY_STROKE_COLOR, strokeColor);
        super.onSaveInstanceState(outState);
    }

    /**
     * A null callback is allowed; grid moves and picks then only update the local views and the
     * sticker.
     */
    public void setOnGridCallback(StickerColorPickerFragment.OnColorPickerCallback onGridCallback) {
        this.callback = onGridCallback;
    }

    private int getColor(int position) {
        return colorGridAdapter.getItem(position);
    }

    /**
     * Called while the finger moves over the grid: the host gets the color with save=false and the
     * swatch shows it, but the sticker and the stored fields are left unchanged.
     */
    @Override
    public void onGridColorMove(int position) {
        if (callback != null) {
            callback.onColorSelected(getColor(position), false);
        }
        if (this.sampleView.getVisibility() != View.VISIBLE) {
            this.sampleView.setVisibility(View.VISIBLE);
        }
        this.sampleView.setBackgroundColor(getColor(position));
    }

    @Override
    public void onGridColorSelected(int position) {

        sampleView.setVisibility(View.GONE);
        int color = getColor(position);

        if (callback != null) {
            callback.onColorSelected(color, true);
        }

        // A bar at its maximum means fully transparent, so a newly picked color would stay
        // invisible. Moving the bar to 0 fires onProgressChanged, which sets the current part's
        // alpha to 255 before the alpha is read below.
        if (colorSeekBar.getProgress() == colorSeekBar.getMax()) {
            colorSeekBar.setProgress(0);
        }

        // The alpha is taken from the field before applyColor and set again after it, so the
        // sticker ends with the remembered transparency on top of the new color. For example,
        // textColorAlpha 255 gives 1.0, which applyAlpha turns back into 255.
        float alpha = 0;

        if (colorMode == COLOR_MODE_INNER) {
            alpha = (float) (textColorAlpha / 255.0);
        } else {
            alpha = (float) (strokeColorAlpha / 255.0);
        }
        applyColor(color, position);
        applyAlpha(alpha);
        saveColor();
        // Highlights the picked swatch in the grid.
        setCurrentColor(color);

    }

    /**
     * Persists only the part the current mode edits.
     */
    private void saveColor() {
        if (colorMode == COLOR_MODE_INNER) {
            saveTextColor();
        } else {
            saveStrokeColor();
        }
    }

    /**
     * The field is written only when a text sticker is selected, so it keeps pace with what was
     * actually applied.
     */
    private void applyColor(int color, int position) {
        TextSticker textvew = getOperateTextView();
        if (textvew != null) {
            if (colorMode == COLOR_MODE_INNER) {
                textvew.setTextColor(color);
                textColor = color;
            } else {
                textvew.setStrokeColor(color);
                strokeColor = color;
            }
        }
    }

    private void clearStrokeColor() {
        TextSticker textvew = getOperateTextView();
        if (textvew != null) {
            textvew.clearStrokeColor();
        }
    }

    private void restoreStokeColor() {
        TextSticker textvew = getOperateTextView();
        if (textvew != null) {
            textvew.enableStrokeColor();
        }
    }

    /**
     * Takes a 0–1 fraction, scales it to 0–255 and clamps, so a fraction slightly outside the
     * range still yields a valid alpha; 0.5 gives (int)127.5 = 127. The matching alpha field
     * changes only when a text sticker is selected.
     */
    private void applyAlpha(float progress) {

        int alpha = (int) (progress * 0xFF);
        if (alpha > 255) alpha = 255;
        else if (alpha < 0) alpha = 0;
        TextSticker textvew = getOperateTextView();
        if (textvew != null) {
            if (colorMode == COLOR_MODE_INNER) {
                textvew.setColorAlpha(alpha);
                textColorAlpha = alpha;
            } else {
                textvew.setStrokeColorAlpha(alpha);
                strokeColorAlpha = alpha;
            }
        }
    }

    /**
     * Without a selected text sticker, both alpha getters fall back to 0.
     */
    private int getCurrentTextColorAlpha() {
        TextSticker textvew = getOperateTextView();
        if (textvew != null) {
            return textvew.getTextColorAlpha();
        }
        return 0;
    }

    private int getCurrentStrokeColorAlpha() {
        TextSticker textvew = getOperateTextView();
        if (textvew != null) {
            return textvew.getStrokeColorAlpha();
        }
        return 0;
    }

    /**
     * Returns the sticker's fill color, optionally made opaque. With no text sticker it falls back
     * to Color.BLACK, while the stroke getter below falls back to 0.
     */
    private int getCurrentTextColor(boolean removeAlpha) {
        TextSticker textvew = getOperateTextView();
        if (textvew != null) {
            int color = textvew.getCurrentTextColor();
            if (removeAlpha) color = removeColorAlpha(color);
            return color;
        }
        return Color.BLACK;
    }

    private int getCurrentTextStrokeColor(boolean removeAlpha) {
        TextSticker textvew = getOperateTextView();
        if (textvew != null) {
            int color = textvew.getStrokeColor();
            if (removeAlpha) {
                color = removeColorAlpha(color);
            }
            return color;
        }
        return 0;
    }

    /**
     * Rebuilds the color with Color.rgb, which forces the alpha to 0xFF: 0x80FF0000 becomes
     * 0xFFFF0000.
     */
    protected int removeColorAlpha(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.rgb(red, green, blue);
    }

    /**
     * Reads the color back from the sticker rather than from the field, so the stored value is
     * whatever the sticker currently holds.
     */
    private void saveTextColor() {
        TextSticker textvew = getOperateTextView();
        if (textvew != null) {
            int color = textvew.getCurrentTextColor();
            CustomPrefManager.getInstance().saveTextColor(color);
        }
    }

    private void saveStrokeColor() {
        TextSticker textvew = getOperateTextView();
        if (textvew != null) {
            int color = textvew.getStrokeColor();
            CustomPrefManager.getInstance().saveTextStrokeColor(color);
        }
    }

    /**
     * A cancelled drag only hides the preview; the host has already received save=false colors and
     * is not told of the cancel.
     */
    @Override
    public void onGridMoveCancelled() {
        sampleView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int selectedColor = Color.WHITE;
        // The listener is detached while the bar moves to the other part's saved alpha. Otherwise
        // onProgressChanged would round-trip that alpha through the bar and write it back: with a
        // bar maximum of 100, alpha 128 would return as 130. It is reattached at the end.
        colorSeekBar.setOnSeekBarChangeListener(null);
        switch (checkedId) {
            case R.id.text_color_inner:
                selectedColor = getCurrentTextColor(true);
                mButtonStrokeColorClear.setVisibility(View.INVISIBLE);
                colorSeekBar.setEnabled(true);
                colorMode = COLOR_MODE_INNER;
                int progress = (int) ((0xFF - textColorAlpha) * 100 / 255f);
                colorSeekBar.setProgress(progress);
                break;
            case R.id.text_color_outter:
                selectedColor = getCurrentTextStrokeColor(true);
                mButtonStrokeColorClear.setVisibility(View.VISIBLE);
                colorMode = COLOR_MODE_OUTTER;
                progress = (int) ((0xFF - strokeColorAlpha) * 100 / 255f);
                colorSeekBar.setProgress(progress);
                break;
        }
        setCurrentColor(selectedColor);
        colorSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int maxValue = seekBar.getMax();
        float floatValue = (maxValue - progress) * 1.0f / maxValue;
        applyAlpha(floatValue);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Persisting waits for the drag to end, so preferences are written once per gesture rather
     * than on every step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (colorMode == COLOR_MODE_INNER) {
            saveTextColor();
        } else {
            saveStrokeColor();
        }
    }

    /**
     * Switches the stroke on or off on the selected sticker; the bar is disabled while the stroke
     * is off.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            restoreStokeColor();
            colorSeekBar.setEnabled(true);
        } else {
            clearStrokeColor();
            colorSeekBar.setEnabled(false);
        }
    }

    /**
     * Tells the adapter which color to highlight and redraws the grid.
     */
    protected void setCurrentColor(int selectedColor) {
        colorGridAdapter.setCurrentColor(selectedColor);
        colorGridAdapter.notifyDataSetChanged();
    }

    /**
     * The single gate for all sticker access: returns null when the host lacks
     * StickerOperationInterface or the selected sticker is not a TextSticker, and each caller then
     * skips its work.
     */
    protected TextSticker getOperateTextView() {
        if (mStickerInterface != null) {
            Sticker op = mStickerInterface.getSelectedSticker();
            if (op instanceof TextSticker) {
                return (TextSticker) op;
            }
        }
        return null;
    }
}
