/*
 * Item type for a plain setting row, tagged with the simple-item constant.
 */
package com.elrotix.setting;

import com.elrotix.util.CONST;

public class SimpleItem extends itemObject {

	@Override
	public String getTag() {
		return CONST.TAG_SIMPLE_ITEM;
	}
}
