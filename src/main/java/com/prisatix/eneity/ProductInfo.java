package com.prisatix.eneity;

/**
 * 商品, filled by Gson from the server's keys
 */
public class ProductInfo {
	private String Product_id;
	private String ProductName;
	private String Price;

	public String getProduct_id() {
		return Product_id;
	}

	public String getProductName() {
		return ProductName;
	}

	public String getPrice() {
		return Price;
	}
}
