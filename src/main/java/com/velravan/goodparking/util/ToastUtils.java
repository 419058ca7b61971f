/*
 * Shows short toasts on the main thread: show() calls showtoast directly when the calling thread
 * id matches App's main-thread id, and otherwise posts it to App's main-thread handler. One static
 * toast is kept, and each new message cancels the previous one, so only the latest is visible.
 */
package com.velravan.goodparking.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.velravan.goodparking.App;

public class ToastUtils {

    private static Toast toast;

    public static Handler getHandler(){
        return App.instance().getMainThreadHandler();
    }

    public static boolean post(Runnable runnable){
        return getHandler().post(runnable);
    }

    public static long getMainThreadId(){
        return App.getMainThreadId();
    }

    public static boolean isRunInMainThread(){
        int tid = android.os.Process.myTid();
        // Process.myTid() gives the calling thread's id, compared here with the id App holds for
        // the main thread.
        if(tid == getMainThreadId()){
            return true;
        }
        return false;
    }

    /**
     * 使用指定的Context弹出Toast
     */
    public static void show(Context context, String msg) {
        if (isRunInMainThread()) {
            showtoast(context, msg);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    showtoast(context, msg);
                }
            });
        }

    }

    /**
     * 使用Application的Context弹出Toast
     */
    public static void show(String msg) {
        if (isRunInMainThread()) {
            showtoast(App.instance(), msg);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    showtoast(App.instance(), msg);
                }
            });
        }
    }

    /**
     * 弹出Toast
     */
    @SuppressLint("NewApi")
	public static void showtoast(Context context, String msg) {
        // Cancelling the old toast before making a new one replaces the message at once instead of
        // queuing it behind the previous one.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }
        // A text toast has no view of its own where the system draws it.
        View view = toast.getView();
        if (view != null) {
            view.setFitsSystemWindows(false);
            toast.setView(view);
        }
        toast.show();
    }

}
