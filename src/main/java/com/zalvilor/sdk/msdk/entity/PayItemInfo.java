package com.zalvilor.sdk.msdk.entity;

/**
 * One item of a pay request, sent as productid, unit_price and quantity.
 */
public class PayItemInfo {
	private String productId;
	private int unitPrice;
	private int quantity;

	public PayItemInfo(String productId, int unitPrice, int quantity) {
		this.productId = productId;
		this.unitPrice = unitPrice;
		this.quantity = quantity;
	}

	public String getProductId() {
		return productId;
	}

	public int getUnitPrice() {
		return unitPrice;
	}

	public int getQuantity() {
		return quantity;
	}
}
