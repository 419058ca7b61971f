/*
 * Pins down helper behaviour that the data layer depends on. This covers Base64 and AES in AES,
 * date arithmetic and formatting in DateUtil, and mobile number, cent and URI parsing in
 * StringUtils. It also covers the KeyValueDb table list and close, and bitmap scaling in
 * UserImageLoader. Each test stands alone and needs only Robolectric's application context.
 */
package com.velravan.goodparking.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.KeyValueDb;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.response.SystemParamsRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The rules of the app's helpers that the data layer rests on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@Test
	public void base64FieldsDecodeAndPlainTextPassesThrough() {
		// The result is Base64 of the plate string's UTF-8 bytes.
		assertEquals("5rWZQTEyMzQ1", AES.getBase64("浙A12345"));
		assertEquals("浙A12345", AES.getFromBASE64("5rWZQTEyMzQ1"));
		// Text that is not valid Base64 comes back unchanged, and null gives null.
		assertEquals("停车活动", AES.getFromBASE64("停车活动"));
		assertNull(AES.getFromBASE64(null));
	}

	@Test
	public void payPasswordEncryptsUnderTheKeyAndDecryptsBack() throws Exception {
		String key = "R_32_CHAR_AESKEY";
		String sealed = AES.encrypt("123456", key);
		// The same input always gives the same output. The decryption below, using
		// AES/ECB/PKCS5Padding with the key's UTF-8 bytes, confirms the scheme.
		assertEquals(sealed, AES.encrypt("123456", key));
		assertNotEquals(sealed, AES.encrypt("123457", key));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		assertEquals("123456", new String(cipher.doFinal(android.util.Base64.decode(sealed, 0)), "UTF-8"));
	}

	@Test
	public void datesMoveOnInTheirOwnPattern() {
		// With a null pattern the result keeps the input's own "yyyy-MM-dd HH:mm" form. 5400 s is
		// 90 min, so 09:00 becomes 10:30, and 23:00 rolls over to 00:30 on the next day.
		assertEquals("2026-12-15 10:30", DateUtil.getDatePlus("2026-12-15 09:00", null, 5400));
		assertEquals("2026-12-16 00:30", DateUtil.getDatePlus("2026-12-15 23:00", null, 5400));
		// Passing the later date first gives a positive result: 10:30 minus 09:00 is 90 minutes.
		assertEquals(90, DateUtil.minutesBetweenDates(DateUtil.parseDate("2026-12-15 10:30", "yyyy-MM-dd HH:mm"),
				DateUtil.parseDate("2026-12-15 09:00", "yyyy-MM-dd HH:mm")));
		// An empty pattern formats the date as "yyyy-MM-dd HH:mm:ss".
		assertEquals("2026-12-15 09:00:00", DateUtil.formatDate(DateUtil.parseDate("20261215090000", "yyyyMMddHHmmss"), ""));
	}

	@Test
	public void mobileNumbersFollowTheServersFormatElseTheBuiltInOne() {
		// With no system params the built-in format applies, and it rejects the 199 prefix.
		AppData.setSystemParams("");
		assertTrue(StringUtils.isMobileNumber("13800000000"));
		assertFalse(StringUtils.isMobileNumber("19900000000"));

		SystemParamsRes params = new SystemParamsRes();
		params.paramList = new ArrayList<SystemParamsRes.Params>();
		SystemParamsRes.Params format = params.new Params();
		format.paramName = "MOBILE_FORMAT";
		format.paramValue = "^1[3-9][0-9]{9}$";
		params.paramList.add(format);
		// The params are serialised with the data service's Gson, so they match the stored form.
		// The server's MOBILE_FORMAT then accepts the 199 number.
		AppData.setSystemParams(DataService.instance().gson.toJson(params));
		assertTrue(StringUtils.isMobileNumber("19900000000"));
	}

	@Test
	public void centsShowAsYuan() {
		// Input is in cents, so 1205 becomes 12.05. priceChangeForInt drops the decimals, and text
		// that cannot be parsed gives "0".
		assertEquals("12.05", StringUtils.priceChange("1205"));
		assertEquals("12.00", StringUtils.priceChange("1200"));
		assertEquals("12", StringUtils.priceChangeForInt("1200"));
		assertEquals("0", StringUtils.priceChange("abc"));
	}

	@Test
	public void keyValueDbListsOnlyItsOwnTablesAndClosesWhenUnopened() {
		KeyValueDb unopened = new KeyValueDb(RuntimeEnvironment.getApplication(), KeyValueDb.IN_MEMORY_DB_NAME);
		// Closing a database that was never opened must not throw.
		unopened.close();
		KeyValueDb db = new KeyValueDb(RuntimeEnvironment.getApplication(), KeyValueDb.IN_MEMORY_DB_NAME);
		db.createKeyValueTable("plates");
		// Only tables made through createKeyValueTable are listed, and SQLite's own tables are
		// left out.
		assertEquals("[plates]", db.getKeyValueTables().toString());
		db.close();
		// A second close is allowed as well.
		db.close();
	}

	@Test
	public void uriParamsMayLackAValueOrTheQuery() throws Exception {
		// A key without "=" and a key with an empty value both map to "". A URI with no query
		// gives an empty map.
		Map<String, String> params = StringUtils.getURIParams(new URI("https://x/scan?version=1&uuid=&flag"));
		assertEquals("1", params.get("version"));
		assertEquals("", params.get("uuid"));
		assertEquals("", params.get("flag"));
		assertTrue(StringUtils.getURIParams(new URI("https://x/scan")).isEmpty());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void ratioScalesAStreamThatCannotBeReset() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The stream reports no mark support, so ratio has to scale it without mark and reset.
		FilterInputStream once = new FilterInputStream(new ByteArrayInputStream(png.toByteArray())) {
			@Override
			public boolean markSupported() {
				return false;
			}
		};
		// A 400x300 image fitted to 100x75 comes out 100 wide.
		assertEquals(100, UserImageLoader.ratio(once, 100, 75).getWidth());
	}
}
