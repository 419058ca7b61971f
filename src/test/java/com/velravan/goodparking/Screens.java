/*
 * Drives Robolectric screens the way a user would. drawer builds the map and opens its drawer, and
 * row finds a drawer entry by its label. next takes the intent the last click started and builds
 * the screen it names. save and text read what a screen shows, as a PNG file or as a view's
 * string.
 */
package com.velravan.goodparking;

import static com.velravan.goodparking.TestServer.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velravan.goodparking.activity.MapActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * What the tests do with screens: follow them as a user goes from one to the next, read them, and
 * write what one shows to target/screens/NAME.png (tests under @GraphicsMode NATIVE).
 */
public final class Screens {

	public static void save(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		// At least 1x1, because Bitmap.createBitmap rejects a zero width or height, as a view that
		// was never laid out would have.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		try {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/** The map with its drawer open, as the avatar in its title opens it. */
	public static MapActivity drawer() throws Exception {
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		map.findViewById(R.id.head).performClick();
		run(300);
		return map;
	}

	/** The row of the drawer, or of the wallet hub, with this label. */
	public static View row(Activity screen, String label) {
		ViewGroup rows = (ViewGroup) screen.findViewById(R.id.ll_usercenter_item);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (label.equals(text(row, R.id.tv_usercenter_center))) {
				return row;
			}
		}
		// An AssertionError fails the test and names the missing label in the report.
		throw new AssertionError("no row " + label);
	}

	/** The screen the drawer's row of this label opens from the map. */
	public static <T extends Activity> T fromDrawer(String label, Class<T> screen) throws Exception {
		MapActivity map = drawer();
		row(map, label).performClick();
		return next(map, screen);
	}

	/** The screen `from` started, as the given class. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity also removes the intent it returns, so each started screen can be
		// taken only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("a screen is started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building with the same intent hands its extras to the new screen.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The text of the view with this id in a screen or a row. */
	public static String text(Object in, int id) {
		// in must be an Activity or a View, and the id must name a TextView; otherwise a
		// ClassCastException follows.
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}
}
