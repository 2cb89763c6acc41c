package com.zallevel;

public class VQMonitor {

	/*
	 * Get the monitor IDs listed in the properties as
	 * MonitorID.count and MonitorID.<index>.
	 * 
	 * A null value is returned if there is no list available.
	 */
	public static int[] getMonitorIDs() {
		int[] monIDs = null;
		String monNameCntKey = "MonitorID";
		int monCount = Util.propInt(monNameCntKey + ".count");
		// A count of zero gives null, not an empty array; entries are read from index 0 to
		// count-1.
		if (monCount == 0)
			return null;
		monIDs = new int[monCount];
		for(int monCntIndex = 0; monCntIndex<monCount; monCntIndex++)
			monIDs[monCntIndex] =
				Util.propInt(monNameCntKey + "." + monCntIndex);
		return monIDs;
	}

}
