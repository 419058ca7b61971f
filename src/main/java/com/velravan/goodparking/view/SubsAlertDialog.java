/*
 * One shared instance, from intance, keeps the open plate keyboards and the field the letter
 * keyboard writes into, so each screen has at most one of each. The keyboards are Dialogs built by
 * keyboard, and their key listeners edit the caller's EditText directly. The other dialogs are
 * one-off AlertDialogs that report back through the small listener interfaces at the end. The
 * pickers format times as "HH:mm" and durations as hours.
 */
package com.velravan.goodparking.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velravan.goodparking.R;
import com.velravan.goodparking.protocol.data.PlateNo;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The app's small dialogs: the plate keyboards (a province keyboard for the first character, then
 * a letter and digit keyboard for the rest, both writing into the caller's field), the confirm
 * dialog, the plate editor and the pickers of the reservation screen.
 */
public class SubsAlertDialog {
	/** Province abbreviations, the first character of a plate. */
	private static final String[] PROVINCES = { "京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖",
			"鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川",
			"宁", "琼" };
	/** The letter and digit keys; plates have no I and no O. */
	private static final String[] NUMBER_KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "Q", "W", "E",
			"R", "T", "Y", "U", "P", "A", "S", "D", "F", "G", "H", "J", "K", "L", "Z", "X", "C", "V", "B", "N", "M" };
	/**
	 * Control keys are recognised by their button text, because onKey receives each button's
	 * label.
	 */
	public static final String KEY_DELETE = "删除";
	public static final String KEY_DONE = "完成";
	/** Province, letter and five characters. */
	private static final int PLATE_LENGTH = 7;
	/**
	 * It is created lazily under the class lock in intance.
	 */
	private static SubsAlertDialog sInstance;

	/**
	 * This is the open province keyboard, kept so a second call while it is showing does nothing.
	 */
	private Dialog mShengDlg;
	private Dialog mNumberDlg;
	/**
	 * This is the field the letter keyboard writes into. It is cleared by closeNumberDlg.
	 */
	private EditText mNumberField;

	public static synchronized SubsAlertDialog intance() {
		if (sInstance == null) {
			sInstance = new SubsAlertDialog();
		}
		return sInstance;
	}

	/** Keeps the system keyboard away from a plate field, so only the plate keyboards fill it. */
	public void hideSoftInputMethod(Activity activity, EditText editText) {
		// The window-level mode keeps the keyboard hidden when the screen opens.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// setShowSoftInputOnFocus exists from API 21. Before that, TYPE_NULL stops the system
			// keyboard from opening for this field.
			editText.setShowSoftInputOnFocus(false);
		} else {
			editText.setInputType(InputType.TYPE_NULL);
		}
	}

	/** The province keyboard: a key sets the field to that province, then the keyboard closes. */
	public void subShengInput(Activity activity, final EditText editText) {
		// Taps while a province keyboard is still showing do not open another one.
		if (mShengDlg != null && mShengDlg.isShowing()) {
			return;
		}
		// The listener reads mShengDlg only when a key is clicked, and by then keyboard has
		// returned and the field is set. With 31 provinces in rows of 8, the last row holds 7 keys
		// and 1 spacer.
		mShengDlg = keyboard(activity, PROVINCES, 8, new KeyListener() {
			public void onKey(String key) {
				mShengDlg.dismiss();
				// setText replaces the whole field, so picking a province again clears anything
				// after it.
				editText.setText(key);
				editText.setSelection(editText.length());
			}
		});
	}

	/**
	 * The letter and digit keyboard: keys append to the field up to a full plate, 删除 takes the last
	 * character off, 完成 closes. Calling it again for the field it already serves does nothing.
	 */
	public void plateNumberInput(Activity activity, String currentPlate, final EditText editText) {
		if (mNumberDlg != null && mNumberDlg.isShowing()) {
			// If the keyboard is already showing for this same field, nothing happens. A different
			// field closes the old keyboard first, so only one letter keyboard is ever open.
			if (mNumberField == editText) {
				return;
			}
			mNumberDlg.dismiss();
		}
		// The 34 letter and digit keys plus 删除 and 完成 make 36. In rows of 10 that is three full
		// rows and a row of 6 padded with 4 spacers.
		String[] keys = new String[NUMBER_KEYS.length + 2];
		System.arraycopy(NUMBER_KEYS, 0, keys, 0, NUMBER_KEYS.length);
		keys[keys.length - 2] = KEY_DELETE;
		keys[keys.length - 1] = KEY_DONE;
		// The field is recorded before the keyboard is built, so closeNumberDlg clears the one
		// that is open.
		mNumberField = editText;
		mNumberDlg = keyboard(activity, keys, 10, new KeyListener() {
			public void onKey(String key) {
				String text = editText.getText().toString();
				if (KEY_DONE.equals(key)) {
					closeNumberDlg();
				} else if (KEY_DELETE.equals(key)) {
					if (text.length() > 0) {
						editText.setText(text.substring(0, text.length() - 1));
					}
				} else if (text.length() < PLATE_LENGTH) {
					editText.setText(text + key);
				}
				// The cursor is moved to the end after every key, including 完成, so appended text
				// always follows the cursor.
				editText.setSelection(editText.length());
			}
		});
	}

	public void closeNumberDlg() {
		if (mNumberDlg != null && mNumberDlg.isShowing()) {
			mNumberDlg.dismiss();
		}
		// The references are cleared even when the dialog is no longer showing. A keyboard closed
		// by a touch outside still has isShowing false, so plateNumberInput builds a new one
		// either way.
		mNumberDlg = null;
		mNumberField = null;
	}

	/**
	 * A confirm dialog; empty button texts fall back to 确定 and 取消. It may be called from any
	 * thread (the screens' JavaScript bridges call it): it shows on the UI thread.
	 */
	public void ComfirmAlertDialog(final Activity activity, final String title, final String message,
			final String okText, final String cancelText, final ComfirmListener listener) {
		// posting to the UI thread lets bridge threads call this method.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The runnable may run after the screen has begun finishing, and showing a dialog
				// then would fail.
				if (activity.isFinishing()) {
					return;
				}
				// listener must not be null. Closing with the back key calls neither comfirm nor
				// cancel.
				new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
						.setPositiveButton(TextUtils.isEmpty(okText) ? "确定" : okText,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										listener.comfirm();
									}
								})
						.setNegativeButton(TextUtils.isEmpty(cancelText) ? "取消" : cancelText,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										listener.cancel();
									}
								})
						.show();
			}
		});
	}

	/**
	 * Edits a bound plate: its number and colour. 确定 hands a new PlateNo with the same id and
	 * default flag to the listener (the given one stays as it was); a malformed number only toasts.
	 */
	public void editPlateDialog(final Activity activity, final PlateNo plate, final DialogOnClickListener listener) {
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		final EditText plateField = new EditText(activity);
		plateField.setSingleLine();
		// The current number is placed in the field for editing.
		plateField.setText(plate.plateNo);
		content.addView(plateField);
		final RadioGroup colors = new RadioGroup(activity);
		colors.setOrientation(RadioGroup.HORIZONTAL);
		// the plate types of the add screen, each "name:PlateNo.plateColor code"
		String[] types = activity.getResources().getStringArray(R.array.plateTypeArr);
		for (int i = 0; i < types.length; i++) {
			int code = StringUtils.toInt(types[i].substring(types[i].indexOf(':') + 1), 0);
			RadioButton button = new RadioButton(activity);
			// The ids 1..n are unique within the group, so check and getCheckedRadioButtonId can
			// find the buttons. The button whose code equals the plate's colour starts checked.
			button.setId(i + 1);
			button.setText(types[i].substring(0, types[i].indexOf(':')));
			button.setTag(code);
			colors.addView(button);
			if (code == plate.plateColor) {
				colors.check(button.getId());
			}
		}
		content.addView(colors);
		final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("修改车牌").setView(content)
				.setPositiveButton("确定", null).setNegativeButton("取消", null).show();
		// The button listener is replaced after show, and getButton returns the button only after
		// that. This keeps the dialog open on a malformed number, whereas the builder's listener
		// would always close it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The number is trimmed and upper-cased before it is checked, so lower-case
				// letters typed by the user are accepted.
				String number = plateField.getText().toString().trim().toUpperCase(Locale.getDefault());
				if (!StringUtils.isNormalPlateNo(number)) {
					ToastUtils.show(activity, "请填写一个车牌号！");
					return;
				}
				PlateNo edited = new PlateNo(number);
				edited.plateId = plate.plateId;
				edited.isDefault = plate.isDefault;
				View checked = colors.findViewById(colors.getCheckedRadioButtonId());
				// The tag holds the code as an Integer. When no button is checked, the plate's old
				// colour is kept.
				edited.plateColor = checked == null ? plate.plateColor : (Integer) checked.getTag();
				dialog.dismiss();
				listener.click(edited);
			}
		});
	}

	/** Picks one of the bound plates; the listener gets its number. */
	public void setPlateno(Activity activity, final List<PlateNo> plates, final getdataListener listener) {
		// The items follow the order of plates. An empty list shows a dialog with only the title.
		final String[] numbers = new String[plates.size()];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = plates.get(i).plateNo;
		}
		new AlertDialog.Builder(activity).setTitle("选择车牌").setItems(numbers, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.confirm(numbers[which]);
			}
		}).show();
	}

	/**
	 * Picks a start time of today, every 5 minutes from now + minMinutes to now + maxMinutes (none
	 * past midnight); the listener gets "HH:mm".
	 */
	public void showTimeMinuteAlert(Activity activity, int minMinutes, int maxMinutes, final getdataListener listener) {
		Calendar time = Calendar.getInstance();
		// The upper bound comes from the exact current time before any rounding.
		Calendar last = (Calendar) time.clone();
		last.add(Calendar.MINUTE, maxMinutes);
		time.add(Calendar.MINUTE, minMinutes);
		time.set(Calendar.SECOND, 0);
		// The time is rounded up to the next multiple of 5 minutes, and the outer %5 leaves a time
		// already on a multiple unchanged. For example, at 10:07:42 with a minimum of 30 and a
		// maximum of 120, 10:37 rounds to 10:40 and the last item is 12:05, since 12:10 passes
		// 12:07:42.
		time.add(Calendar.MINUTE, (5 - time.get(Calendar.MINUTE) % 5) % 5);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		List<String> times = new ArrayList<String>();
		// The day test stops the list at midnight. For example, at 23:40 with a minimum of 30 the
		// first time would be 00:10 the next day, so the list stays empty and the toast is shown.
		while (!time.after(last) && time.get(Calendar.DAY_OF_YEAR) == today) {
			times.add(String.format(Locale.US, "%02d:%02d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE)));
			time.add(Calendar.MINUTE, 5);
		}
		if (times.isEmpty()) {
			ToastUtils.show(activity, "今天已不能预约");
			return;
		}
		final String[] items = times.toArray(new String[times.size()]);
		new AlertDialog.Builder(activity).setTitle("开始时间").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.confirm(items[which]);
			}
		}).show();
	}

	/**
	 * Picks a duration among options given in minutes (blank ones are skipped), showing them in
	 * hours with the current one checked; the listener gets hours, e.g. "1.5".
	 */
	public void showDurationAlert(Activity activity, String currentHours, String[] minuteOptions,
			final getdataListener listener) {
		// "0.0#" keeps one to two decimals: 60 gives "1.0", 90 gives "1.5" and 100 gives "1.67".
		DecimalFormat format = new DecimalFormat("0.0#");
		List<String> hours = new ArrayList<String>();
		int checked = -1;
		for (String minutes : minuteOptions) {
			// Only whole non-negative numbers are kept, so indexes into items follow the kept
			// options, not minuteOptions.
			if (minutes == null || !minutes.trim().matches("\\d+")) {
				continue;
			}
			double value = Integer.parseInt(minutes.trim()) / 60.0;
			// The option checked is the first whose hours equal currentHours as a double. For
			// example, "1.5" checks 90, since 90/60.0 is exactly 1.5. With no match, -1 leaves
			// every option unchecked.
			if (checked < 0 && value == StringUtils.toDouble(currentHours)) {
				checked = hours.size();
			}
			hours.add(format.format(value));
		}
		final String[] items = hours.toArray(new String[hours.size()]);
		String[] labels = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			labels[i] = items[i] + "小时";
		}
		new AlertDialog.Builder(activity).setTitle("预约时长")
				.setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The listener gets the hours text without the 小时 label.
						listener.confirm(items[which]);
					}
				}).show();
	}

	/** A keyboard dialog at the bottom of the screen: rows of key buttons. */
	private static Dialog keyboard(Activity activity, String[] keys, int columns, final KeyListener listener) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout rows = new LinearLayout(activity);
		rows.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		for (int i = 0; i < keys.length; i++) {
			// A new row starts every columns keys, so the keys fill the rows from left to right.
			if (i % columns == 0) {
				row = new LinearLayout(activity);
				rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			final Button key = new Button(activity);
			key.setText(keys[i]);
			key.setPadding(0, 0, 0, 0);
			// Zero padding and zero minimum width let a label fit on a narrow key. Each key has
			// weight 1 with width 0, so the keys in a row share its width equally.
			key.setMinWidth(0);
			key.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The key's own label is passed, so callers tell keys apart by text.
					listener.onKey(key.getText().toString());
				}
			});
			row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		// pads the last row, so its keys keep the width of the others
		for (int i = keys.length % columns; i > 0 && i < columns; i++) {
			// The loop runs only when the last row is short. For example, 36 keys in rows of 10
			// start at 6 and add 4 spacers, while 30 keys start at 0 and add none.
			row.addView(new View(activity), new LinearLayout.LayoutParams(0, 0, 1));
		}
		dialog.setContentView(rows);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Clearing the dim flag keeps the screen behind the keyboard fully visible.
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.show();
		return dialog;
	}

	private interface KeyListener {
		void onKey(String key);
	}

	public interface ComfirmListener {
		void comfirm();

		void cancel();
	}

	public interface DialogOnClickListener {
		void click(Object obj);
	}

	public interface getdataListener {
		void confirm(String value);
	}
}
