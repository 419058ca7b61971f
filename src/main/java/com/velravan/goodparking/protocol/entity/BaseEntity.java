/*
 * Gives the request and result classes a shared Serializable supertype and the nullToEmpty helper
 * for building text fields.
 */
package com.velravan.goodparking.protocol.entity;

import java.io.Serializable;

/**
 * Common base of the request and result classes. It holds no state.
 */
public class BaseEntity implements Serializable {

	/**
	 * Kept fixed at 1, so serialized subclasses stay readable from one build to the next as long
	 * as their field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	public BaseEntity() {
	}

	/**
	 * Returns "" for null and the value itself otherwise, so a missing value leaves an empty slot
	 * instead of the text "null".
	 */
	protected String nullToEmpty(String s) {
		return s == null ? "" : s;
	}
}
