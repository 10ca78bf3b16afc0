package com.sap.prd.base.config.impl;

import com.sap.prd.base.config.SourceLocation;

import java.net.URL;

/**
 * Location of data read from a URL, such as a ".profile" file.
 */
public class URLSourceLocation implements SourceLocation {

	private URL url;

	public URLSourceLocation(URL url) {
		this.url = url;
	}

	@Override
	public String toString() {
		// This string is what appears wherever the location is printed.
		return url.toString();
	}
}
