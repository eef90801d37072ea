/*
 * Product details, parsed from the whole detail reply, with PicUrl holding the pictures that
 * ProImgAdapter shows. Both this class and its nested picture type are Serializable, so
 * ProductInfoActivity can pass the details on as an intent extra.
 */
package com.prisatix.eneity;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情, filled by Gson from the server's keys
 */
public class ProDetailsInfo implements Serializable {
	private String ProductName;
	private String Price;
	private List<PicUrlEntity> PicUrl;

	public String getProductName() {
		return ProductName;
	}

	public String getPrice() {
		return Price;
	}

	public List<PicUrlEntity> getPicUrl() {
		return PicUrl;
	}

	/** 图文详情的一张图片 */
	public static class PicUrlEntity implements Serializable {
		private String Url;

		public String getUrl() {
			return Url;
		}
	}
}
