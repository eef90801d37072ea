package com.prisatix.eneity;

/**
 * 商品类型, filled by Gson from the server's keys
 */
public class TypeInfo {
	private String Type_id;
	private String TypeName;

	public String getType_id() {
		return Type_id;
	}

	public String getTypeName() {
		return TypeName;
	}
}
