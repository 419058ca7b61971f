/*
 * Shows the user's invoice addresses in a list and reloads them from DataService each time the
 * screen resumes. loadData starts the request, then reads the result from the service's shared
 * mGetInvoiceAddress field rather than from the callback arguments. A non-empty list fills
 * MyAdapter and hides the description view. An empty list or an error shows the description view
 * instead. MyAdapter binds each InvoiceAddress's manager and address to one item row.
 */
package com.velravan.goodparking.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.adapter.BaseAdapter;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.entity.InvoiceAddress;
import com.velravan.goodparking.protocol.response.GetInvoiceAddress;
import com.velravan.goodparking.util.ToastUtils;

public class InvoiceAddressActivity extends BaseActivity {

	private Context mSelf;
	private ListView invoice_list;
	private LinearLayout description;
	private MyAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_address);
		initView();
	}

	private void initView() {
		// mSelf must be set here, before the adapter is built and before any loadData callback
		// uses it for a toast.
		mSelf = this;

		new HeaderBuilder(this).setIv_arrow(true).setTv_header("发票地址").setLeftOnclick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		description = (LinearLayout) findViewById(R.id.description);
		invoice_list = (ListView) findViewById(R.id.invoice_list);
		myAdapter = new MyAdapter(mSelf);
		invoice_list.setAdapter(myAdapter);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Loading in onResume rather than onCreate refreshes the list whenever the user comes back
		// to this screen. It also covers the first display, because onResume follows onCreate.
		loadData();
	}

	public void loadData() {
		showProgressDialog(null, "加载中...");
		DataService.instance().getInvoiceAddress(new DataService.IResult() {

			@Override
			public void onResult(int type, String error) {
				dismissProgressDialog();
				if (type == DataService.CODE_OK) {

					// If the call succeeds but mGetInvoiceAddress is null, neither view's
					// visibility changes, so the screen keeps whatever state it had.
					if (DataService.instance().mGetInvoiceAddress != null) {
						GetInvoiceAddress addressRes = DataService.instance().mGetInvoiceAddress;
						if (addressRes.InvoiceAddressList != null && addressRes.InvoiceAddressList.size() > 0) {
							invoice_list.setVisibility(View.VISIBLE);
							description.setVisibility(View.GONE);
							// setList swaps in the new data, and notifyDataSetChanged makes the
							// ListView redraw its rows from it.
							myAdapter.setList(addressRes.InvoiceAddressList);
							myAdapter.notifyDataSetChanged();
						} else {
							invoice_list.setVisibility(View.GONE);
							description.setVisibility(View.VISIBLE);
						}
					}

				} else {
					invoice_list.setVisibility(View.GONE);
					description.setVisibility(View.VISIBLE);
					ToastUtils.show(mSelf, error);
				}
			}
		});
	}

	class MyAdapter extends BaseAdapter<InvoiceAddress> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getContentView() {
			return R.layout.activity_invoice_address_item;
		}

		@Override
		public void onInitView(View view, int position) {
			// With no list, or an empty one, the row is left as inflated.
			if (getList() != null && getList().size() > 0) {
				TextView title = get(view, R.id.title);
				TextView address = get(view, R.id.address);
				InvoiceAddress item = getItem(position);
				if (item != null) {
					// An empty manager or address skips setText, which leaves the TextView's
					// current text in place.
					if (!TextUtils.isEmpty(item.manager)) {
						title.setText(item.manager);
					}
					if (!TextUtils.isEmpty(item.address)) {
						address.setText(item.address);
					}
				}
			}
		}

	}

}
