/*
 * Feeds hand-built DataResponse.data strings straight into the reply factories, with no server
 * involved. The tests check how each factory splits and converts fields and which fields are
 * optional. They also check whether a malformed record gives null, a default value or an
 * exception. A Parcel round trip covers the two Parcelable items.
 */
package com.velravan.goodparking.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.velravan.goodparking.config.ServiceNamesConfig;
import com.velravan.goodparking.protocol.data.UserMessage;
import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.factory.GetCityListFactory;
import com.velravan.goodparking.protocol.factory.PlateNoFactory;
import com.velravan.goodparking.protocol.factory.ThemeActionFactory;
import com.velravan.goodparking.protocol.factory.TicketFactory;
import com.velravan.goodparking.protocol.factory.UserMessageResFactory;
import com.velravan.goodparking.protocol.response.GetCityListRes;
import com.velravan.goodparking.protocol.response.GetPlateNoRes;
import com.velravan.goodparking.protocol.response.TicketRes;
import com.velravan.goodparking.protocol.response.UserMessageRes;
import com.velravan.goodparking.util.AES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The factories read reply data by the grammar: '&' fields, '~' records, '|' record fields. */
@RunWith(RobolectricTestRunner.class)
public class FactoriesTest {

	/**
	 * Only data is set, since these factories read nothing else from the response.
	 */
	private static DataResponse reply(String data) {
		DataResponse response = new DataResponse();
		response.data = data;
		return response;
	}

	@Test
	public void cityListSkipsBlankCoordinatesAndReadsTheOptionalOldCode() {
		// The first '&' field is the record count. The second record leaves both coordinates empty
		// and has no tenth field, so its longitude is 0.0 and its old code is null, while the
		// first record keeps "0571".
		GetCityListRes res = GetCityListFactory.toGetCityListRes(
				reply("2&1|330100|杭州市|120.15|30.28|2|33|1|1|0571~2|330200|宁波市|||2|33|2|0"));
		assertEquals(2, res.recordCount);
		assertEquals("杭州市", res.cityList.get(0).cityName);
		assertEquals(30.28, res.cityList.get(0).latitude, 1e-9);
		assertEquals("0571", res.cityList.get(0).oldCityCode);
		assertEquals(0.0, res.cityList.get(1).longitude, 0);
		assertNull(res.cityList.get(1).oldCityCode);

		// A record with only three fields makes the factory return null for the whole reply, not a
		// shorter list.
		assertNull("a short city fails the whole reply", GetCityListFactory.toGetCityListRes(reply("1&1|330100|杭州市")));
		assertNull(GetCityListFactory.toGetCityListRes(null));
	}

	@Test
	public void plateListHasNoFieldLevelAndOnlyThePlateIsRequired() {
		// The plate list has no count field. Records are plate|isDefault|plateColor|plateId, and
		// the second record has only the plate. The third record's "x" for isDefault parses to 0.
		GetPlateNoRes res = PlateNoFactory.toPlateNoRes(reply("浙A12345|1|2|p1~浙B54321~浙C00001|x|null"));
		assertEquals(3, res.plateNolist.size());
		assertEquals(1, res.plateNolist.get(0).isDefault);
		assertEquals(2, res.plateNolist.get(0).plateColor);
		assertEquals("p1", res.plateNolist.get(0).plateId);
		assertEquals("浙B54321", res.plateNolist.get(1).getPlateNo());
		assertEquals("a bad number falls back to 0", 0, res.plateNolist.get(2).isDefault);
		// An empty data string gives null rather than an empty list.
		assertNull("no plates", PlateNoFactory.toPlateNoRes(reply("")));
	}

	@Test
	public void messageListDecodesItsRecordsAndNeedsFourFields() {
		// Content, remark and URL travel Base64-encoded and come back decoded. The compact
		// yyyyMMddHHmmss time comes back reformatted with separators.
		String record = "m1|330100|通知|" + AES.getBase64("欢迎使用") + "|1|2026-12-31|0|20261215083000|"
				+ AES.getBase64("备注") + "||" + AES.getBase64("http://x/m1") + "|1";
		// Three header fields come before the record, and unreadCount is read from them.
		UserMessageRes res = UserMessageResFactory.toUserMessageResponse(reply("1&1&1&" + record));
		UserMessage message = res.recordList.get(0);
		assertEquals(1, res.unreadCount);
		assertEquals("欢迎使用", message.content);
		assertEquals("2026-12-15 08:30:00", message.createTime);
		assertEquals("http://x/m1", message.messageUrl);

		// With only the three header fields, nothing is read: unreadCount stays 0 and recordList
		// stays null.
		UserMessageRes shortRes = UserMessageResFactory.toUserMessageResponse(reply("1&1&1"));
		assertEquals(0, shortRes.unreadCount);
		assertNull(shortRes.recordList);

		// Replacing the numeric "1" before the date with "x" makes a number parse fail, and the
		// whole list comes back null.
		assertNull("a bad type fails the whole list",
				UserMessageResFactory.toUserMessageResponse(reply("1&1&1&" + record.replace("|1|2026", "|x|2026"))));
	}

	@Test
	public void ticketLayoutDependsOnTheService() {
		// The service name picks the layout. Here the third field is the status and the fourth is
		// the discount. The trailing '~' adds no empty record, so the size is 1.
		String mine = "1&t1|1|3|500|desc|满减券|2026-12-31|1000~";
		TicketRes res = TicketFactory.getTicketRes(reply(mine), ServiceNamesConfig.VELRAVAN_MOBLIE_GET_MY_TICKETLIST);
		assertEquals(1, res.tickeList.size());
		assertEquals("3", res.tickeList.get(0).ticketStatus);
		assertEquals("500", res.tickeList.get(0).ticketMoneyDiscount);

		// The usable list has one field fewer, so "300" is read as the discount and the status is
		// "1".
		TicketRes usable = TicketFactory.getTicketRes(reply("1&t2|1|300|desc|券|2026-12-31|1000"),
				ServiceNamesConfig.VELRAVAN_MOBLIE_GET_PARK_USABLE_TICKETLIST);
		assertEquals("1", usable.tickeList.get(0).ticketStatus);
		assertEquals("300", usable.tickeList.get(0).ticketMoneyDiscount);
	}

	@Test
	public void berthAndDebtDetailCrossAParcel() {
		DebtOrderDetailItem detail = new DebtOrderDetailItem();
		detail.plateNo = "浙A12345";
		detail.price = 500;
		detail.parkCode = "1001";
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(new BerthItem("B01", "1001"), 0);
		parcel.writeParcelable(detail, 0);
		// The position must be rewound to 0 before reading back what was written.
		parcel.setDataPosition(0);
		BerthItem berth = parcel.readParcelable(BerthItem.class.getClassLoader());
		assertEquals("1001", berth.parkCode);
		// The two-argument constructor leaves parkRecordId unset, and it comes back null.
		assertNull(berth.parkRecordId);
		DebtOrderDetailItem back = parcel.readParcelable(DebtOrderDetailItem.class.getClassLoader());
		assertEquals("浙A12345", back.plateNo);
		assertEquals(500, back.price);
		assertEquals("1001", back.parkCode);
		parcel.recycle();
	}

	@Test
	public void themeActionThrowsOnAShortReply() {
		// An empty reply gives an object with a null imageUrl. Two fields, however, make the
		// factory throw ArrayIndexOutOfBoundsException instead of returning null.
		assertNull(ThemeActionFactory.toGetThemeAction(reply("")).imageUrl);
		try {
			ThemeActionFactory.toGetThemeAction(reply("name&abstract"));
			fail();
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
	}
}
