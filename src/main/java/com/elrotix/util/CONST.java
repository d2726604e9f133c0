/*
 * Shared constants: the two item tags, lookup keys for channel, video resolution and CPU count, a
 * default channel id and the resolution choices.
 */
package com.elrotix.util;

public class CONST {

	public static final String TAG_SEPARATOR = "separator";
	public static final String TAG_SIMPLE_ITEM = "simpleitem";
	public static String channelKey = "channelId";
	public static int    autoChannelId = 0xFFFF;
	
	//视频质量Key和相关串
	public static String fenIDKey = "fenbianlv";
	public static String[] fenStrs = {"640x360", "1280x720"};
	
	public static String cpuKey = "cpuNumbers";
}
