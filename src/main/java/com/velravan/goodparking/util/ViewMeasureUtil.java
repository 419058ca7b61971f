/*
 * Works out view heights without a layout pass, and sizes views as fractions of the screen.
 * measureViewHeight recurses through LinearLayouts and ListView adapter rows and measures any
 * other view directly. The setters read the display size through WindowManager and write into the
 * view's existing layout params, so each target view must already have them.
 * setLinearLayoutMaxViewHeight combines both steps: it caps a layout's height only when its
 * measured content reaches the chosen share of the screen.
 */
package com.velravan.goodparking.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewMeasureUtil {

    /**
     * GONE views add 0, margins included. A vertical layout adds each child plus its vertical
     * margins, and a horizontal layout takes the tallest child with margins. Children are cast to
     * LinearLayout.LayoutParams.
     */
    public static int measureViewHeight(View v) {
        if (v == null || v.getVisibility() == View.GONE) {
            return 0;
        }

        int height = 0;
        if (v instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) v;
            if (layout.getOrientation() == LinearLayout.VERTICAL) {
                height = 0;
                for (int i = 0; i < layout.getChildCount(); i++) {
                    View view = layout.getChildAt(i);
                    if (view.getVisibility() == View.GONE) {
                        continue;
                    }
                    height += measureViewHeight(view);
                    LinearLayout.LayoutParams mlp= (LinearLayout.LayoutParams) view.getLayoutParams();
                    height += mlp.topMargin + mlp.bottomMargin;
                }
            } else {
                height = 0;
                for (int i = 0; i < layout.getChildCount(); i++) {
                    View view = layout.getChildAt(i);
                    if (view.getVisibility() == View.GONE) {
                        continue;
                    }
                    LinearLayout.LayoutParams mlp= (LinearLayout.LayoutParams) view.getLayoutParams();
                    height = Math.max(height, measureViewHeight(view) + mlp.topMargin + mlp.bottomMargin);
                }
            }
        } else if (v instanceof ListView) {
            ListView listView = (ListView) v;
            ListAdapter adapter = listView.getAdapter();
            if (adapter != null) {
                height = 0;
                for (int i = 0; i < adapter.getCount(); i++) {
                    // Each row is built fresh with no recycled view, and divider heights are not
                    // added.
                    View view = adapter.getView(i, null, listView);
                    height += measureViewHeight(view);
                }
            }
        } else {
            // Spec 0 on both sides means UNSPECIFIED with size 0, so the view takes its natural
            // height; -2 is returned if measuring throws.
            height = -2;
            try {
                v.measure(0, 0);
                height = v.getMeasuredHeight();
            } catch (Exception e) {
            }
        }
        return height;
    }

    public static void setListViewHeight(ListView livew,float hp){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)livew.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams lp=livew.getLayoutParams();
        // hp is a fraction of the screen height in pixels, e.g. 0.5 on a 1920-pixel-tall screen
        // gives 960.
        lp.height=(int) (dm.heightPixels*hp);
        livew.setLayoutParams(lp);
    }
    public static void setLinearLayoutViewHeight(LinearLayout layout,float wp,float hp){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)layout.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams lp=layout.getLayoutParams();
        lp.height=(int) (dm.heightPixels*hp);
        // Both sides are always set, wp and hp being fractions of the screen width and height.
        lp.width=(int) (dm.widthPixels*wp);
        layout.setLayoutParams(lp);
    }

    public static void setLinearLayoutMaxViewHeight(LinearLayout layout,float valueW,float valueH){
        int height = measureViewHeight(layout);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)layout.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // A layout shorter than the cap keeps its height: on a 2000-pixel screen with valueH 0.6
        // the cap is 1200, so content of 900 is left alone while content of 1500 is set to 1200.
        if(height < dm.heightPixels*valueH){
            valueH = 0;
        }
        ViewGroup.LayoutParams lp=layout.getLayoutParams();
        // A valueH or valueW of zero or less leaves that side unchanged.
        if (valueH > 0) {
            lp.height=(int) (dm.heightPixels*valueH);
        }
        if (valueW > 0) {
            lp.width=(int) (dm.widthPixels*valueW);
        }
        layout.setLayoutParams(lp);
    }

    public static int getStatusBarHeight(Context context){
		int result = 0;
		// Looks up the platform's status_bar_height dimension; 0 is returned when it is not
		// defined.
		int resourceId = context.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = context.getResources()
					.getDimensionPixelSize(resourceId);
		}
		return result;
	}
    
	public static void measureHeight(View v) {
		// Both specs are UNSPECIFIED, so the view reports its natural size with no limit from a
		// parent.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// Nothing is returned; the result is only stored in the view's measured size, read through
		// getMeasuredHeight().
		v.measure(w, h);
	}
}
