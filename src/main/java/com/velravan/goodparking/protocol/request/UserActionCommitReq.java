/*
 * Reports one day's usage counts for a device and a user. Every count is kept as a string, and
 * toString joins all ten values with pipes.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class  UserActionCommitReq extends BaseEntity {
	public UserActionCommitReq(String deviceNO,String userId,String day,
			String personalInfoCount,String walletUseCount,String payCount,
			String bookCount,String msgUseCount,String setupCount,String searchCount) {
		this.deviceNO = deviceNO;
		this.userId = userId;
		this.day = day;
		this.personalInfoCount = personalInfoCount;
		this.walletUseCount = walletUseCount;
		this.payCount = payCount;
		this.bookCount = bookCount;
		this.msgUseCount = msgUseCount;
		this.setupCount = setupCount;
		this.searchCount = searchCount;
	}
	public String deviceNO;//设备号
	public String userId;//userId
	public String day;//日期
	public String personalInfoCount;//个人信息
	public String walletUseCount;//钱包使用
	public String payCount;//开通扣费
	public String bookCount;//预约
	public String msgUseCount;//消息使用
	public String setupCount;//设置
	public String searchCount;//搜索
	@Override
	public String toString() {
		// The order is device, user and day, then the seven counts in declaration order. Because
		// the counts are strings, a zero count and a missing one differ on the wire as "0" versus
		// "null".
		return deviceNO + '|' + userId +'|'+day+'|' +personalInfoCount+'|'+walletUseCount+'|'+payCount+'|'
			+bookCount+'|'+msgUseCount+'|'+setupCount+'|'+searchCount;
	}
}
