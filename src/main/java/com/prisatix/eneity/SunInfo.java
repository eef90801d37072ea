package com.prisatix.eneity;

import java.io.Serializable;

/**
 * 晒单分享, filled by Gson from the server's keys
 */
public class SunInfo implements Serializable {
	private String NickName;
	private String Content;

	public String getNickName() {
		return NickName;
	}

	public String getContent() {
		return Content;
	}
}
