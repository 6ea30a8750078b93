/*
 * Gold packs that Purchaser maps to gold amounts and prices.
 */
package com.priveno.highway.purchase;

public enum Product {
	gold_10k,
	gold_50k,
	gold_100k
}
