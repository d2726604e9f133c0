/*
 * Holds a channel label and its in-use flag; SettingActivity builds one per channel for
 * MyspinnerAdapter.
 */
package com.elrotix.lcps;

public class TitleName {

	private String channel;
	private boolean bUsed;
	

	public TitleName(String channelName, boolean isUsed) {
		this.channel = channelName;
		this.bUsed = isUsed;
	}


	public String getChannelName() {
		return channel;
	}

	
	public boolean getIsUsed() {
		return bUsed;
	}


}
