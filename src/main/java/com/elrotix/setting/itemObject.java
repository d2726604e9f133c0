package com.elrotix.setting;

public class itemObject {
	/**
	 * Default tag is Class.toString, e.g. "class com.elrotix.setting.itemObject".
	 */
	public String getTag() {
		return this.getClass().toString();
	}
}
