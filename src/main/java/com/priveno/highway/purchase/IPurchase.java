/*
 * Billing backend contract: initialize, buy a quantity of a product, then release.
 */
package com.priveno.highway.purchase;

public interface IPurchase {
	public void initialize() throws Exception;
	public int purchase(Product prod, int qty) throws Exception;
	public void uninitialize();
}
