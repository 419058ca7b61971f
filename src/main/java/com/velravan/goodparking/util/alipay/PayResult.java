/*
 * It splits the raw pay answer on ';' and reads each braced value into its own field. Any part
 * that is missing leaves its field null.
 */
package com.velravan.goodparking.util.alipay;

/**
 * The answer of PayTask.pay, "resultStatus={9000};result={...};memo={...}": 9000 paid, 8000 being
 * confirmed, anything else not paid.
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// resultStatus must be tested before result, because "resultStatus" also starts with
			// "result".
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = valueOf(part, "result");
			} else if (part.startsWith("memo")) {
				memo = valueOf(part, "memo");
			}
		}
	}

	/** The text between the braces after key=. */
	private static String valueOf(String part, String key) {
		String prefix = key + "={";
		// Each part must have the form key={...}. The value runs from just after the opening brace
		// to the last '}'.
		return part.substring(prefix.length(), part.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
