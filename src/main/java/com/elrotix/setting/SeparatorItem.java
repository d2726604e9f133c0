/*
 * Item type for a separator row; its tag is the fixed separator constant instead of the class-name
 * default.
 */
package com.elrotix.setting;

import com.elrotix.util.CONST;

public class SeparatorItem extends itemObject {
	
	private int backGroundColor = 0x71717171;
	private int separatorHeight = 30;
	
	@Override
	public String getTag() {
		return CONST.TAG_SEPARATOR;
	}
}
