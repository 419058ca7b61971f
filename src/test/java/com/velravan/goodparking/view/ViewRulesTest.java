/*
 * Exercises the app's own widgets the way the screens use them. This covers the SubsAlertDialog
 * plate keyboards, a confirm dialog requested off the UI thread, SwitchButton, GridPasswordView,
 * ViewMeasureUtil and SwipeMenuListView. Dialog tests find keys on the newest dialog by their text
 * through press, and slide builds touch gestures as down, move and up events. setUp gives each
 * test a fresh activity to host its views and dialogs.
 */
package com.velravan.goodparking.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velravan.goodparking.libraries.swipemenu.SwipeMenu;
import com.velravan.goodparking.libraries.swipemenu.SwipeMenuCreator;
import com.velravan.goodparking.libraries.swipemenu.SwipeMenuItem;
import com.velravan.goodparking.libraries.swipemenu.SwipeMenuListView;
import com.velravan.goodparking.util.ViewMeasureUtil;
import com.velravan.goodparking.view.passwordview.GridPasswordView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What the screens rely on in the app's own views and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Presses the key with exactly this text on the newest dialog. */
	private static void press(String key) {
		ArrayList<View> found = new ArrayList<View>();
		// This finds views whose text contains key, so the loop below still has to require an
		// exact match.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, key, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (key.equals(((TextView) view).getText().toString())) {
				view.performClick();
				return;
			}
		}
		// Failing here names the missing key, rather than surfacing later as a text mismatch.
		throw new AssertionError("no key " + key);
	}

	@Test
	public void plateKeyboardsFillTheCallersFieldAsTheScreensChainThem() {
		final EditText plate = new EditText(activity);
		// the plate screens' watcher: one character opens the letter keyboard, none the province one
		plate.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Mirrors the screens. After the province character the letter and digit keyboard
				// opens. When the field empties, that keyboard closes and the province keyboard
				// reopens.
				if (s.length() == 1) {
					SubsAlertDialog.intance().plateNumberInput(activity, s.toString(), plate);
				} else if (s.length() == 0) {
					SubsAlertDialog.intance().closeNumberDlg();
					SubsAlertDialog.intance().subShengInput(activity, plate);
				}
			}
		});
		SubsAlertDialog.intance().subShengInput(activity, plate);
		// Pressing a province fills the field, and the watcher above then opens the second
		// keyboard.
		press("浙");
		assertEquals("浙", plate.getText().toString());
		Dialog numbers = ShadowDialog.getLatestDialog();
		// Seven presses follow the province. The field stops at seven characters, so the final "6"
		// never lands.
		for (String key : new String[] { "A", "1", "2", "3", "4", "5", "6" }) {
			press(key);
		}
		assertEquals("a plate stops at seven characters", "浙A12345", plate.getText().toString());
		// Delete removes the last character.
		press(SubsAlertDialog.KEY_DELETE);
		assertEquals("浙A1234", plate.getText().toString());

		plate.setText("浙");
		// Deleting the only character empties the field. Through the watcher, that closes the
		// letter keyboard and reopens the province one.
		press(SubsAlertDialog.KEY_DELETE);
		assertEquals("", plate.getText().toString());
		assertTrue("the letter keyboard closed", !numbers.isShowing());
		press("沪");
		assertEquals("沪", plate.getText().toString());
	}

	@Test
	public void confirmDialogCalledOffTheUiThreadShowsOnIt() throws Exception {
		final boolean[] confirmed = { false };
		// ComfirmAlertDialog is called from a plain thread, and join waits for that thread. The
		// dialog exists only after the main looper is idled and runs what was posted.
		Thread bridge = new Thread(new Runnable() {
			public void run() {
				SubsAlertDialog.intance().ComfirmAlertDialog(activity, "取消订单", "确定要取消订单吗？", "", "",
						new SubsAlertDialog.ComfirmListener() {
							public void comfirm() {
								confirmed[0] = true;
							}

							public void cancel() {
							}
						});
			}
		});
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The empty button texts passed above still give this default positive label.
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// comfirm runs only once the click is followed by idling the main looper.
		assertTrue(confirmed[0]);
	}

	@Test
	public void switchButtonReportsATapButNotASetting() {
		SwitchButton sw = new SwitchButton(activity, null);
		final List<Boolean> heard = new ArrayList<Boolean>();
		sw.setOnChangeListener(new SwitchButton.OnChangeListener() {
			public void onChange(SwitchButton sb, boolean state) {
				heard.add(state);
			}
		});
		// Setting the state in code does not call the listener.
		sw.setmSwitchOn(true);
		assertTrue(heard.isEmpty());
		sw.performClick();
		sw.performClick();
		// Each tap flips the state and reports the new value, so starting from on it reports
		// false, then true.
		assertEquals("[false, true]", heard.toString());
	}

	@Test
	public void passwordGridFinishesOnceFullAndMayBeClearedThen() {
		final GridPasswordView grid = new GridPasswordView(activity, null);
		final List<String> finished = new ArrayList<String>();
		grid.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			public void onTextChanged(String psw) {
			}

			public void onInputFinish(String psw) {
				finished.add(psw);
				grid.clearPassword();
			}
		});
		EditText input = null;
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (grid.getChildAt(i) instanceof EditText) {
				input = (EditText) grid.getChildAt(i);
			}
		}
		// Five digits do not finish the grid. The cell at child 1 shows the mask symbol instead of
		// its digit.
		input.setText("12345");
		assertTrue(finished.isEmpty());
		assertEquals("●", ((TextView) grid.getChildAt(1)).getText().toString());
		// Seven digits finish the grid once, with only the first six. Clearing inside
		// onInputFinish leaves the password empty and the cells blank.
		input.setText("1234567");
		assertEquals("[123456]", finished.toString());
		assertEquals("", grid.getPassWord());
		assertEquals("", ((TextView) grid.getChildAt(1)).getText().toString());
	}

	@Test
	public void measuredHeightLeavesOutAHiddenChildAndItsMargins() {
		LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		// -2 is WRAP_CONTENT in both dimensions.
		LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(-2, -2);
		margins.topMargin = 30;
		TextView hidden = new TextView(activity);
		hidden.setVisibility(View.GONE);
		column.addView(hidden, margins);
		// A GONE child contributes neither its height nor its 30 px top margin.
		assertEquals(0, ViewMeasureUtil.measureViewHeight(column));
	}

	private static void slide(View list, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// All three events share down time t. The move ends at y 12, so the gesture is mostly
		// horizontal.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 12, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 12, 0));
	}

	@Test
	public void swipedRowStaysOpenAndItsButtonsReportRowAndIndex() {
		SwipeMenuListView list = new SwipeMenuListView(activity, null);
		list.setMenuCreator(new SwipeMenuCreator() {
			public void create(SwipeMenu menu) {
				for (String title : new String[] { "删除", "默认" }) {
					SwipeMenuItem item = new SwipeMenuItem(activity);
					item.setTitle(title);
					item.setWidth(90);
					menu.addMenuItem(item);
				}
			}
		});
		final List<String> clicks = new ArrayList<String>();
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				clicks.add(position + ":" + index);
			}
		});
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "浙A12345", "浙B54321" }));
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		ViewGroup row = (ViewGroup) list.getChildAt(0);

		// A 20 px slide is too short, so the row springs back closed.
		slide(list, 400, 380);
		assertEquals("a short slide springs back", 0, row.getScrollX());
		slide(list, 400, 200);
		// A 200 px slide opens the row to the full menu width: two items of 90 px each.
		assertEquals(180, row.getScrollX());
		// Clicking child 2 of the row reports position 0 and menu index 1, and then closes the
		// row.
		row.getChildAt(2).performClick();
		assertEquals("[0:1]", clicks.toString());
		assertEquals(0, row.getScrollX());

		// With swiping turned off, the same slide leaves the row closed.
		list.setIsSwipeMenu(false);
		slide(list, 400, 200);
		assertEquals(0, row.getScrollX());
	}
}
