/*
 * It binds View fields by reflection, matching each field name to a resource id of the same name.
 */
package com.velravan.goodparking.util;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

public class ZqViewUtils {

	/**
	 * Sets each View field the activity's class declares to the view whose id has the field's name.
	 * Runs after setContentView; a field with no such id is left as it is.
	 */
	public static void autoFindViews(Activity activity) {
		// getDeclaredFields covers only the activity's own class, so View fields declared in a
		// superclass are not bound.
		for (Field field : activity.getClass().getDeclaredFields()) {
			if (!View.class.isAssignableFrom(field.getType())) {
				continue;
			}
			int id = activity.getResources().getIdentifier(field.getName(), "id", activity.getPackageName());
			// getIdentifier returns 0 when there is no such id, and that field is skipped.
			View view = id == 0 ? null : activity.findViewById(id);
			if (view != null) {
				try {
					field.setAccessible(true);
					// setAccessible lets private fields be set. The view must be of the field's
					// type, or set throws IllegalArgumentException.
					field.set(activity, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(field.getName(), e);
				}
			}
		}
	}
}
