/*
 * A screen for filing a plate complaint with a photo. It shows the plate from the intent in a
 * read-only row and an empty numeric row. The user takes or picks an image through the crop
 * library, which shows the image and stores its file path for submit to upload. Control flows from
 * onClick to the DialogButtom choice, then startActivityForResult, then onActivityResult, then
 * CropHelper.handleResult, then the CropHandlerImp callbacks. The crop cache is cleared in
 * onDestroy.
 */
package com.velravan.goodparking.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.response.UploadFileRes;
import com.velravan.goodparking.util.LogUtil;
import com.velravan.goodparking.util.ToastUtils;
import com.velravan.goodparking.util.ZqViewUtils;
import com.velravan.goodparking.view.DialogButtom;

import org.crop.library.BitmapUtil;
import org.crop.library.CropFileUtils;
import org.crop.library.CropHandler;
import org.crop.library.CropHelper;
import org.crop.library.CropParams;

public class AnomalousComplainAct extends BaseActivity implements View.OnClickListener {

	private View vPlate;
	/**
	 * Taken from the intent extras in onCreate. plateColor falls back to 0 when absent.
	 */
	private String plateNo;
	private int plateColor;
	private View vDriving;
	private ImageButton btnUpload;
	private Button btnSubmit;
	private TextView txUpload;
	private ImageView imgDriving;

	/**
	 * The extra keys must match the ones onCreate reads.
	 */
	public static Intent createIntent(Context ctx, String plateNo, int plateColor) {
		Intent it = new Intent(ctx, AnomalousComplainAct.class);
		it.putExtra("plateNo", plateNo);
		it.putExtra("plateColor", plateColor);
		return it;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anomalouscomplain);
		displayBackTitleBar(getString(R.string.title_anomalousComplain));
		ZqViewUtils.autoFindViews(this);

		Intent it = getIntent();
		plateNo = it.getStringExtra("plateNo");
		plateColor = it.getIntExtra("plateColor", 0);
		setItemContent(vPlate, R.string.addPlate_plateno, plateNo);
		setItemContent(vDriving, R.string.addPlate_drivingno, "");
		btnUpload.setOnClickListener(this);
		imgDriving.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);

		// Both must exist before any click or activity result arrives, since onClick and
		// onActivityResult use them.
		mCropParams = new CropParams(this);
		cropHandlerImp = new CropHandlerImp();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The crop library gets the result first so its handler callbacks can update the preview
		// and filePath.
		CropHelper.handleResult(cropHandlerImp, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CropHelper.clearCacheDir();
	}

	/**
	 * Each row layout holds an itemType label and an itemContent field. The plate row gets
	 * TYPE_NULL so it takes no typing, and any other tag gets a number input.
	 */
	private void setItemContent(View v, int tag, String content) {
		TextView itemType = (TextView) v.findViewById(R.id.itemType);
		itemType.setText(tag);
		EditText itemContent = (EditText) v.findViewById(R.id.itemContent);
		if (tag == R.string.addPlate_plateno) {
			itemContent.setInputType(InputType.TYPE_NULL);
		} else {
			itemContent.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		itemContent.setText(content);
	}

	/**
	 * true shows the upload button and hint and hides the image. false, used once an image
	 * arrives, does the reverse.
	 */
	private void toggleUploadBtn(boolean visible) {
		if (visible) {
			btnUpload.setVisibility(View.VISIBLE);
			txUpload.setVisibility(View.VISIBLE);
			imgDriving.setVisibility(View.GONE);
		} else {
			btnUpload.setVisibility(View.GONE);
			txUpload.setVisibility(View.GONE);
			imgDriving.setVisibility(View.VISIBLE);
		}
	}

	private CropParams mCropParams;
	private CropHandlerImp cropHandlerImp;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnUpload:
		case R.id.imgDriving:
			// The params are refreshed on every click, before either branch sets enable and
			// compress.
			mCropParams.refreshUri();
			DialogButtom.alertDialogButtom(this, new DialogButtom.DataListener() {

				@Override
				public void confirm(int code) {
					// Both choices set compress to false, so the result lands in onPhotoCropped,
					// whose check passes, rather than in onCompressed.
					if (code == DialogButtom.CAMERA) { // 拍照上传
						mCropParams.enable = true;
						mCropParams.compress = false; // 不压缩图片
						Intent intent = CropHelper.buildCameraIntent(mCropParams);
						startActivityForResult(intent, 128);
					} else if (code == DialogButtom.GALLERY) { // 相册选取
						mCropParams.enable = true;
						mCropParams.compress = false; // 不压缩图片
						Intent intent = CropHelper.buildGalleryIntent(mCropParams);
						startActivityForResult(intent, 127);
					}
				}
			});
			break;
		case R.id.btnSubmit:
			submit();
			break;
		}
	}

	/**
	 * Stays null until a crop callback sets it. submit refuses to upload while it is empty.
	 */
	private String filePath;

	private class CropHandlerImp implements CropHandler {

		@Override
		public void onPhotoCropped(Uri uri) {
			// Only acts when compress is false, which onClick always sets for the picks it starts.
			if (!mCropParams.compress) {
				imgDriving.setImageBitmap(BitmapUtil.decodeUriAsBitmap(AnomalousComplainAct.this, uri));
				toggleUploadBtn(false);
				filePath = CropFileUtils.getPath(AnomalousComplainAct.this, uri);
			}
		}

		@Override
		public void onCompressed(Uri uri) {
			imgDriving.setImageBitmap(BitmapUtil.decodeUriAsBitmap(AnomalousComplainAct.this, uri));
			toggleUploadBtn(false);
			filePath = CropFileUtils.getPath(AnomalousComplainAct.this, uri);
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onFailed(String message) {
		}

		/**
		 * Lets the library start its follow-up activities from this screen, so their results come
		 * back through onActivityResult.
		 */
		@Override
		public void handleIntent(Intent intent, int requestCode) {
			startActivityForResult(intent, requestCode);
		}

		@Override
		public CropParams getCropParams() {
			return mCropParams;
		}
	}

	/**
	 * An empty filePath only shows a toast. Otherwise the file is uploaded as type 2, and on 200
	 * the shared DataService.uploadFileRes is read and logged; any other code shows its message.
	 */
	private void submit() {
		if (TextUtils.isEmpty(filePath)) {
			ToastUtils.show("请选择图片");
		} else {
			LogUtil.logD(AnomalousComplainAct.class.getSimpleName(), filePath);
			DataService.instance().uploadFile("", AppData.getLoginUserId(), 2/* 类型（证照类别） */, filePath,
					new DataService.IResult() {
						@Override
						public void onResult(int errorCode, String errorMsg) {
							if (errorCode == 200) {
								UploadFileRes fileRes = DataService.instance().uploadFileRes;
								LogUtil.logD(AnomalousComplainAct.class.getSimpleName(), fileRes.toString());
							} else {
								ToastUtils.show(errorMsg);
							}
						}
					});
		}

	}
}
