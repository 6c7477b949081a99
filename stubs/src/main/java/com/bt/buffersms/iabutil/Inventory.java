// Stand-in for the Google Play in-app billing helper's inventory. Nothing can be bought here, so it
// never holds a purchase.
package com.bt.buffersms.iabutil;

public class Inventory {

	public boolean hasPurchase(String sku) {
		return false;
	}
}
