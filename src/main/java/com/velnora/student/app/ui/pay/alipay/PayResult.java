package com.velnora.student.app.ui.pay.alipay;

/**
 * The string PayTask.pay returns: resultStatus={9000};result={...};memo={...}. "9000" = paid.
 */
public class PayResult {

	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult != null) {
			resultStatus = value(rawResult, "resultStatus");
			result = value(rawResult, "result");
		}
	}

	/** The text between "key={" and the "}" that ends the field ("};" or the last "}"). */
	private static String value(String raw, String key) {
		String prefix = key + "={";
		int start = raw.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		start += prefix.length();
		int end = raw.indexOf("};", start);
		if (end < 0) {
			end = raw.lastIndexOf('}');
		}
		return end < start ? "" : raw.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
