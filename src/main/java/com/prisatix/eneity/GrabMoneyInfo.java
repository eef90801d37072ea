package com.prisatix.eneity;

/**
 * 免费抢币信息, filled by Gson from the server's keys
 */
public class GrabMoneyInfo {
	private String ContinuousSignNumber;

	public String getContinuousSignNumber() {
		return ContinuousSignNumber;
	}
}
