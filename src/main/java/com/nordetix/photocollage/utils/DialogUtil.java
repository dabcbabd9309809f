/*
 * Creates the app's AlertDialogs: an exit prompt when storage is missing, an update prompt, save
 * and leave confirmations, a resolution picker, a clear-all prompt and rating prompts. Dialogs
 * built from a message are returned unshown, so the caller must call show(). Dialogs with a custom
 * layout are shown first and then given their content view. Choices are written to the
 * SharedPreferences files "UpdateInfo", "EvaluationInfo" and Constants.RESOLUTION_INFO. Button
 * actions reach the host through instanceof checks, so a context of another type gets only the
 * preference writes or the dismissal.
 */
package com.nordetix.photocollage.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordetix.apps.update.ApplicationUpdate;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.SplashActivity;
import com.nordetix.photocollage.constants.Constants;
import com.nordetix.photocollage.edit.EditActivity;
import com.nordetix.photocollage.edit.FreeEditActivity;
import com.nordetix.photocollage.edit.TemplateCollageActivity;
import com.nordetix.photocollage.imagespick.MyApplication;

public class DialogUtil {

	/**
	 * Called by saveGoHomeDialog before the host activity is finished.
	 */
	public interface OnSubmitClickListener {

		void onSubmitClick();
	}

	/**
	 * Its only button exits through MyApplication.exit. A touch outside does not cancel it, but
	 * the back key still can, because setCancelable is never called.
	 */
	public static AlertDialog noSdcardDialog(final Activity c) {
		AlertDialog dialog = new AlertDialog.Builder(c).setMessage(R.string.no_sdcard_dialog_string)
				.setPositiveButton(R.string.dialog_exit_string, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						((MyApplication) c.getApplication()).exit();

					}
				}).create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static AlertDialog showUpdateDialog(final Context c, ApplicationUpdate applicationUpdate) {
		final AlertDialog dialog = new AlertDialog.Builder(c).create();
		dialog.setCanceledOnTouchOutside(false);
		// show() must come before setContentView, because AlertDialog installs its own layout when
		// first shown and would replace content set earlier.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.update_dialog);
		TextView tv = (TextView) window.findViewById(R.id.content);
		// A null update leaves the text that the layout defines.
		if (applicationUpdate != null) {
			tv.setText(applicationUpdate.getNewVersionName());
		}
		TextView tv1 = (TextView) window.findViewById(R.id.waiting_after);
		tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Saves the dismissal time in milliseconds under "time"; this is the only record
				// that the user chose to postpone.
				SharedPreferences sharedPreferences = c.getSharedPreferences("UpdateInfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putLong("time", System.currentTimeMillis());
				editor.commit();
				// On the splash screen both buttons continue to the main screen, so startup goes
				// on whatever the user picks.
				if (c instanceof SplashActivity) {
					((SplashActivity) c).goToMain();
				}

			}
		});
		TextView tv2 = (TextView) window.findViewById(R.id.update_now);
		tv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (c instanceof SplashActivity) {
					((SplashActivity) c).goToMain();
				}
				// Opens the store listing for this app's own package, after moving on from the
				// splash screen.
				RCAppUtils.searchAppInGooglePlay(c, c.getPackageName());

			}
		});
		return dialog;
	}

	public static AlertDialog showSaveDialog(final Context c) {
		final AlertDialog dialog = new AlertDialog.Builder(c).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.save_dialog);
		TextView tv = (TextView) window.findViewById(R.id.content);
		TextView confirm = (TextView) window.findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm finishes the host only when it is an EditActivity; cancel only
				// dismisses.
				if (c instanceof EditActivity) {
					((EditActivity) c).finish();
				}

			}
		});
		TextView cancel = (TextView) window.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		return dialog;
	}

	public static AlertDialog showSettingDialog(final Context c) {
		final SharedPreferences pref = c.getSharedPreferences(Constants.RESOLUTION_INFO, Context.MODE_PRIVATE);
		// Defaults to RESOLUTION_1080 when nothing is stored. The checked index is 1 only for
		// RESOLUTION_1660; any other stored value checks index 0.
		int value = pref.getInt("resolution", Constants.RESOLUTION_1080);
		AlertDialog dialog = new AlertDialog.Builder(c).setSingleChoiceItems(
				new String[] { c.getString(R.string.standard_string), c.getString(R.string.hd_string) },
				value == Constants.RESOLUTION_1660 ? 1 : 0, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor edit = pref.edit();
						// Each pick stores the resolution and logs an event through
						// EventUtil.Home. With two items the default branch is not reached by a
						// click, and it stores 1080 without logging an event.
						switch (which) {
						case 0:
							edit.putInt("resolution", Constants.RESOLUTION_1080);
							EventUtil.Home.home_menu_size_1080(c);
							break;
						case 1:
							edit.putInt("resolution", Constants.RESOLUTION_1660);
							EventUtil.Home.home_menu_size_1660(c);
							break;
						default:
							edit.putInt("resolution", Constants.RESOLUTION_1080);
							break;
						}
						// commit writes synchronously before the dialog closes, so a reader right
						// after sees the new value.
						edit.commit();
						dialog.dismiss();

					}
				}).create();
		// Unlike the other dialogs here, a touch outside closes this one and leaves the setting
		// unchanged.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		return dialog;
	}

	public static AlertDialog saveDialog(final Context c) {
		AlertDialog dialog = new AlertDialog.Builder(c).setMessage(R.string.save_content)
				.setPositiveButton(R.string.dialog_sure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Each of the three editor types returns to the main picture screen and
						// slides left; for any other context, confirming only closes the dialog.
						if (c instanceof EditActivity) {
							((EditActivity) c).finishAndShowMainPicActivity();
							((EditActivity) c).overridePendingTransition(R.anim.fragmet_left_in,
									R.anim.fragmet_left_out);
						} else if (c instanceof FreeEditActivity) {
							((FreeEditActivity) c).finishAndShowMainPicActivity();
							((FreeEditActivity) c).overridePendingTransition(R.anim.fragmet_left_in,
									R.anim.fragmet_left_out);
						} else if (c instanceof TemplateCollageActivity) {
							((TemplateCollageActivity) c).finishAndShowMainPicActivity();
							((TemplateCollageActivity) c).overridePendingTransition(R.anim.fragmet_left_in,
									R.anim.fragmet_left_out);
						}
					}
				}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}

	public static AlertDialog saveGoHomeDialog(final Context c, final OnSubmitClickListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(c).setMessage(R.string.save_content)
				.setPositiveButton(R.string.dialog_sure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener may be null and runs before the host finishes.
						if (listener != null)
							listener.onSubmitClick();
						// Only EditActivity and FreeEditActivity are finished here. The
						// ImageLoader memory cache is cleared and a garbage collection is
						// requested before the home transition plays.
						if (c instanceof EditActivity) {
							((EditActivity) c).finish();
							ImageLoader.getInstance().clearMemoryCache();
							System.gc();
							((EditActivity) c).overridePendingTransition(R.anim.share_home_in, R.anim.share_home_out);
						} else if (c instanceof FreeEditActivity) {
							((FreeEditActivity) c).finish();
							ImageLoader.getInstance().clearMemoryCache();
							System.gc();
							((FreeEditActivity) c).overridePendingTransition(R.anim.share_home_in, R.anim.share_home_out);
						}
					}
				}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}

	public static AlertDialog clearAllDialog(final Context c) {

		AlertDialog dialog = new AlertDialog.Builder(c).setMessage(R.string.clear_all_content)
				.setPositiveButton(R.string.dialog_sure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing only takes place when the host is an EditActivity.
						if (c instanceof EditActivity) {
							((EditActivity) c).clearAll();
						}
					}
				}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		dialog.setCanceledOnTouchOutside(false);

		return dialog;

	}

	public static AlertDialog evaluationDialog(final Context c) {

		AlertDialog dialog = new AlertDialog.Builder(c).setMessage(R.string.evaluation_content)
				.setPositiveButton(R.string.noLongerRemind_btn_string, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences sharedPreferences = c.getSharedPreferences("EvaluationInfo",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						// "type" 1 means stop reminding and is also written by the rate button; 0,
						// written by "later", means ask again.
						editor.putInt("type", 1);
						editor.commit();

					}
				}).setNeutralButton(R.string.waiting_after_btn_string, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences sharedPreferences = c.getSharedPreferences("EvaluationInfo",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putInt("type", 0);
						editor.commit();

					}
				}).setNegativeButton(R.string.assess_btn_string, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences sharedPreferences = c.getSharedPreferences("EvaluationInfo",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putInt("type", 1);
						editor.commit();
						// The choice is committed before the store listing opens.
						RCAppUtils.searchAppInGooglePlay(c, c.getPackageName());
					}
				}).create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Writes the same "type" values as evaluationDialog, through a custom layout. The dialog is
	 * shown right away because the layout can only be set after show().
	 */
	public static AlertDialog showEvaluationDialog(final Context c) {
		final AlertDialog dialog = new AlertDialog.Builder(c).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window mWindow = dialog.getWindow();
		mWindow.setContentView(R.layout.evaluation_dialog);
		TextView tv = (TextView) mWindow.findViewById(R.id.content);
		TextView tv1 = (TextView) mWindow.findViewById(R.id.waiting_after);
		tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences = c.getSharedPreferences("EvaluationInfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("type", 0);
				editor.commit();
				// Commits before dismissing, so the choice is stored even if the host closes right
				// after.
				dialog.dismiss();

			}
		});
		TextView tv2 = (TextView) mWindow.findViewById(R.id.noLongerRemind);
		tv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences = c.getSharedPreferences("EvaluationInfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("type", 1);
				editor.commit();
				dialog.dismiss();
			}
		});
		TextView tv3 = (TextView) mWindow.findViewById(R.id.assess);
		tv3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences = c.getSharedPreferences("EvaluationInfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("type", 1);
				editor.commit();
				dialog.dismiss();
				// Opens the store listing only after the choice is committed and the dialog is
				// closed.
				RCAppUtils.searchAppInGooglePlay(c, c.getPackageName());

			}
		});
		return dialog;
	}
}
