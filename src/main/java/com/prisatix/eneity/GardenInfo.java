package com.prisatix.eneity;

import java.io.Serializable;

/**
 * 花园, filled by Gson from the server's keys
 */
public class GardenInfo implements Serializable {
	private String GardenName;
	private String Url;

	public String getGardenName() {
		return GardenName;
	}

	public String getUrl() {
		return Url;
	}
}
