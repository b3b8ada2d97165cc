package com.fenbenia.framework;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads definition objects of type T from a tab-separated asset and keeps the top-level ones by
 * key.
 *
 * Each row is one object and each cell one "Key=Value". A row whose first cell has no '=' is a
 * child: the cell names the child's class in this package, prefixed with one '+' per nesting
 * level, e.g. "+Part" under the last top-level row or "++PartState" under the last "+MFrame". A
 * child is reported to its parent when the next row at its level or above starts, or at the end
 * of the file; a top-level object is stored when it is complete.
 *
 * Loading may run on another thread while getResource is called, so the map is only touched
 * under the manager's lock.
 */
public class DefinitionObjectManager<T extends DefinitionObject> {
	private static final String LOG_TAG = "DefinitionObjectManager";
	
	protected final Class<T> objectClass_;
	protected final HashMap<String, T> resources_ = new HashMap<String, T>();
	
	public DefinitionObjectManager(Class<T> objectClass) {
		objectClass_ = objectClass;
	}
	
	/**
	 * Objects already loaded stay; a later object with the same key replaces the earlier one.
	 */
	public void loadDefinitionObjectsWithPath(String assetPath) {
		CSVReader reader = CSVReader.reader(assetPath);
		reader.read();
		
		// Index i holds the open object at nesting level i.
		ArrayList<DefinitionObject> openObjects = new ArrayList<DefinitionObject>();
		try {
			for (int row = 0; row < reader.getRowCount(); ++row) {
				String firstCell = reader.getString(row, 0);
				int level = 0;
				int firstValueCell = 0;
				Class<?> rowClass = objectClass_;
				// A first cell with '=' is already a value, so the row is a top-level object of
				// type T and every cell is read.
				if (firstCell.indexOf('=') < 0) {
					while (level < firstCell.length() && firstCell.charAt(level) == '+') {
						++level;
					}
					firstValueCell = 1;
					// A name cell without '+' stays at level 0 and type T; its values start at the
					// second cell.
					if (level > 0) {
						// An unknown class name throws and ends the whole load; objects already
						// stored stay, open ones are dropped.
						rowClass = Class.forName(DefinitionObjectManager.class.getPackage().getName() + "." + firstCell.substring(level));
					}
				}
				// E.g. "++PartState" right after a top-level row is level 2 with only one open
				// object.
				if (level > openObjects.size()) {
					Log.e(LOG_TAG, assetPath + ": row " + row + " (" + firstCell + ") has no parent, skipped");
					continue;
				}
				// Closes the previous object at this level and everything under it before the new
				// row opens.
				finishObjects(openObjects, level);
				
				// Needs an accessible no-argument constructor; a class not derived from
				// DefinitionObject fails the cast.
				DefinitionObject object = (DefinitionObject) rowClass.newInstance();
				object.definitionObjectDidInit();
				StringBuilder text = new StringBuilder();
				for (int column = firstValueCell; column < reader.getColumnCount(row); ++column) {
					if (text.length() > 0) {
						text.append('\n');
					}
					text.append(reader.getString(row, column));
				}
				object.definitionObjectDidReceiveString(text.toString());
				// The list was trimmed to level, so the new object lands at index level.
				openObjects.add(object);
			}
			finishObjects(openObjects, 0);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Failed to load " + assetPath, e);
		}
	}
	
	/**
	 * Closes the open objects at level and deeper, innermost first.
	 */
	@SuppressWarnings("unchecked")
	private void finishObjects(ArrayList<DefinitionObject> openObjects, int level) {
		while (openObjects.size() > level) {
			DefinitionObject object = openObjects.remove(openObjects.size() - 1);
			if (openObjects.isEmpty()) {
				synchronized (this) {
					// Only level-0 objects reach here, and those are always built from
					// objectClass_, so the cast holds.
					resources_.put(object.getKey(), (T) object);
				}
			} else {
				openObjects.get(openObjects.size() - 1).childDefinitionObjectDidFinishParsing(object);
			}
		}
	}
	
	/**
	 * Returns null for a key that is not loaded (yet).
	 */
	public synchronized T getResource(String key) {
		return resources_.get(key);
	}
}
