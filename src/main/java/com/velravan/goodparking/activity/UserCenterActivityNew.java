/*
 * Shows the signed-in user's avatar, nickname, default plate and account, and lets the user change
 * the avatar. Tapping the head row opens a camera or gallery dialog. The result comes back through
 * onActivityResult to CropHelper.handleResult, which calls cropHandler, which calls submitAvator.
 * submitAvator resolves a local file path, uploads it, and on success shows the new picture and
 * stores the server path in AppData. mCropParams is shared by the click handler, which sets enable
 * and compress, and cropHandler, which reads compress. The nickname, plate and pay-password rows
 * open their own screens, and onResume re-reads nickname and plate on return.
 */
package com.velravan.goodparking.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velravan.goodparking.R;
import com.velravan.goodparking.UserCenterBuilder;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.response.UploadFileRes;
import com.velravan.goodparking.statistics.StatisticsUpload;
import com.velravan.goodparking.util.DensityUtil;
import com.velravan.goodparking.util.ToastUtils;
import com.velravan.goodparking.view.CircleImageView;
import com.velravan.goodparking.view.DialogButtom;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import org.crop.library.BitmapUtil;
import org.crop.library.CropHandler;
import org.crop.library.CropHelper;
import org.crop.library.CropParams;

/**
 * 个人中心
 */
public class UserCenterActivityNew extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_head, ll_nickname, ll_plate, ll_pay_password;
    private CircleImageView iv_head;
    private TextView tv_nickname, tv_plate, tv_phone;
    private CropParams mCropParams;
    /**
     * Local file path of the photo being uploaded. It is reset at the start of each submit and
     * cleared again after a successful upload.
     */
    String avatarPath;

    /**
     * CropHelper.handleResult reports crop outcomes through these callbacks. getCropParams hands
     * it the same mCropParams that the click handler configured.
     */
    private CropHandler cropHandler = new CropHandler() {

        @Override
        public CropParams getCropParams() {
            return mCropParams;
        }

        @Override
        public void onPhotoCropped(Uri uri) {
            // Only one of the two callbacks uploads. When compression is on, onCompressed does it,
            // so the same photo is not submitted twice. Both dialog choices set compress to false,
            // so uploads currently start here.
            if (!mCropParams.compress) {
                submitAvator(uri);
            }
        }

        @Override
        public void onCompressed(Uri uri) {
            // crop success and compress success
            submitAvator(uri);
        }

        @Override
        public void onCancel() {
            // nothing
        }

        @Override
        public void onFailed(String message) {
            // crop failed
        }

        @Override
        public void handleIntent(Intent intent, int requestCode) {
            // Lets the crop library launch its follow-up intents from this activity, so their
            // results also arrive in onActivityResult and go back through handleResult.
            startActivityForResult(intent, requestCode);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_new);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 昵称
        String nickName = AppData.getNickname().trim();
        if (!TextUtils.isEmpty(nickName)) {
            tv_nickname.setText(nickName);
        } else {
            tv_nickname.setText("未设置昵称");
        }

        // 车牌号
        String plate = AppData.getBindPlateNoDefault();
        // An empty plate leaves the label with whatever text it already has.
        if (!TextUtils.isEmpty(plate)) {
            tv_plate.setText(plate);
        }

    }

    public void initView() {

        displayBackTitleBar("个人信息");
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        ll_nickname = (LinearLayout) findViewById(R.id.ll_nickname);
        ll_plate = (LinearLayout) findViewById(R.id.ll_plate);
        ll_pay_password = (LinearLayout) findViewById(R.id.ll_pay_password);

        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_plate = (TextView) findViewById(R.id.tv_plate);
        tv_phone = (TextView) findViewById(R.id.tv_phone);

        // Created once here, before any click can reach cropHandler.getCropParams.
        mCropParams = new CropParams(this);
        iv_head.setBorderWidth(DensityUtil.dip2px(this, 3.0f));
        iv_head.setBorderColor(Color.WHITE);
        ll_head.setOnClickListener(this);
        ll_nickname.setOnClickListener(this);
        ll_plate.setOnClickListener(this);
        ll_pay_password.setOnClickListener(this);

        String userAccount = AppData.getUserAccount().trim();

        // The portrait is loaded only here. After an upload, submitAvator sets the image directly,
        // and the stored path is used the next time the screen is created.
        if (!TextUtils.isEmpty(AppData.getUserPortrait())) {
            Picasso.with(this)
                    .load(AppData.getUserPortrait())
                    .placeholder(R.drawable.pic_user_default)
                    .into(iv_head);
        }

        if (!TextUtils.isEmpty(userAccount)) {
            tv_phone.setText(userAccount);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_head:
                // 个人头像页面埋点 1000
                String clickTime = String.valueOf(System.currentTimeMillis() / 1000);
                StatisticsUpload.addPath("", "1000", clickTime, "");

                // Renewed before each dialog, so every pick starts from fresh crop parameters.
                mCropParams.refreshUri();
                DialogButtom.alertDialogButtom(UserCenterActivityNew.this, new DialogButtom.DataListener() {

                    @Override
                    public void confirm(int position) {
                        // Position 1 starts the camera with request code 128, and position 2
                        // starts the gallery with 127. Any other position does nothing.
                        if (position == 1) {// 拍照
                            mCropParams.enable = true;
                            mCropParams.compress = false;
                            Intent intent = CropHelper.buildCameraIntent(mCropParams);
                            startActivityForResult(intent, 128);
                        } else if (position == 2) {// 图库
                            mCropParams.enable = true;
                            mCropParams.compress = false;
                            Intent intent = CropHelper.buildGalleryIntent(mCropParams);
                            startActivityForResult(intent, 127);
                        }
                    }
                });


                break;
            case R.id.ll_nickname:// 昵称
                startActivity(new Intent(this, NickNameActivity.class));
                break;
            case R.id.ll_plate:// 车牌
                startActivity(MyPlateNoActivity.createIntent(this));
                break;
            case R.id.ll_pay_password:

                Intent intent = new Intent(this, WalletPayPasswordActivity.class);
                // "0" sends code 1 to the pay-password screen. Any other stored value sends code
                // 2.
                if (AppData.getIsExistPayPassWord().equals("0")) {
                    intent.putExtra("code", 1);
                } else {
                    intent.putExtra("code", 2);
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // 提交修改头像
    private void submitAvator(final Uri uri) {
        // A null uri does nothing: no progress dialog and no request.
        if (uri != null) {
            // The path of an earlier pick, kept when its upload failed, is not this photo's.
            avatarPath = null;
            if (uri.toString().startsWith("content://")) {
                avatarPath = getRealFilePath(this, uri);
            }
            if (TextUtils.isEmpty(avatarPath)) {
                try {
                    URI fileUri = new URI(uri.toString());
                    File file = new File(fileUri);
                    avatarPath = file.getAbsolutePath();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

            showProgressDialog(null, "请稍等");

            // The callback gets only a code and message. The upload result itself is read
            // afterwards from DataService.instance().uploadFileRes.
            DataService.instance().uploadFile("", AppData.getLoginUserId(), 1, avatarPath, new DataService.IResult() {
                @Override
                public void onResult(int errorCode, String errorMsg) {
                    dismissProgressDialog();
                    // Success needs both code 200 and a non-empty filepath. A 200 without a
                    // filepath shows nothing. The preview is decoded from the local uri, while the
                    // server filepath is what gets saved.
                    if (errorCode == 200) {
                        UploadFileRes fileRes = DataService.instance().uploadFileRes;
                        if (fileRes != null && !TextUtils.isEmpty(fileRes.filepath)) {
                            ToastUtils.show("头像修改成功");
                            avatarPath = null;
                            iv_head.setImageBitmap(BitmapUtil.decodeUriAsBitmap(UserCenterActivityNew.this, uri));
                            AppData.setUserPortrait(fileRes.filepath);
                        }
                    } else {
                        ToastUtils.show(errorMsg);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, and CropHelper decides which request codes belong to it.
        CropHelper.handleResult(cropHandler, requestCode, resultCode, data);
    }


    /**
     * 获取选择文件的绝对路径
     */
    public String getRealFilePath(final Context context, final Uri contentUri) {
        // Returns null when the uri is null or the query returns no rows.
        String res = null;

        if (contentUri != null) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                res = cursor.getString(column_index);
            }
            cursor.close();
        }

        return res;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        UserCenterBuilder.getInstance().setData();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the crop library's cache directory when the activity is destroyed.
        CropHelper.clearCacheDir();
    }


}
