package com.velravan.goodparking.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.response.SystemParamsRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The rules of the app's helpers that the data layer rests on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@Test
	public void base64FieldsDecodeAndPlainTextPassesThrough() {
		assertEquals("5rWZQTEyMzQ1", AES.getBase64("浙A12345"));
		assertEquals("浙A12345", AES.getFromBASE64("5rWZQTEyMzQ1"));
		assertEquals("停车活动", AES.getFromBASE64("停车活动"));
		assertNull(AES.getFromBASE64(null));
	}

	@Test
	public void payPasswordEncryptsUnderTheKeyAndDecryptsBack() throws Exception {
		String key = "R_32_CHAR_AESKEY";
		String sealed = AES.encrypt("123456", key);
		assertEquals(sealed, AES.encrypt("123456", key));
		assertNotEquals(sealed, AES.encrypt("123457", key));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		assertEquals("123456", new String(cipher.doFinal(android.util.Base64.decode(sealed, 0)), "UTF-8"));
	}

	@Test
	public void datesMoveOnInTheirOwnPattern() {
		assertEquals("2026-12-15 10:30", DateUtil.getDatePlus("2026-12-15 09:00", null, 5400));
		assertEquals("2026-12-16 00:30", DateUtil.getDatePlus("2026-12-15 23:00", null, 5400));
		assertEquals(90, DateUtil.minutesBetweenDates(DateUtil.parseDate("2026-12-15 10:30", "yyyy-MM-dd HH:mm"),
				DateUtil.parseDate("2026-12-15 09:00", "yyyy-MM-dd HH:mm")));
		assertEquals("2026-12-15 09:00:00", DateUtil.formatDate(DateUtil.parseDate("20261215090000", "yyyyMMddHHmmss"), ""));
	}

	@Test
	public void mobileNumbersFollowTheServersFormatElseTheBuiltInOne() {
		AppData.setSystemParams("");
		assertTrue(StringUtils.isMobileNumber("13800000000"));
		assertFalse(StringUtils.isMobileNumber("19900000000"));

		SystemParamsRes params = new SystemParamsRes();
		params.paramList = new ArrayList<SystemParamsRes.Params>();
		SystemParamsRes.Params format = params.new Params();
		format.paramName = "MOBILE_FORMAT";
		format.paramValue = "^1[3-9][0-9]{9}$";
		params.paramList.add(format);
		AppData.setSystemParams(DataService.instance().gson.toJson(params));
		assertTrue(StringUtils.isMobileNumber("19900000000"));
	}

	@Test
	public void centsShowAsYuan() {
		assertEquals("12.05", StringUtils.priceChange("1205"));
		assertEquals("12.00", StringUtils.priceChange("1200"));
		assertEquals("12", StringUtils.priceChangeForInt("1200"));
		assertEquals("0", StringUtils.priceChange("abc"));
	}
}
