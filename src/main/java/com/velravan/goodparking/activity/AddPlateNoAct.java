/*
 * A screen for adding a car plate. The user types the plate through keyboards shown by
 * SubsAlertDialog, picks a plate type from a popup list and binds the plate through DataService.
 * The text watcher and the plate field's click handler choose which keyboard to open from the
 * trimmed text length. Plate types come from resource strings of the form "name:type", and the
 * selected type is kept in plateType. On a 200 result, AppData receives a response listing only
 * the new plate and the screen finishes.
 */
package com.velravan.goodparking.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.data.PlateNo;
import com.velravan.goodparking.protocol.response.GetPlateNoRes;
import com.velravan.goodparking.util.LogUtil;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.ToastUtils;
import com.velravan.goodparking.util.ZqViewUtils;
import com.velravan.goodparking.view.SpinerPopAdapter;
import com.velravan.goodparking.view.SpinerPopWindow;
import com.velravan.goodparking.view.SubsAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class AddPlateNoAct extends BaseActivity implements View.OnClickListener {

	private final static String TAG = AddPlateNoAct.class.getCanonicalName();
	private Context context;

	// Views below are bound by field name in ZqViewUtils.autoFindViews
	private EditText etPlate;
	private Button btnBind;
	private TextView tvXieyiTip;

	private SpinerPopWindow spinnerPop;
	private TextView txSpnnier;
	/**
	 * Numeric part after the colon of the chosen plate type. It starts from the first array entry
	 * and is sent as the plate's plateColor.
	 */
	private int plateType;

	/**
	 * Read from the intent in onCreate. When true, the plate is bound with isDefault = 1,
	 * otherwise 0.
	 */
	private boolean isFrist = false;

	/**
	 * Callers should use this factory so the extra is stored under the same "isFrist" key that
	 * onCreate reads.
	 */
	public static Intent createIntent(Context ctx, boolean isFrist) {
		Intent it = new Intent(ctx, AddPlateNoAct.class);
		it.putExtra("isFrist", isFrist);
		return it;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.activity_add_plateno);
		displayBackTitleBar(getString(R.string.title_bindingPlate));

		// Must run before the listener setup below, because it fills etPlate, btnBind and the
		// other view fields.
		ZqViewUtils.autoFindViews(this);
		isFrist = getIntent().getBooleanExtra("isFrist", false);

		etPlate.setOnClickListener(this);
		etPlate.addTextChangedListener(txWatcher);
		// Hides any system keyboard so the plate is entered only through the SubsAlertDialog
		// keyboards.
		hideInputMethod();
		SubsAlertDialog.intance().hideSoftInputMethod(this, etPlate);
		txSpnnier.setOnClickListener(this);
		btnBind.setOnClickListener(this);
		tvXieyiTip.setText(Html.fromHtml(getString(R.string.addPlate_tvxieyitip)));
		tvXieyiTip.setOnClickListener(this);

		// each item is "name:type"
		String[] plateTypes = getResources().getStringArray(R.array.plateTypeArr);
		// Example: an item "X:3" shows "X" and sets plateType from "3". The array must not be
		// empty, and every item needs a ':', since indexOf gives -1 otherwise and substring(0, -1)
		// throws.
		txSpnnier.setText(plateTypes[0].substring(0, plateTypes[0].indexOf(':')));
		plateType = StringUtils.toInt(plateTypes[0].substring(plateTypes[0].indexOf(':') + 1, plateTypes[0].length()), 0);
		SpinerPopAdapter<String> adapter = new SpinerPopAdapter<String>(this) {
			@Override
			public void initView(TextView itemView, String itemContent) {
				// Each row shows the name and gets a tag drawable chosen by type. Types 1 and 2
				// share the yellow drawable, and types outside 0 to 3 get no drawable.
				itemView.setText(itemContent.substring(0, itemContent.indexOf(':')));
				itemView.setCompoundDrawablePadding(30);
				int type = StringUtils.toInt(itemContent.substring(itemContent.indexOf(':') + 1, itemContent.length()), 0);
				switch (type) {
				case 0:// 蓝牌
					itemView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_blue_plate_tag, 0, 0, 0);
					break;
				case 1:// 黄牌
					itemView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_yellow_plate_tag, 0, 0, 0);
					break;
				case 2:// 底盘黄
					itemView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_yellow_plate_tag, 0, 0, 0);
					break;
				case 3:// 黑牌
					itemView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_plate_tag, 0, 0, 0);
					break;
				}
			}
		};
		adapter.refreshData(Arrays.asList(plateTypes), 0);
		spinnerPop = new SpinerPopWindow(this);
		spinnerPop.setAdatper(adapter);
		// After onCreate, this is the only place that changes plateType and the shown type name.
		spinnerPop.setItemListener(new SpinerPopAdapter.IOnItemSelectListener() {
			@Override
			public void onItemClick(SpinerPopAdapter adapter, int pos) {
				String content = (String) adapter.getItem(pos);
				txSpnnier.setText(content.substring(0, content.indexOf(':')));
				plateType = StringUtils.toInt(content.substring(content.indexOf(':') + 1, content.length()), 0);
				LogUtil.logD(TAG, content + " plateType=" + plateType);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// With more than one character already entered, the cursor moves to the end and
		// plateNumberInput opens with the current text. Otherwise the subShengInput keyboard
		// opens.
		case R.id.etPlate:
			String plateNo = etPlate.getText().toString().trim();
			if (plateNo.length() > 1) {
				etPlate.setSelection(plateNo.length());
				SubsAlertDialog.intance().plateNumberInput(this, plateNo, etPlate);
			} else {
				SubsAlertDialog.intance().subShengInput(this, etPlate);
			}
			break;
		case R.id.txSpnnier:
			spinnerPop.showSpinnerWindow(txSpnnier);
			break;
		case R.id.btnBind:
			userBindPlateNo();
			break;
		default:
			break;
		}
	}

	/**
	 * Validates the untrimmed text with isNormalPlateNo, builds the PlateNo with default flag and
	 * colour, shows a progress dialog, and binds through DataService. The callback always
	 * dismisses the dialog.
	 */
	protected void userBindPlateNo() {
		String plateNo = etPlate.getText().toString();
		if (!StringUtils.isNormalPlateNo(plateNo)) {
			ToastUtils.show(this, "请填写一个车牌号！");
			return;
		}
		final PlateNo plate = new PlateNo(plateNo);
		plate.isDefault = isFrist ? 1 : 0;
		plate.plateColor = plateType;
		showProgressDialog(null, "正在保存车牌，请稍等");
		DataService.instance().userBindPlateNoList3(AppData.getLoginUserId(), AppData.getLoginKey(), 1, plate,
				new DataService.IResult() {

					@Override
					public void onResult(int errorCode, String errorMsg) {
						dismissProgressDialog();
						// On success, AppData gets a new GetPlateNoRes whose list holds only this
						// plate. Any other code just shows the server's message and keeps the
						// screen open.
						if (200 == errorCode) {
							GetPlateNoRes getPlateNoRes = new GetPlateNoRes();
							ArrayList<PlateNo> list = new ArrayList<PlateNo>();
							list.add(plate);
							getPlateNoRes.setPlateNolist(list);
							AppData.setBindPlateNoList(getPlateNoRes);
							ToastUtils.show(AddPlateNoAct.this.context, "保存成功！");
							finish();
						} else {
							ToastUtils.show(AddPlateNoAct.this.context, errorMsg);
						}
					}
				});

	}

	/**
	 * Runs after every edit. A trimmed length of 1 opens plateNumberInput with that text. A length
	 * of 0 closes the number dialog and reopens subShengInput. Longer text opens nothing.
	 */
	private TextWatcher txWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String plateNo = etPlate.getText().toString().trim();
			int length = plateNo.length();
			if (length == 1) {
				etPlate.setSelection(plateNo.length());
				SubsAlertDialog.intance().plateNumberInput(AddPlateNoAct.this, plateNo, etPlate);
			} else if (length == 0) {
				SubsAlertDialog.intance().closeNumberDlg();
				SubsAlertDialog.intance().subShengInput(AddPlateNoAct.this, etPlate);
			}
		}
	};
}
