package com.fenbenia.BarMania;

// Pairs a customer with a table.
public class TaskData {
	/**
	 * Plain indices; nothing here checks their range.
	 */
	int tableIdx;
	int customerIdx;
}
