/*
 * Groups three lists of string identifiers, each starting empty, with getters and setters for two
 * of them.
 */
package com.velravan.goodparking.protocol;

import java.util.ArrayList;
import java.util.List;

public   class DisaccountReadItem {
	
	/**
	 * Lists start as empty ArrayLists, so callers can add to them straight away; the setters
	 * replace the list reference instead of copying into it.
	 */
	public List<String> mReadList=new ArrayList<String>();
	
	public List<String> mAllList=new ArrayList<String>();
	
	public List<String> mNoUseList=new ArrayList<String>();
	

	public List<String> getmReadList() {
		return mReadList;
	}

	public void setmReadList(List<String> mReadList) {
		this.mReadList = mReadList;
	}

	public List<String> getmAllList() {
		return mAllList;
	}

	public void setmAllList(List<String> mAllList) {
		this.mAllList = mAllList;
	}
	

}
