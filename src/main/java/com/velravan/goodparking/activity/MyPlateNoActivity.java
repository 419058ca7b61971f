/*
 * Shows the logged-in user's bound plate numbers in a swipe list and lets the user add, edit,
 * delete or set a default plate. onResume calls getBindPlateNo, which fills the list at once from
 * the JSON cached in AppData and then asks DataService for a fresh list. adapterPlateNo takes that
 * list, rewrites the cache and the stored default plate, and refreshes the adapter and the add
 * button. Swipe-menu and row-click actions all go through opearPlateOnMenu, whose callback edits
 * plateNoList in place, writes it back to AppData and refills the adapter. List-view positions
 * index straight into plateNoList, so the two must stay in step.
 */
package com.velravan.goodparking.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velravan.goodparking.R;
import com.velravan.goodparking.adapter.BaseAdapter;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.libraries.swipemenu.SwipeMenu;
import com.velravan.goodparking.libraries.swipemenu.SwipeMenuCreator;
import com.velravan.goodparking.libraries.swipemenu.SwipeMenuItem;
import com.velravan.goodparking.libraries.swipemenu.SwipeMenuListView;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.data.PlateNo;
import com.velravan.goodparking.protocol.response.GetPlateNoRes;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.ToastUtils;
import com.velravan.goodparking.view.IconLayoutView;
import com.velravan.goodparking.view.SubsAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的车牌列表
 */
public class MyPlateNoActivity extends BaseActivity
{

    /**
     * Builds the intent that opens this screen; it carries no extras.
     */
    public static Intent createIntent(Context ctx) {
        Intent it = new Intent(ctx, MyPlateNoActivity.class);
        return it;
    }
    private Context contxt;
    private SwipeMenuListView slistView;
    private IconLayoutView tvAddPlateno;

    /**
     * Backing list for the rows; each change here is followed by clearing and refilling the
     * adapter. adapterPlateNo swaps in the response's own list object, so this reference can
     * become null.
     */
    private List<PlateNo> plateNoList = new ArrayList<>();
    private PlateNoAdapter bindPlateListViewAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_plateno);
        displayBackTitleBar(getString(R.string.title_myplateno));
        contxt = this;

        slistView = (SwipeMenuListView) findViewById(R.id.lv_bind_plate_list);
        tvAddPlateno = (IconLayoutView) findViewById(R.id.tv_plate_no);
        tvAddPlateno.setIcon(R.drawable.icon_linkpaletno);
        tvAddPlateno.setText(getString(R.string.addPlate_btnname));
        tvAddPlateno.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {

                // The add screen is asked to show its extra text only when no plate is bound yet,
                // whether the list is null or empty.
                boolean isShowText = false;
                if(plateNoList == null || plateNoList.size() <= 0)
                    isShowText = true;
                startActivity(AddPlateNoAct.createIntent(MyPlateNoActivity.this, isShowText));
            }
        });
        bindPlateListViewAdapter = new PlateNoAdapter(contxt);
        slistView.setAdapter(bindPlateListViewAdapter);
        // creator adds the delete item first and the default item second, which is why the
        // listener below treats index 0 as delete and index 1 as set-default.
        slistView.setMenuCreator(creator);
        slistView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
        {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                PlateNo item = plateNoList.get(position);
                switch (index) {
                    case 0: //删除

                        opearPlateOnMenu(item, opear_delete, position, opear_type_delete);
                        break;
                    case 1: //设为默认
                        // The flag is set before the request so the plate is sent as default; if
                        // the request fails, the callback sets it back to 0.
                        item.setIsDefault(1);
                        // Set-default sends the update handle (2) but the set-default operation
                        // type (1), so the callback takes the branch that reorders the list.
                        opearPlateOnMenu(item, opear_update, position, opear_type_setdef);
                        break;
                }
            }
        });

        slistView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            // Field of this listener, reassigned on each click; the dialog callback replaces it
            // with the plate object the dialog returns.
            PlateNo item = null;
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id)
            {
                // isFastClick stops quick repeated taps from opening more than one edit dialog.
                if(!StringUtils.isFastClick()){
                    item = plateNoList.get(position);
                    SubsAlertDialog.intance().editPlateDialog(MyPlateNoActivity.this, item, new SubsAlertDialog.DialogOnClickListener() {
                        @Override
                        public void click(Object obj) {
                            item = (PlateNo) obj;
                            // position is the tapped row, so the update branch later puts the
                            // edited plate back into that same slot.
                            opearPlateOnMenu(item, opear_update, position, opear_type_update);

                        }
                    });
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so a plate added in AddPlateNoAct shows up when the user
        // returns.
        getBindPlateNo();

    }

    @Override protected void onPause()
    {
        super.onPause();

    }

    /**
     * The opear_type_* values choose the branch the result callback runs, while the opear_* values
     * are the handle sent to the server; both sets use the numbers 1 to 3.
     */
    private static final int opear_type_setdef = 1;
    private static final int opear_type_update = 2;
    private static final int opear_type_delete = 3;
    
    private static final int opear_setdef = 1;
    private static final int opear_update = 2;
    private static final int opear_delete = 3;
    
    /**
     * Shows a progress dialog, sends the plate with its handle, and on CODE_OK applies the change
     * to plateNoList according to opeart; the callback always closes the dialog first, and on any
     * other code it shows errorMsg.
     */
    private void opearPlateOnMenu(final PlateNo plate, final int handle, final int position, final int opeart) {
        showProgressDialog(null, "请稍等");
        DataService.instance().userBindPlateNoList3(AppData.getLoginUserId(), AppData.getLoginKey(), handle, plate, new DataService.IResult() {
            @Override
            public void onResult(int errorCode, String errorMsg)
            {
            	dismissProgressDialog();
                if (DataService.CODE_OK == errorCode)
                {
                	if(opeart == opear_delete){ //删除
                        // remove(plate) drops the row locally, and getPlateNo then reloads the
                        // full list, which refills the adapter and updates the add button.
                        plateNoList.remove(plate);
                		getPlateNo();
            			ToastUtils.show(contxt, "删除成功！");
                	}else{
                    	if(opeart == opear_setdef){ //设为默认，并移到列表首位
                            int defaultIndex = 0;
                            // Marks as default every entry that matches plateId, plateNo and
                            // color, and clears the flag on all others. For example, with
                            // [A(default), B, C] and C chosen, C ends at index 2 as default and A
                            // and B are cleared.
                            for(int i =0; i < plateNoList.size();i++){
                                PlateNo p = plateNoList.get(i);
                                if(p.plateId.equals(plate.plateId) && p.plateNo.equals(plate.plateNo) && p.plateColor == plate.plateColor){
                                    p.setIsDefault(1);
                                    AppData.setBindPlateNoDefault(p.plateNo);
                                    defaultIndex = i;
                                }else{
                                    p.setIsDefault(0);
                                }
                            }
                            // Index 0 is already first, so only a later match is moved; the
                            // example above becomes [C, A, B].
                            if(defaultIndex > 0) {
                                PlateNo p = plateNoList.get(defaultIndex);
                                plateNoList.remove(defaultIndex);
                                plateNoList.add(0, p);
                            }
                            // The cache wraps the reordered list, so the next getBindPlateNo shows
                            // the new order before the network reply arrives.
                            GetPlateNoRes plateCache = new GetPlateNoRes();
                            plateCache.plateNolist = plateNoList;
                            AppData.setBindPlateNoList(plateCache);

                            bindPlateListViewAdapter.clear();
                            bindPlateListViewAdapter.addAll(plateNoList);
                            ToastUtils.show(contxt, "设置成功！");

                    	}else{
                    		if(opeart == opear_update){
                                // Replacing at the tapped position keeps the row order; this
                                // relies on the list not having changed since the dialog opened.
                                plateNoList.remove(position);
                                plateNoList.add(position, plate);
                                GetPlateNoRes plateCache = new GetPlateNoRes();
                                plateCache.plateNolist = plateNoList;
                                AppData.setBindPlateNoList(plateCache);

                    			// The stored default plate changes only when the edited plate is
                    			// flagged as default.
                    			if(plate.isDefault == 1)
                                	AppData.setBindPlateNoDefault(plate.plateNo);
                    			bindPlateListViewAdapter.clear();
                                bindPlateListViewAdapter.addAll(plateNoList);
                    			ToastUtils.show(contxt, "修改成功！");
                    		}
                    	}
                	}
               
                }else{
                    // Undoes the flag set in the menu listener; plate is the object held in the
                    // list, so the row stays non-default.
                    if (opeart == opear_setdef){
                        plate.setIsDefault(0);
                    }
                	ToastUtils.show(contxt, errorMsg);
                }
            }
        });
    }

    /**
     * The cached JSON gives an immediate list, then the progress dialog and getPlateNo refresh it.
     * An empty cache string skips parsing, so a first visit shows nothing until the reply arrives.
     */
    protected void getBindPlateNo()
    {


        if(!TextUtils.isEmpty(AppData.getBindPlateNoList())) {
            GetPlateNoRes cachedRes = DataService.instance().gson.fromJson(AppData.getBindPlateNoList(), GetPlateNoRes.class);
            adapterPlateNo(cachedRes);
        }

        showProgressDialog(null, "请稍后...");
        getPlateNo();
    }

    /**
     * After CODE_OK, reads the parsed response from DataService.mGetPlateNoRes. A null response
     * means no plates: the list is cleared, the cache is rewritten with the empty list and the add
     * button is shown. On any other code only the dialog is closed, and the current rows stay.
     */
    private void getPlateNo(){
        DataService.instance().getBindPlateNoList(AppData.getLoginUserId(), AppData.getLoginKey(), new DataService.IResult()
        {
            @Override
            public void onResult(int errorCode, String errorMsg)
            {
                dismissProgressDialog();
                if (DataService.CODE_OK == errorCode)
                {
                    GetPlateNoRes getPlateNoRes = DataService.instance().mGetPlateNoRes;
                    if(getPlateNoRes != null)
                        adapterPlateNo(getPlateNoRes);
                    else{
                        plateNoList.clear();
                        GetPlateNoRes gpr = new GetPlateNoRes();
                        gpr.plateNolist = plateNoList;
                        AppData.setBindPlateNoList(gpr);

                        bindPlateListViewAdapter.clear();
                        bindPlateListViewAdapter.addAll(plateNoList);

                        displayAddPlateBtn();
                    }
                }
            }
        });
    }


    /**
     * Clears the old list and then points plateNoList at the response's list, so later edits
     * change that same object, and it is cached as is.
     */
    public void adapterPlateNo(GetPlateNoRes getPlateNoRes) {

        if (getPlateNoRes != null)
        {
            plateNoList.clear();
            plateNoList = getPlateNoRes.getPlateNolist();

            AppData.setBindPlateNoList(getPlateNoRes);

            if(plateNoList != null && plateNoList.size() > 0) {

                // A single plate is always stored as the default, whatever its flag. With several
                // plates, the first one flagged 1 is stored; if none is flagged, the stored
                // default is left unchanged.
                if(plateNoList.size() == 1)
                    AppData.setBindPlateNoDefault(plateNoList.get(0).getPlateNo());
                else{
                    for (PlateNo plate : plateNoList)
                    {
                        if (plate.getIsDefault() == 1)
                        { //将默认的车牌号，放入到缓存
                            AppData.setBindPlateNoDefault(plate.getPlateNo());
                            break;
                        }
                    }
                }
            }

            bindPlateListViewAdapter.clear();
            bindPlateListViewAdapter.addAll(plateNoList);

            // Must run after plateNoList is replaced, because it sizes the button logic from that
            // field. The progress dialog shown by getBindPlateNo is closed here, or in
            // getPlateNo's callback.
            displayAddPlateBtn();
            dismissProgressDialog();
        }
    }

    /**
     * A null list counts as 0. With exactly one plate the swipe menu is turned off, so that plate
     * cannot be deleted or changed; with three or more the add button is hidden. For example, 2
     * plates leaves both swipe and add available, and 3 hides add.
     */
    private void displayAddPlateBtn(){
        int len = 0;
        if(plateNoList != null)
            len = plateNoList.size();
        if(len == 1){
            slistView.setIsSwipeMenu(false);
        }else{
            slistView.setIsSwipeMenu(true);
        }

      if(len >= 3)
          tvAddPlateno.setVisibility(View.GONE);
      else
          tvAddPlateno.setVisibility(View.VISIBLE);

    }

    /**
     * Builds two 90dp items for each row; their order sets the indices handled in onMenuItemClick.
     */
    private SwipeMenuCreator creator = new SwipeMenuCreator()
    {

        @Override public void create(SwipeMenu menu)
        { // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
            // set item background
            deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E8F1FF")));
            // set item width
            deleteItem.setWidth(dp2px(90));
            deleteItem.setTitleSize(20);
            // set item title
            deleteItem.setTitle("删除");
            deleteItem.setIcon(R.drawable.ic_del);
            deleteItem.setOrientation(0);
            // set item title font color
            deleteItem.setTitleColor(Color.parseColor("#5C9BFF"));
            // add to menu
            menu.addMenuItem(deleteItem);

            // create "set default" item
            SwipeMenuItem defaultItem = new SwipeMenuItem(getApplicationContext());
            // set item background
            defaultItem.setBackground(new ColorDrawable(Color.parseColor("#5698FF")));
            // set item width
            defaultItem.setWidth(dp2px(90));
            // set item title
            defaultItem.setTitle("默认");
            defaultItem.setTitleSize(20);
            defaultItem.setTitleColor(Color.WHITE);
            defaultItem.setIcon(R.drawable.ic_setdef);
            defaultItem.setOrientation(0);
            // add to menu
            menu.addMenuItem(defaultItem);

        }
    };
    /**
     * Scales dp by the screen density; for example, 90dp at density 2.0 gives 180 px, and the cast
     * truncates any fraction.
     */
    private int dp2px(int dp)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                                               getResources().getDisplayMetrics());
    }

    /**
     * Row adapter, filled only through clear and addAll from plateNoList.
     */
    private class PlateNoAdapter extends BaseAdapter<PlateNo>
    {

        public PlateNoAdapter(Context context)
        {
            super(context);
        }

        @Override
        public int getContentView() {
            return R.layout.item_bind_plate;
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public void onInitView(View view, int position) {
            PlateNo plateNoItem = getItem(position);
            if (plateNoItem != null)
            {
                String plateNo = plateNoItem.getPlateNo();
                int isDefault = plateNoItem.getIsDefault();
                TextView tv_plate = get(view, R.id.tv_plateNo);
                TextView tv_isdefault = get(view, R.id.tv_isdefault);

                tv_plate.setText(StringUtils.insertCenterPoint(plateNo));

                // plateColor 0 to 3 picks the plate background and text color; any other value
                // sets neither.
                switch (plateNoItem.plateColor) {
                    case 0:
                        tv_plate.setBackgroundResource(R.drawable.bg_blue_plate);
                        tv_plate.setTextColor(context.getResources().getColor(R.color.blue_5));
                        break;
                    case 1:
                        tv_plate.setBackgroundResource(R.drawable.bg_yellow_plate);
                        tv_plate.setTextColor(context.getResources().getColor(R.color.black));
                        break;
                    case 2:
                        tv_plate.setBackgroundResource(R.drawable.bg_whrite_plate);
                        tv_plate.setTextColor(context.getResources().getColor(R.color.black));
                        break;
                    case 3:
                        tv_plate.setBackgroundResource(R.drawable.bg_black_plate);
                        tv_plate.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                }
                // With one plate, the label always reads default, matching adapterPlateNo, which
                // stores that plate as the default.
                if(plateNoList != null && plateNoList.size() == 1) {
                    tv_isdefault.setText("默认绑定");
                }else{
                    tv_isdefault.setText(isDefault == 1 ?"默认绑定" : "");
                }
            }
        }
    }
}
