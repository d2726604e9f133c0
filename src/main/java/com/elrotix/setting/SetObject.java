/*
 * Data for one settings row: image URL, title text, image id and an optional selected-value
 * string, which starts null.
 */
package com.elrotix.setting;

public class SetObject {

	private String imgUrl;
	private String textStr;
	private String imageId;
	private String textSelectedStr; //有了就显示，没有的话就不显示
	
	public SetObject(String imgUrl,String textStr,String imageId) {
		this.imgUrl = imgUrl;
		this.textStr = textStr;
		this.imageId = imageId;
		this.textSelectedStr = null;
	}
	
	/**
	 * A null value makes the adapter hide the selected-value view; any non-null string, even an
	 * empty one, shows it.
	 */
	public void setSelectedStr(String selectedString) {
		this.textSelectedStr = selectedString;
	}
	
	public String getSelectedStr() {
		return this.textSelectedStr;
	}
	
	public String getImgUrl() {
		return imgUrl;
	}
	
	public String getTextStr() {
		return textStr;
	}
	
	public String getImageId() {
		return imageId;
	}
	
	
	
	
}
