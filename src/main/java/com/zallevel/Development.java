/*
 * Keeps process-wide development and debug switches as static flags.
 */
package com.zallevel;

public class Development
	{
	/**
	 * The development flag is true when the "tipFont" font has size 11.
	 */
	static private boolean devVersion = FontProp.getFont("tipFont").getSize()==11;
	/**
	 * Set once at class load from devVersion, so a later setDevVersion leaves the debug level
	 * unchanged.
	 */
	static private  int debug   = devVersion ? 1 : 0;

	static public void setDevVersion(boolean val)
		{
		devVersion = val;
		}

	static public boolean isDebug()
		{
		if(debug<=0)return false;
		return true;
		}

	static public boolean isDevVersion()
		{
		return devVersion;
		}

	static public void setDebugLevel(int level)
		{
		debug = level;
		}
	}
