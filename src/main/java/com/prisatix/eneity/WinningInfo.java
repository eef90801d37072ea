package com.prisatix.eneity;

/**
 * 最新揭晓, filled by Gson from the server's keys
 */
public class WinningInfo {
	private String P_Term_id;
	private String ProductName;
	private String NickName;

	public String getP_Term_id() {
		return P_Term_id;
	}

	public String getProductName() {
		return ProductName;
	}

	public String getNickName() {
		return NickName;
	}
}
