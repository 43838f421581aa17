package com.Gallenex.MiniRichmond.util;

import java.io.Serializable;

/**
 * One brand entry: its name, logo and config URL. Travels in an Intent under "data".
 */
public class AppData implements Serializable {
	private String brandName;
	private int brandLogo;
	private String URL;

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public int getBrandLogo() {
		return brandLogo;
	}

	public void setBrandLogo(int brandLogo) {
		this.brandLogo = brandLogo;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}
}
