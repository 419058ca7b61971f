/*
 * Checks BaseAdapter through a small String adapter and through UserMessageAdapter. A convertView
 * passed in is returned rebound, with the same child views. addAll and clear notify observers, and
 * clear leaves the caller's list unchanged. A reused message row must not keep the remark of the
 * row before it.
 */
package com.velravan.goodparking.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velravan.goodparking.R;
import com.velravan.goodparking.protocol.data.UserMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list screens' adapters rest on BaseAdapter's row reuse and list handling. */
@RunWith(RobolectricTestRunner.class)
public class BaseAdapterTest {

	/** Shows plates in the bound-plate row. */
	private static class PlateAdapter extends BaseAdapter<String> {
		PlateAdapter() {
			super(RuntimeEnvironment.getApplication());
		}

		@Override
		public int getContentView() {
			return R.layout.item_bind_plate;
		}

		@Override
		public void onInitView(View view, int position) {
			// get(view, id) is BaseAdapter's child lookup; the test expects it to give the same
			// TextView each time a row is reused.
			TextView plate = get(view, R.id.tv_plateNo);
			plate.setText(getItem(position));
		}
	}

	@Test
	public void aReusedRowIsBoundAgainAndKeepsItsViews() {
		PlateAdapter adapter = new PlateAdapter();
		adapter.setList(Arrays.asList("浙A12345", "浙B54321"));
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, parent);
		TextView plate = adapter.get(row, R.id.tv_plateNo);
		assertEquals("浙A12345", plate.getText().toString());

		// Passing row 0 as convertView must return that same view, rebound to position 1.
		assertSame(row, adapter.getView(1, row, parent));
		assertSame(plate, adapter.get(row, R.id.tv_plateNo));
		assertEquals("浙B54321", plate.getText().toString());
		// Past the end, getItem gives null rather than throwing.
		assertEquals(null, adapter.getItem(2));
	}

	@Test
	public void addAllAndClearRedrawAndLeaveTheCallersListAlone() {
		PlateAdapter adapter = new PlateAdapter();
		final int[] changes = { 0 };
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		assertEquals(0, adapter.getCount());
		adapter.addAll(Arrays.asList("浙A12345"));
		// A null addAll adds nothing but still notifies, so two calls give two changes and a count
		// of 1.
		adapter.addAll(null);
		assertEquals(1, adapter.getCount());
		assertEquals(2, changes[0]);

		List<String> cached = new ArrayList<String>(Arrays.asList("浙A12345", "浙B54321"));
		adapter.setList(cached);
		// clear empties what the adapter shows and notifies once more, for three changes, while
		// the list given to setList keeps both plates.
		adapter.clear();
		assertEquals(0, adapter.getCount());
		assertEquals(3, changes[0]);
		assertEquals("a list shown by setList is also the screens' cache", 2, cached.size());
	}

	@Test
	public void aReusedMessageRowShowsNoRemarkOfTheMessageBefore() {
		UserMessage remarked = new UserMessage(), plain = new UserMessage();
		remarked.messageRemark = "请到出口缴费";
		plain.messageRemark = "";
		remarked.isClick = plain.isClick = "0";
		UserMessageAdapter adapter = new UserMessageAdapter(Arrays.asList(remarked, plain), RuntimeEnvironment.getApplication());
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, parent);
		assertSame(row, adapter.getView(1, row, parent));
		// The plain message's empty remark must replace the first message's remark in the reused
		// text view.
		assertEquals("", ((TextView) row.findViewById(R.id.text)).getText().toString());
	}
}
