/*
 * Parses invoice addresses from a DataResponse into a GetInvoiceAddress. The data holds a total
 * count and, after '&', '~'-separated addresses whose '|'-separated fields are address, manager
 * and telephone. Any exception, including a null response or a non-numeric count, leads to a null
 * return.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.entity.InvoiceAddress;
import com.velravan.goodparking.protocol.response.GetInvoiceAddress;
import com.velravan.goodparking.util.LogUtil;
import com.velravan.goodparking.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GetInvoiceAddressFactory extends BaseFactory {

	public static GetInvoiceAddress toGetInvoiceAddress(
			DataResponse mDataResponse) {
		GetInvoiceAddress getinvoiceAddress = null;
		try {
			String data = mDataResponse.data;
			LogUtil.logE("", "data:" + data);
			if (mDataResponse != null && StringUtils.isNotBlank(data)) {
				getinvoiceAddress = new GetInvoiceAddress();
				List<InvoiceAddress> addressList = new ArrayList<>();

				String[] strs = StringUtils.clearNullstr(data.split("\\&", -1));

				// TotalCount must parse as an integer; text there throws and the whole result
				// becomes null.
				getinvoiceAddress.TotalCount = Integer.parseInt(strs[0]);
				// The list section is read only when TotalCount is positive and the section is
				// non-blank; otherwise InvoiceAddressList is not assigned here.
				if (getinvoiceAddress.TotalCount > 0) {
					if (StringUtils.isNotBlank(strs[1])) {
						String[] addressDatas = StringUtils.clearNullstr(strs[1]
								.split("\\~", -1));
						if (addressDatas != null && addressDatas.length > 0) {
							LogUtil.logE("", "lists:" + addressDatas.length);
							for (int i = 0; i < addressDatas.length; i++) {
								// Only the first three fields are read: extra fields are ignored,
								// and fewer than three throw and fail the whole response.
								String[] addressStrs = StringUtils
										.clearNullstr(addressDatas[i].split("\\|", -1));

								InvoiceAddress invoiceAddress = new InvoiceAddress();
								invoiceAddress.address = addressStrs[0];
								
								invoiceAddress.manager = addressStrs[1];
	
								invoiceAddress.telephone = addressStrs[2];
	
	
								addressList.add(invoiceAddress);
							}
							getinvoiceAddress.InvoiceAddressList = addressList;
						}
					
					}

				}

			}
		} catch (Exception e) {
			getinvoiceAddress = null;
		}
		return getinvoiceAddress;
	}

}
