/*
 * Lets a logged-in user book a parking reservation. It fills the park, plate, start time and
 * duration fields from the launching intent and stored account data, then asks DataService for the
 * city's booking time limits and applies them to the defaults. Clicks on the fields open
 * SubsAlertDialog pickers that write back into the TextViews, so the displayed text is the state
 * read at submit. Submitting validates the fields and requests a fee quote through DataService. On
 * success it forwards every value plus the quote JSON to H5SubsFeeActivity and closes.
 */
package com.velravan.goodparking.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velravan.goodparking.App;
import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.response.GetPlateNoRes;
import com.velravan.goodparking.protocol.response.TimeparameResponse;
import com.velravan.goodparking.util.DateUtil;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.ToastUtils;
import com.velravan.goodparking.view.SubsAlertDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SubsActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_make_appiontment;
	private TextView tv_park_name;
	private TextView tv_plate_no;
	private EditText tv_plate_number;
	private ImageButton ib_plateno;
	private TextView tv_start_time;
	private TextView tv_end_time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subs);
		
		HeaderBuilder hb = new HeaderBuilder(this);
		hb.setIv_arrow(true)
		.setTv_header("预约")
		.setLeftOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		// The header is set up first, so the back arrow exists even when a logged-out user's
		// screen closes at once; nothing below is initialized in that case.
		if(!AppData.getLoginStatus()){
			ToastUtils.show(this, "账号未登录");
			finish();
		}else{
			
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
			
			tv_park_name = (TextView) findViewById(R.id.tv_park_name);
			tv_start_time = (TextView) findViewById(R.id.tv_start_time);
			tv_plate_no= (TextView) findViewById(R.id.tv_plate_no);
			ib_plateno= (ImageButton) findViewById(R.id.ib_plateno);
			tv_end_time= (TextView) findViewById(R.id.tv_end_time);
			tv_make_appiontment= (TextView) findViewById(R.id.tv_make_appiontment);
			// The initial start is five minutes from now, e.g. at 10:00 it shows today's date with
			// 10:05; initTimeData may later replace it with the server's minimum lead time.
			long default_time = 5*60*1000+System.currentTimeMillis();
			tv_start_time.setText(dateFormat.format(default_time));
			tv_end_time.setText(defaultSubsHours+"小时");
			tv_start_time.setOnClickListener(this);
			tv_plate_no.setOnClickListener(this);
			tv_end_time.setOnClickListener(this);
			tv_make_appiontment.setOnClickListener(this);
			ib_plateno.setOnClickListener(this);
			
			Intent intent = getIntent();
			parkCode = (String)intent.getSerializableExtra("parkCode");
			parkName = (String)intent.getSerializableExtra("parkName");
			oldCityCode = (String)intent.getSerializableExtra("oldCityCode");
			oldParkCode = (String)intent.getSerializableExtra("oldParkCode");
			plateno = (String)intent.getSerializableExtra("plateNo");
			// An explicit plate from the intent wins; otherwise the account's default bound plate
			// is used, and with neither the picker button is hidden.
			if(StringUtils.isNullOrEmpty(plateno)){
				if(!TextUtils.isEmpty(AppData.getBindPlateNoDefault())){
					plateno = AppData.getBindPlateNoDefault();
				}
			}
			if (StringUtils.isNotBlank(plateno)) {
				tv_plate_no.setText(StringUtils.insertCenterPoint(plateno));
			} else {
				tv_plate_no.setText("还未绑定车牌");
				ib_plateno.setVisibility(View.INVISIBLE);
			}
			if(StringUtils.isNotBlank(parkName)){
				// Codes passed in by the caller are used as they are; otherwise both the city and
				// park codes are looked up from parkCode. If parkName is blank, p_city_code stays
				// null and getSubsTime sends null.
				if (StringUtils.isNotBlank(oldCityCode) && StringUtils.isNotBlank(oldParkCode)) {
					p_city_code = oldCityCode;
					p_park_code = oldParkCode;
				} else {
					p_city_code = DataService.instance().getCityCodeByParkCode("2", parkCode, false);
					p_park_code = DataService.instance().getParkCodeByParkCode("2", parkCode);
				}
				p_city_name = DataService.instance().getCurrentCityName("");
				tv_park_name.setText(parkName);
			}
			
			getSubsTime();
		}
	}
	
	//获取预约时间参数
	public void getSubsTime(){
		DataService.instance().requestTimeparame(p_city_code, String.valueOf(System.currentTimeMillis()), new DataService.IResult() {

			@Override
			public void onResult(int errorCode, String errorMsg) {
				// The result is not passed to the callback; on success it is read from
				// DataService's shared mTimeparameResponse field, which must already be set when
				// the callback runs. Codes 307 and 350 hand the message to AppData.clearUserData
				// instead of a toast.
				if (errorCode == 200) {
					dismissProgressDialog();
					timeparameResponse = DataService.instance().mTimeparameResponse;
					initTimeData(timeparameResponse);
				} else if(errorCode == 307 || errorCode == 350){
					dismissProgressDialog();
					AppData.clearUserData(errorMsg);
				}else {
					dismissProgressDialog();
					if (!TextUtils.isEmpty(errorMsg)) {
						ToastUtils.show(errorMsg);
					}
				}
			}
		});
	}
	
	private void showLoginActivity() {
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void initTimeData(TimeparameResponse timeparameResponse) {
		if (timeparameResponse != null) {
			// The limits arrive as strings in minutes; Integer.valueOf throws
			// NumberFormatException on non-numeric text.
			minStartTime = Integer.valueOf(timeparameResponse.minStartTime);
			maxStartTime = Integer.valueOf(timeparameResponse.maxStartTime);
			endTimeArr = timeparameResponse.subTimeArr;
			
			if (endTimeArr != null) {
				// 确定是否要，这里有可能需要验证
				if (endTimeArr.contains(",")) {
					// Comma lists are normalized to pipes, e.g. "60,90,120" becomes "60|90|120"
					// and splits into three entries; the -1 limit keeps trailing empty entries
					// such as the one after "60|90|".
					endTimeArr = endTimeArr.replaceAll(",", "|");
				}
				endTimequArr = endTimeArr.split("\\|", -1);
				// defaultSubTime is in minutes: 150 becomes 2.5 and shows as "2.5小时", which the
				// submit handler parses back as hours. defaultSubsHours is not updated here, so a
				// later start-time pick shows its value instead.
				double defaultDuration = Integer.valueOf(timeparameResponse.defaultSubTime) / 60.0;
				tv_end_time.setText(defaultDuration + "小时");  //分钟换算为小时显示
				// The start field is reset only inside this branch, so a response without
				// subTimeArr keeps the five-minute default.
				long default_time = Integer.valueOf(timeparameResponse.minStartTime)*60*1000+System.currentTimeMillis();
				tv_start_time.setText(dateFormat.format(default_time));
			}
		}
	}

	private String p_park_code;
	private String p_city_code;
	private int minStartTime;// 默认开始时间的变量， 取当前系统时间计算出的分钟数
	private int maxStartTime;// 最长可预约时间的变量， 取当前系统时间计算出的分钟数
	private SimpleDateFormat dateFormat;
	private String endTimeArr;
	/**
	 * Duration in hours as text; it holds either the initial 2.0 or the last duration confirmed in
	 * the picker.
	 */
	private String defaultSubsHours = "2.0";
	private String v_park_name; // 停车场名称
	private String v_start_time; // 预约开始时间
	private String v_end_time; // 预约结束时间
	private String v_plate_no; // 预约车牌号
	private String currentDateStr;
	private String parkCode;
	private String parkName;
	private String oldCityCode;
	private String oldParkCode;
	private String plateno;
	private String p_city_name;
	private TimeparameResponse timeparameResponse;
	/**
	 * Starts empty so the end-time picker falls back to its fixed minute list until initTimeData
	 * fills it.
	 */
	private String[] endTimequArr = new String[] {};
	private String sheng;
	private String number;
	private boolean isSucccess = false;
	private String querySubsFeeRes = "";

	@Override
	public void onClick(View v) {
		
		//获取年月日	
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Today's date is captured on every click; the start-time picker returns only a time of
		// day, which is appended to it.
		String dateString = format.format(new Date());
		currentDateStr = dateString;
		
		switch(v.getId()){
			case R.id.tv_plate_no:
			case R.id.ib_plateno:
				String plateNoSring = AppData.getBindPlateNoList(); 
				GetPlateNoRes plateNoRe = DataService.instance().gson.fromJson(plateNoSring, GetPlateNoRes.class);
				if(plateNoRe != null&& plateNoRe.plateNolist != null && plateNoRe.plateNolist.size() > 0){
					SubsAlertDialog.intance().setPlateno(this, plateNoRe.plateNolist,new SubsAlertDialog.getdataListener() {
						
						@Override
						public void confirm(String plate) {
							if(!TextUtils.isEmpty(plate)){
								tv_plate_no.setText(StringUtils.insertCenterPoint(plate));
								plateno = plate;
							}
							
						}
					});
				}
				break;
			case R.id.tv_start_time:
				hideInputMethod();
				// A maxStartTime of zero means no limits were loaded, so a 5 to 300 minute window
				// is used and stored for later clicks.
				if (maxStartTime == 0) {
					minStartTime = 5;
					maxStartTime = 300;
				}
				SubsAlertDialog.intance().showTimeMinuteAlert(this, minStartTime, maxStartTime, new SubsAlertDialog.getdataListener() {
					
					@Override
					public void confirm(String time) {
						tv_start_time.setText(currentDateStr+" " + time);
						// A start earlier than now is cleared from the field, with a toast.
						if(DateUtil.parseDate(tv_start_time.getText().toString(), "yyyy-MM-dd HH:mm").before(new Date())){
							tv_start_time.setText("");
							getToast("预约开始时间必须在当前时间之后..").show();
						}else{
							// A valid start resets a non-empty duration field to defaultSubsHours.
							String end_time = tv_end_time.getText().toString();
							if (!StringUtils.isNullOrEmpty(end_time)) {
								tv_end_time.setText(defaultSubsHours+"小时");
							}
						}
						
						
					}
				});
				break;
			case R.id.tv_end_time:
				if (endTimequArr == null || endTimequArr.length == 0) {
					// Fallback choices in minutes, used when no server list is available.
					endTimequArr = new String[] { "60", "90", "120", "150", "180", "210" };
				}
				// The text before 小时 is the current duration, e.g. "2.5小时" gives "2.5", and is
				// passed to the picker as its current value.
				String current_hours = tv_end_time.getText().toString().trim().split("小时")[0];
				SubsAlertDialog.intance().showDurationAlert(this,current_hours,endTimequArr, new SubsAlertDialog.getdataListener() {

					@Override
					public void confirm(String time) {
						String start_time = tv_start_time.getText().toString();
						// The duration is accepted only once a start time is set, since a rejected
						// start leaves that field empty.
						if(StringUtils.isNullOrEmpty(start_time)){
							getToast("请先选择预约开始时间..").show();
						}else{
							defaultSubsHours = time;
							tv_end_time.setText(defaultSubsHours+"小时");
						}
					}
				});
				break;
			case R.id.tv_make_appiontment:
				v_park_name = tv_park_name.getText().toString();
				v_start_time = tv_start_time.getText().toString();
				v_plate_no = plateno;
				v_end_time = tv_end_time.getText().toString();
				v_end_time = v_end_time.split("小时")[0];
				// The end time is derived before validation: "2.0小时" gives 2.0 hours, i.e. 7200
				// seconds added to the start string by DateUtil.getDatePlus. Double.parseDouble
				// throws NumberFormatException if the field holds no number.
				double hours = Double.parseDouble(v_end_time);
				v_end_time = DateUtil.getDatePlus(v_start_time, null, (long)(hours*3600));
				// Checks run in field order and stop at the first failure, so only one toast
				// appears; the plate must also pass StringUtils.isNormalPlateNo.
				if(StringUtils.isNullOrEmpty(v_park_name)){
					getToast("请选择预约停车场..").show();;
				}else if(StringUtils.isNullOrEmpty(v_start_time)){
					getToast("请选择预约开始时间..").show();;
				}else if(StringUtils.isNullOrEmpty(v_end_time)){
					getToast("请选择预约结束时间..").show();;
				}else if(StringUtils.isNullOrEmpty(v_plate_no)){
					getToast("预约车牌号不能为空..").show();
				}else if(!StringUtils.isNormalPlateNo(v_plate_no)){
					getToast("车牌号填写格式不正确..").show();
				}else{
					MakeSubs();
				}
				break;
		}
	}
	
	/**
	 * Stops an EditText from opening the soft keyboard on focus: the window is set to keep the
	 * keyboard hidden, then the focus method for the SDK level is called reflectively with false.
	 * Below SDK 14, or if the method is not found, input type TYPE_NULL is used instead; other
	 * reflection failures are only printed.
	 */
	public void hideSoftInputMethod(EditText ed) {
		 // 验证SDK版本
		int currentVersion = Build.VERSION.SDK_INT;   
		
		// 按SDK版本选择方法名
		String methodName = null;   
		if(currentVersion >= 16){   
			methodName = "setShowSoftInputOnFocus";   
		}else if(currentVersion >= 14){   
			methodName = "setSoftInputShownOnFocus";   
		}   
		
		// 隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
		
		if(methodName == null){   
			ed.setInputType(InputType.TYPE_NULL);   
		}else{   
			Class<EditText> cls = EditText.class;   
			Method setShowSoftInputOnFocus;   

			try {
				setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);   
				setShowSoftInputOnFocus.setAccessible(true);  

				// 直接调用
				setShowSoftInputOnFocus.invoke(ed, false);   
			} catch (NoSuchMethodException e) {   
				ed.setInputType(InputType.TYPE_NULL);      
				e.printStackTrace();   
			} catch (IllegalAccessException e) {   
				e.printStackTrace();   
			} catch (IllegalArgumentException e) {   
				e.printStackTrace();   
			} catch (InvocationTargetException e) {   
				e.printStackTrace();   
			}   
		}   
	}
	
	private void MakeSubs() {
		// App.bookCount is a shared counter incremented on each submit, before the outcome of the
		// fee request is known.
		App.bookCount++;
		showProgressDialog(null, "加载中，请稍后...");
		DataService.instance().requesetQuerySubsFee2(p_park_code, p_city_code,
			DateUtil.getLongDateToString(v_start_time, "yyyy-MM-dd HH:mm"), 
			DateUtil.getLongDateToString(v_end_time, "yyyy-MM-dd HH:mm"), 
			new DataService.IResult() {
				@Override
				public void onResult(int errorCode, String errorMsg) {
					dismissProgressDialog();
					if (200 == errorCode) {
						// The quote is read from DataService's shared querySubsFeeResData field
						// and forwarded unparsed to the fee screen, along with every value the
						// request used.
						querySubsFeeRes = DataService.instance().querySubsFeeResData;
						Intent intent = new Intent(SubsActivity.this, H5SubsFeeActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("parkCode", p_park_code);	 //停车场编号
						bundle.putSerializable("cityCode", p_city_code); 	//城市编号
						bundle.putSerializable("cityName", p_city_name); 	//城市名字
						bundle.putSerializable("parkName", v_park_name); 	//停车场名字
						bundle.putSerializable("plate", v_plate_no); 		//提交车牌号
						bundle.putSerializable("startTime", v_start_time); //开始时间
						bundle.putSerializable("endTime", v_end_time); 	   //结束时间
						bundle.putSerializable("querySubsFeeRes", querySubsFeeRes); //json串
						intent.putExtras(bundle);
						startActivity(intent);
						// Finishing here means going back from the fee screen does not return to
						// this form.
						SubsActivity.this.finish();
					}else {
						ToastUtils.show(SubsActivity.this,errorMsg);
					}
				}
			}
		);
	}
}
