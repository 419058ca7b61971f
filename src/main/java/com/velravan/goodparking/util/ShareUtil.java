/*
 * Wraps the social share SDK behind a single app-wide instance. openSingleShare stores the share
 * content and context in fields and fills empty values with app defaults. It then calls share,
 * which builds a request for one platform from those fields. openShare only opens the platform
 * board; a tap on it goes to the registered OnShareListener. SDK callbacks report to that listener
 * when one is set and otherwise show a toast, and because all of this state is shared, values left
 * by one caller are seen by the next.
 */
package com.velravan.goodparking.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.velravan.goodparking.R;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.Map;

/**
 *根据需求改变参数，SHARE_MEDIA
 */
public class ShareUtil {
    /**
     * The holder class is initialised on the first call to getInstance, which gives one lazily
     * created instance without explicit locking.
     */
    private static class ShareUtilHolder {
        private static ShareUtil instance = new ShareUtil();
    }

    private ShareUtil() {

    }

    public static ShareUtil getInstance() {
        return ShareUtilHolder.instance;
    }

    /**
     * Created from the context of the first openSingleShare call that finds it null, then reused.
     */
    public static UMShareAPI mShareAPI = null;
    /**
     * Kept by the singleton until it is replaced. When null, results fall back to toasts and board
     * taps are dropped.
     */
    private OnShareListener listener;

    //初始化上下文
    private Context context = null;

    //初始化标题title
    private String title = null;

    //初始化分享的内容
    private String text = null;

    //初始化分享后返回的url
    private String targetUrl = null;

    //初始化分享图片
    private UMImage image = null;

    /**
     * Platforms offered, in display order, on the board that openShare opens.
     */
    private final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] {SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.QQ, SHARE_MEDIA.SINA
    };

    /**
     * Only forwards the tapped platform; with no listener set, a tap on the board does nothing.
     */
    private ShareBoardlistener myShareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if(listener != null) {
                listener.onShareClick(share_media);
            }
        }
    };

    /**
     * On success the listener's onAuth replaces the toast. Errors and cancels always show a toast,
     * whether or not a listener is set.
     */
    private UMAuthListener mAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if(listener != null) {
                listener.onAuth(platform);
            } else {
                Toast.makeText(context, "授权成功", Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(context, "授权取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The listener receives "200" for success and "100" for both error and cancel, so the status
     * alone does not tell those two apart.
     */
    private UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if(listener != null) {
                listener.onShareResult(platform,"200");
            } else {
                Toast.makeText(context,"分享成功",Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if(listener != null) {
                listener.onShareResult(platform, "100");
            } else {
                Toast.makeText(context,"分享失败",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if(listener != null) {
                listener.onShareResult(platform, "100");
            } else {
                Toast.makeText(context,"分享取消",Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException. Only the
     * context field changes here; title, text, url and image stay as the last openSingleShare left
     * them.
     */
    public void openShare(Context context) {
        this.context = context;
        new ShareAction((Activity) context).setDisplayList( displaylist )
                .setShareboardclickCallback(myShareBoardlistener)
                .open();

    }

    /***
     * 单个平台分享
     * @param context 上下文
     * @param media 分享的平台
     * @param title 分享的标题
     * @param text 分享的内容
     * @param targetUrl 分享后返回的url
     * @param image 分享的图片
     */
    public void openSingleShare(
            Context context,
            SHARE_MEDIA media,
            String title,
            String text,
            String targetUrl,
            UMImage image
    ) {
        this.context = context;
        this.title = title;
        this.text = text;
        this.targetUrl = targetUrl;
        this.image = image;

        // An empty title or text falls back to the app name, an empty url to a fixed default
        // address, and a null image to the launcher icon, so the share that follows has no empty
        // field.
        if (TextUtils.isEmpty(title)) {
            this.title = context.getResources().getString(R.string.app_name);
        }
        if (TextUtils.isEmpty(text)) {
            this.text = context.getResources().getString(R.string.app_name);
        }
        if (TextUtils.isEmpty(targetUrl)) {
            this.targetUrl = "http://parking-share.example/";
        }
        if (image == null) {
            this.image = new UMImage(context, R.drawable.ic_launcher);
        }

        if (mShareAPI == null) {
            mShareAPI = UMShareAPI.get( context );
        }

        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("请稍候...");  //设置提示文本
        // Config.dialog is a static setting, so each call replaces the dialog left by the previous
        // one.
        Config.dialog = dialog;
        share(media);

    }

    /***
     * 功能：
     *  第三方分享
     * @param share 分享的平台
     */
    public void share(SHARE_MEDIA share) {
        // This request sets no title or target url, so the url is joined straight onto the text
        // with no separator: text "abc" and url "u/" become "abcu/". When share is called
        // directly, it reads whatever fields the last openSingleShare set.
        if (share.equals(SHARE_MEDIA.SINA)) {  // 新浪微博
            new ShareAction((Activity)context)
                    .setPlatform(SHARE_MEDIA.SINA)
                    .withText( text + targetUrl )
                    .withMedia(image)
                    .setCallback(mShareListener)
                    .share();
        } else {
            new ShareAction((Activity)context)
                    .setPlatform(share)
                    .withTitle(title)
                    .withText(text)
                    .withTargetUrl(targetUrl)
                    .withMedia(image)
                    .setCallback(mShareListener)
                    .share();
        }
    }

    public void setOnShareListener(OnShareListener listener){
        this.listener=listener;
    }

    public interface OnShareListener{
        void onAuth(SHARE_MEDIA media);
        void onShareClick(SHARE_MEDIA share_media);
        void onShareResult(SHARE_MEDIA media,String status);
    }
}
