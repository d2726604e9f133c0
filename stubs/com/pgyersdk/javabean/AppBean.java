// Stand-in for the distribution service's SDK: the newest build's download address.
package com.pgyersdk.javabean;

public class AppBean {
	private final String downloadURL;

	public AppBean(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public String getDownloadURL() {
		return downloadURL;
	}
}
