/*
 * Password-change request. toString writes it as "userId|loginKey|oldPwd|newPwd". Values are
 * appended as given, so a password containing '|' adds a separator and shifts newPwd.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * @ClassName: ModifyPwdReq
 * @Description: 修改密码
 */
public class ModifyPwdReq extends BaseEntity{

	public String userId;
	public String loginKey;
	public String oldPwd;
	public String newPwd;
	
	public ModifyPwdReq(String userId,String loginKey,String oldPwd,String newPwd){
		this.userId = userId;
		this.loginKey = loginKey;
		this.oldPwd = oldPwd;
		this.newPwd = newPwd;
	}
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder().append(userId).append('|').append(loginKey).append('|').append(oldPwd).append('|').append(newPwd);
		return stringBuilder.toString();
	}
}
