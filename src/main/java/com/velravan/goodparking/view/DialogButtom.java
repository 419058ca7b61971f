/*
 * Both dialogs are built with AlertDialog and report back through one-method listeners.
 */
package com.velravan.goodparking.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.velravan.goodparking.R;

/**
 * Dialogs at the bottom of a screen: the photo source chooser, and the picture of the day's
 * activity.
 */
public class DialogButtom {
	public static final int CAMERA = 1;
	public static final int GALLERY = 2;

	/** Asks where a photo comes from: the listener gets CAMERA or GALLERY; 取消 gives nothing. */
	public static void alertDialogButtom(Context context, final DataListener listener) {
		String[] sources = { context.getString(R.string.photo_chooseCamera),
				context.getString(R.string.photo_chooseGrallery) };
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.photo_alertTitle)
				.setItems(sources, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the camera entry and item 1 is the gallery entry, in the order
						// of sources.
						listener.confirm(which == 0 ? CAMERA : GALLERY);
					}
				}).setNegativeButton(R.string.photo_cancelName, null).create();
		// The gravity is set before show so the dialog opens at the bottom.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/** Shows the activity's picture; a tap on it closes the dialog and calls toCheckInfo. */
	public static void actionInfoDialog(Context context, String imageUrl, final ViewTouchListener listener) {
		ImageView picture = new ImageView(context);
		picture.setAdjustViewBounds(true);
		if (!TextUtils.isEmpty(imageUrl)) {
			// Picasso loads the image asynchronously. A null or empty URL leaves the picture
			// blank.
			Picasso.with(context).load(imageUrl).into(picture);
		}
		final AlertDialog dialog = new AlertDialog.Builder(context).setView(picture)
				.setNegativeButton("关闭", null).show();
		// The listener is attached after show because it needs the dialog that show returns in
		// order to dismiss it.
		picture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				listener.toCheckInfo();
			}
		});
	}

	public interface DataListener {
		void confirm(int code);
	}

	public interface ViewTouchListener {
		void toCheckInfo();
	}
}
