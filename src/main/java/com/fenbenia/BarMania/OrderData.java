/*
 * A plain holder for an order's order, drink and bill integers.
 */
package com.fenbenia.BarMania;

public class OrderData {
	int order;
	int drink;
	int bill;

	public OrderData() {
		
	}
}
