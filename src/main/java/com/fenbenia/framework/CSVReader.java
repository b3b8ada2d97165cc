/*
 * Loads a delimited text file from the app assets into rows of string tokens, then gives typed
 * access by row and column. read must be called after CDEFramework has stored its context and
 * before any getter. The defaults are a tab separator and the platform charset.
 */
package com.fenbenia.framework;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class CSVReader {
	String path;
	Charset encoding;
	String separator;
	/**
	 * This is null until read first runs.
	 */
	ArrayList<ArrayList<String>> dataList;
	
	public static CSVReader reader(final String path) {
		return new CSVReader(path);
	}
	
	public static CSVReader reader(final String path, final Charset encoding, final String separator) {
		return new CSVReader(path, encoding, separator);
	}
	
	public CSVReader(final String path) {
		this(path, Charset.defaultCharset(), "\t"); 
	}
	
	public CSVReader(final String path, final Charset encoding, final String separator) {
		init(path, encoding, separator);
	}
	protected void init(final String path, final Charset encoding, final String separator) {
		this.path = path;
		this.encoding = encoding;
		this.separator = separator;
	}
	
	public void read() {
		if (dataList == null) {
			dataList = new ArrayList<ArrayList<String>>();
		}
		// Calling read again replaces all earlier rows.
		dataList.clear();
		try {
			InputStream input = CDEFramework.getContext().getAssets().open(path);
			BufferedReader reader = new BufferedReader(new InputStreamReader(input, encoding != null ? encoding : Charset.defaultCharset()));
			String str;
			while((str = reader.readLine()) != null) {
				// StringTokenizer treats each separator character as a delimiter and merges runs
				// of them. So "a\t\tb" yields [a, b], and column indexes shift past empty fields.
				StringTokenizer tokenizer = new StringTokenizer(str, separator);
				
				ArrayList<String> valueList = null;
				while(tokenizer.hasMoreTokens()){
					// A row is only added once it has a token, so blank lines add no row and row
					// indexes count non-empty lines only.
					if(valueList == null){
						valueList = new ArrayList<String>();
						dataList.add(valueList);
					}
					valueList.add(tokenizer.nextToken());
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getRowCount() {
		return dataList.size();
	}
	public int getColumnCount(final int row) {
		assert(dataList.size() > row) : "Assertion failure in [CSVReader columnCountForRow:], out of range";
		final ArrayList<String> dataRow = dataList.get(row);
		return dataRow.size();
	}
	public int getInt(int row, int column) {
		// A non-numeric cell throws NumberFormatException, and getBoolean relies on that.
		return Integer.valueOf(getString(row, column));
	}
	public float getFloat(int row, int column) {
		return Float.valueOf(getString(row, column));
	}
	public String getString(final int row, final int column) {
		assert(dataList.size() > row) : "Assertion failure in [CSVReader stringForRow:andColumn:], out of range";
		final ArrayList<String> dataRow = dataList.get(row);
		assert(dataRow.size() > column) : "Assertion failure in [CSVReader stringForRow:andColumn:], out of range";
		return dataRow.get(column);
	}
	/**
	 * Numeric cells are true when above 0, so "0" and "-1" give false. Other text is true for "Y"
	 * in any case or "true" in any case. For example, "yes" gives false.
	 */
	public boolean getBoolean(int row, int column) {
		boolean result;
		try {
			result = getInt(row, column) > 0;
		} catch (NumberFormatException e) {
			String data = getString(row, column);
			result = "Y".equalsIgnoreCase(data) ? true : Boolean.valueOf(data);
		}
		return result;
	}
}
