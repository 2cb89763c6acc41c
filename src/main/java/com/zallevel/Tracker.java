/*
 * Counts updates, slice shows, link, ad and double clicks, and visible time for one named item,
 * keeping counters in fields and mirroring each change as a string into MasterTracker.trackerProps
 * under "name.key". Category, primary and secondary values live only in that shared table, so
 * their getters read it back by name. startVisible and endVisible must be paired to add to the
 * visible time, and encode joins all values with ':' in the order of fields.
 */
package com.zallevel;

public class Tracker {

    /**
     * Key suffixes in the shared table; fields lists them in the order encode writes them.
     */
    public static final String CATEGORY_KEY = "$C";
    public static final String PRIMARY_KEY = "$P";
    public static final String SECONDARY_KEY = "$S";
    public static final String UPDATE_COUNT = "UC";
    public static final String SHOW_SLICE_COUNT = "SC";
    public static final String LINK_CLICK_COUNT = "LC";
    public static final String AD_CLICK_COUNT = "AC";
    public static final String DOUBLE_CLICK_COUNT = "DC";
    public static final String VISIBLE_TIME = "VT";
    public static final String fields[] = {
        CATEGORY_KEY, PRIMARY_KEY, SECONDARY_KEY,
        UPDATE_COUNT, SHOW_SLICE_COUNT, LINK_CLICK_COUNT,
        AD_CLICK_COUNT, DOUBLE_CLICK_COUNT, VISIBLE_TIME
    };
    private static final String CAT_DEF = "General";
    private static final String PRI_NA = "NA";
    private static final String SEC_NA = "NA";
    private int updateCnt = 0;
    private int showSliceCnt = 0;
    private int linkClickCnt = 0;
    private int adClickCnt = 0;
    private int doubleClickCnt = 0;
    private long visibleTime = 0;
    private long visibleSinceUpdateTime = 0;
    private String name = "";
    private long startTime = -1;

    public void incrementShowSlice() {
        showSliceCnt++;
        put(SHOW_SLICE_COUNT, showSliceCnt);
    }

    /**
     * Reads any tracker's value by name; every put in this class stores a String, so the cast
     * holds for entries written here.
     */
    static public String get(String trackerName, String key) {
        return (String) MasterTracker.trackerProps.get(trackerName + "." + key);
    }

    private void put(String key, Object value) {
        MasterTracker.trackerProps.put(name + "." + key, value);
    }

    private void put(String key, int value) {
        MasterTracker.trackerProps.put(name + "." + key, Integer.toString(value));
    }

    private void put(String key, long value) {
        MasterTracker.trackerProps.put(name + "." + key, Long.toString(value));
    }

    public int getUpdateCount() {
        return updateCnt;
    }

    /**
     * Writes the defaults General, NA and NA so the getters and toString's equals checks find
     * values for this name; another Tracker with the same name shares and overwrites these
     * entries.
     */
    public Tracker(String name) {
        this.name = new String(name);
        put(CATEGORY_KEY, CAT_DEF);
        put(PRIMARY_KEY, PRI_NA);
        put(SECONDARY_KEY, SEC_NA);
    }

    public int getShowSliceCount() {
        return showSliceCnt;
    }

    /**
     * Omits primary and secondary values while they are NA, giving for example "item: General,
     * updates=3, shown=1, linked=0, ad=0, doubleClick=0, visible=12s".
     */
    public String toString() {
        String trk = name + ": ";
        trk += getCategory();
        if (!getPrimaryValue().equals(PRI_NA)) {
            trk += ", " + getPrimaryValue();
        }
        if (!getSecondaryValue().equals(SEC_NA)) {
            trk += ", " + getSecondaryValue();
        }
        trk += ", updates=" + updateCnt;
        trk += ", shown=" + showSliceCnt;
        trk += ", linked=" + linkClickCnt;
        trk += ", ad=" + adClickCnt;
        trk += ", doubleClick=" + doubleClickCnt;
        trk += ", visible=" + getVisibleTime() + "s";
        return trk;
    }

    /**
     * Unlike toString, always includes NA values, for example "General:NA:NA:3:1:0:0:0:12".
     */
    public String encode() {
        String s = getCategory() + ":" + getPrimaryValue() + ":" +
                getSecondaryValue() + ":" + updateCnt + ":" + showSliceCnt +
                ":" + linkClickCnt + ":" + adClickCnt + ":" + doubleClickCnt +
                ":" + getVisibleTime();
        return s;
    }

    /**
     * Calling this again before endVisible moves the start and drops the earlier interval.
     */
    public void startVisible() {
        startTime = System.currentTimeMillis();
    }

    public void incrementDoubleClick() {
        doubleClickCnt++;
        put(DOUBLE_CLICK_COUNT, doubleClickCnt);
    }

    public String getSecondaryValue() {
        return get(name, SECONDARY_KEY);
    }

    public void incrementUpdate() {
        updateCnt++;
        put(UPDATE_COUNT, updateCnt);
    }

    public int getDoubleClickCount() {
        return doubleClickCnt;
    }

    public int getLinkCount() {
        return linkClickCnt;
    }

    /**
     * Null is ignored, leaving the stored value in place.
     */
    public void setSecondaryValue(String v) {
        if (v != null) {
            put(SECONDARY_KEY, v);
        }
    }

    public String getCategory() {
        return get(name, CATEGORY_KEY);
    }

    public void setCategory(String v) {
        if (v != null) {
            put(CATEGORY_KEY, v);
        }
    }

    /**
     * Does nothing unless startVisible was called; a start at 1000 ms and end at 13500 ms adds
     * 12500 ms and stores 12 seconds. Resetting startTime to -1 stops a second call from counting
     * the interval twice.
     */
    public void endVisible() {
        if (startTime == -1) {
            return;
        }
        long endTime = System.currentTimeMillis();
        this.visibleTime += (endTime - startTime);
        startTime = -1;
        put(VISIBLE_TIME, getVisibleTime());
    }

    public String getPrimaryValue() {
        return get(name, PRIMARY_KEY);
    }

    public void setPrimaryValue(String v) {
        if (v != null) {
            put(PRIMARY_KEY, v);
        }
    }

    public void incrementAdLink() {
        adClickCnt++;
        put(AD_CLICK_COUNT, adClickCnt);
    }

    public void incrementLink() {
        linkClickCnt++;
        put(LINK_CLICK_COUNT, linkClickCnt);
    }

    /**
     * Integer division truncates to whole seconds, so 12500 ms reports 12.
     */
    public long getVisibleTime() {
        return visibleTime / 1000;
    }
}
