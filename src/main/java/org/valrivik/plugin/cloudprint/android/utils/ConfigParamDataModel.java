/*
 * Holds the settings for one configuration cell as a fixed five-slot tuple: a cell type number, an
 * indent level, and at most one of a dropdown, free-value or text-cell definer, with the other
 * slots null. The public constructors pick which definer slot to fill, and the typed getters read
 * each slot back by its position.
 */
package org.valrivik.plugin.cloudprint.android.utils;

import android.text.TextUtils;

import java.util.Collections;

import org.javatuples.Tuple;

/**
 * ConfigParamDataModel.java
 * 
 * Wrapper of the 5-tupple POJO describing a configuration cell.
 * 
 * 
 */
public class ConfigParamDataModel extends Tuple {
	
	public ConfigParamDataModel(int enumValue, int indentLevel) {
		this(enumValue, indentLevel, null, null, null);
	}
	
	public ConfigParamDataModel(int enumValue, int indentLevel, DropdownDefiner dropdownDefiner) {
		this(enumValue, indentLevel, dropdownDefiner, null, null);
	}
	
	public ConfigParamDataModel(int enumValue, int indentLevel, FreevalueDefiner freevalueDefiner) {
		this(enumValue, indentLevel, null, freevalueDefiner, null);
	}
	
	public ConfigParamDataModel(int enumValue, int indentLevel, TextcellDefiner textcellDefiner) {
		this(enumValue, indentLevel, null, null, textcellDefiner);
	}
	
	/**
	 * Slot order 0 to 4 here is what the getters read by index, so the two must change together.
	 */
	private ConfigParamDataModel(int enumValue, int indentLevel, DropdownDefiner dropdownDefiner, FreevalueDefiner freevalueDefiner, TextcellDefiner textcellDefiner) {
		super((Object) enumValue, indentLevel, dropdownDefiner, freevalueDefiner, textcellDefiner);
	}
	
	public int getCellType() {
		return (Integer) getValue(0);
	}
	
	public String getIndentation() {
		// Builds one space per indent level, so level 3 gives three spaces and level 0 gives an
		// empty string.
		return TextUtils.join("", Collections.nCopies((Integer) getValue(1), " "));
	}
	
	public DropdownDefiner getDropdownDefiner(){
		return (DropdownDefiner) getValue(2);
	}
	
	public FreevalueDefiner getFreevalueDefiner(){
		return (FreevalueDefiner) getValue(3);
	}
	
	public TextcellDefiner getTextcellDefiner(){
		return (TextcellDefiner) getValue(4);
	}

	@Override
	public int getSize() {
		return 5;
	}
	
}
