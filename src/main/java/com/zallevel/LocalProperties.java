/*
 * Loads a Java properties file into the inherited PropTable, and clears that table when the object
 * is finalized.
 */
package com.zallevel;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class LocalProperties extends PropTable {
	public LocalProperties(String fileName) {
		Properties props = new Properties();
		try {
			FileInputStream fis = new FileInputStream(fileName);
			props.load(fis);
		} catch (IOException e) {
			// When the file is missing or unreadable, init is skipped and nothing from the file is
			// loaded.
			props = null;
		}
		if (props != null) {
			init(props);
			props.clear();
			props = null;
		}
	}

	@Override
	protected void finalize() {
		if (Development.isDebug()) {System.out.println("LocalProperties finalize");}
		this.clear();
		try {
			super.finalize();
		} catch (Throwable t) {;}
	}
}
