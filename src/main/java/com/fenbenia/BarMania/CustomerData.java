/*
 * Plain per-customer record of fields, with no behavior of its own.
 */
package com.fenbenia.BarMania;

public class CustomerData {
	int type;
	int neighbor;
	float satisfyFactor;
	boolean sit;
	int drink;
	int state;
	float eventTime;
	int event;
	boolean isFirst;
	boolean order;
	int satisfy;
	float satisfyInterval;
	float eventInterval;
}
