/*
 * Opens the camera only when a surface, the camera permission and an unfinished scan all exist.
 * onResume, surfaceCreated and the permission result all call openCamera, and whichever comes last
 * starts the preview. Each frame goes to a single worker thread unless one is still being decoded,
 * and a found text returns to the UI thread. mDone, set by onDecoded and cancel, stops further
 * opening and decoding.
 */
package com.velravan.zxing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.activity.BaseActivity;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scans a QR code with the device's camera: the preview frames are decoded one at a time on a
 * worker thread until one holds a code. The text goes back as RESULT_OK with the Bundle extra
 * EXTRA_INFO whose KEY_MSG is the text; without a camera, without the camera permission, or on
 * back, the result is RESULT_CANCELED.
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/** The result's Bundle extra. */
	public static final String EXTRA_INFO = "com.velravan.zxing.info";
	/** The decoded text in the result's Bundle. */
	public static final String KEY_MSG = "msg";

	private static final int REQUEST_CAMERA = 1;

	private SurfaceHolder mHolder;
	private boolean mHasSurface;
	private Camera mCamera;
	private int mPreviewWidth, mPreviewHeight;
	private ExecutorService mDecoder;
	/** A frame is being decoded; the frames that arrive meanwhile are skipped. */
	private volatile boolean mDecoding;
	/** A code was read; nothing more is decoded. */
	private volatile boolean mDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		new HeaderBuilder(this).setTv_header("扫一扫").setIv_arrow(true).setLeftOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});

		// Returning here leaves mHolder unset and no surface callback registered, so openCamera
		// never gets a surface.
		if (Camera.getNumberOfCameras() < 1) {
			getToast("没有可用的相机，无法扫码").show();
			cancel();
			return;
		}
		mHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		mHolder.addCallback(this);
		if (!hasCameraPermission()) {
			// Until the answer arrives, openCamera returns early on the permission check;
			// onRequestPermissionsResult then opens the camera or cancels.
			requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
		}
	}

	private boolean hasCameraPermission() {
		// Runtime permissions exist only from API 23, and the short-circuit keeps
		// checkSelfPermission from being called below that level. For the same reason,
		// requestPermissions in onCreate is reached only on API 23 or later.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQUEST_CAMERA) {
			return;
		}
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			getToast("未获得相机权限，无法扫码").show();
			cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mDecoder == null) {
			mDecoder = Executors.newSingleThreadExecutor();
		}
		openCamera();
	}

	@Override
	protected void onPause() {
		closeCamera();
		if (mDecoder != null) {
			mDecoder.shutdownNow();
			mDecoder = null;
		}
		// Cleared so the first frame after a resume is not skipped because a decode was cut off
		// here.
		mDecoding = false;
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
		closeCamera();
	}

	/** Starts the preview once there is a surface, the permission and no camera open yet. */
	private void openCamera() {
		if (mCamera != null || !mHasSurface || mDone || isFinishing() || !hasCameraPermission()) {
			return;
		}
		try {
			// Camera.open() returns null when there is no back-facing camera, so the first camera
			// by index is tried next.
			mCamera = Camera.open();
			if (mCamera == null) {
				mCamera = Camera.open(0);
			}
			Camera.Parameters parameters = mCamera.getParameters();
			if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
					.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				mCamera.setParameters(parameters);
			}
			// Read back from the camera so the stored size is the one its frames actually have.
			Camera.Size size = mCamera.getParameters().getPreviewSize();
			mPreviewWidth = size.width;
			mPreviewHeight = size.height;
			// Rotates only what is shown; frames keep the sensor's width and height, which decode
			// reads as given.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(mHolder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			// Any failure in opening or configuring releases whatever was opened and ends the
			// screen as cancelled.
			closeCamera();
			getToast("无法打开相机，请检查相机权限").show();
			cancel();
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			try {
				// The callback is removed before stopping, so no frame arrives for a camera about
				// to be released.
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
			} catch (Exception e) {
				// the camera is released below either way
			}
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		final ExecutorService decoder = mDecoder;
		if (mDone || mDecoding || decoder == null || data == null) {
			return;
		}
		// Set before the task is queued, so the frames that follow are dropped until the worker
		// clears it.
		mDecoding = true;
		final byte[] frame = data;
		final int width = mPreviewWidth, height = mPreviewHeight;
		decoder.execute(new Runnable() {
			@Override
			public void run() {
				final String text = decode(frame, width, height);
				mDecoding = false;
				if (text != null) {
					// onDecoded touches the camera and finishes the screen, so it runs on the UI
					// thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onDecoded(text);
						}
					});
				}
			}
		});
	}

	/**
	 * The text of the QR code in a preview frame (NV21: its first width*height bytes are the
	 * luminance), or null when it holds none.
	 */
	public static String decode(byte[] yuv, int width, int height) {
		// NV21 holds width*height luminance bytes followed by half as many chroma bytes; a 640x480
		// frame must have at least 307200 bytes here.
		if (yuv == null || width <= 0 || height <= 0 || yuv.length < width * height) {
			return null;
		}
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height,
					false);
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			return result.getText();
		} catch (ReaderException e) {
			// A frame with no code and a frame with a damaged code both give null, so the worker
			// goes on with the next frame.
			return null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private void onDecoded(String text) {
		// Only the first decoded text counts; a result that arrives after cancel or finish is
		// dropped.
		if (mDone || isFinishing()) {
			return;
		}
		mDone = true;
		closeCamera();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_MSG, text);
		Intent data = new Intent();
		data.putExtra(EXTRA_INFO, bundle);
		setResult(RESULT_OK, data);
		finish();
	}

	private void cancel() {
		mDone = true;
		closeCamera();
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onBackPressed() {
		cancel();
	}
}
