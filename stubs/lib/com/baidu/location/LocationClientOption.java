// Stand-in for Baidu location LocationClientOption: how often to locate and whether to look up the address.
package com.baidu.location;

public class LocationClientOption {

	int scanSpan;
	boolean needAddress;

	/** Milliseconds between fixes; below 1000 the client locates once. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
