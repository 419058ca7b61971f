/*
 * Pairs each password kind with the InputType flags that GridPasswordView sets on its hidden
 * field. The declaration order matters, because that view picks a constant by its ordinal.
 */
package com.velravan.goodparking.view.passwordview;

import android.text.InputType;

/** What a GridPasswordView takes, in the order of its gpvPasswordType attribute values. */
public enum PasswordType {
	NUMBER(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD),
	TEXT(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD),
	TEXTVISIBLE(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD),
	TEXTWEB(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);

	final int inputType;

	PasswordType(int inputType) {
		this.inputType = inputType;
	}
}
