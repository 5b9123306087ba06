/*
 * Holds one good that cannot change once built: all six fields are set only by the constructor and
 * are read through getters.
 */
package com.zalvilor.sdk.msdk.entity;

/**
 * One good of a buy-items request: "itemId*price*num" in payitem, "name*desc" in goodsmeta.
 */
public class ShoppingGood {
	private String itemId;
	/**
	 * price and num are plain ints taken as given; the class itself checks no range, so zero or
	 * negative values pass through.
	 */
	private int price;
	private int num;
	private String name;
	private String desc;
	private String goodsurl;

	public ShoppingGood(String itemId, int price, int num, String name, String desc, String goodsurl) {
		this.itemId = itemId;
		this.price = price;
		this.num = num;
		this.name = name;
		this.desc = desc;
		this.goodsurl = goodsurl;
	}

	public String getItemId() {
		return itemId;
	}

	public int getPrice() {
		return price;
	}

	public int getNum() {
		return num;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getGoodsurl() {
		return goodsurl;
	}
}
