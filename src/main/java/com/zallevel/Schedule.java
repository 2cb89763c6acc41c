package com.zallevel;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * This class keeps track of the times that a particular Snippets document is
 * to be shown. Specifies the start/stop times for each day of the week
 * and the length of the period.
 */
public class Schedule implements Cloneable {

	/**
	 * Arrays are indexed 0 = Sunday to 6 = Saturday, as Calendar.DAY_OF_WEEK minus 1. start and
	 * end are seconds after midnight, and period is in seconds.
	 */
	private static final int NDAYS = 7;
	private boolean isOff = false;
	private boolean days[] = new boolean[NDAYS];
	private int start[] = new int[NDAYS];
	private int end[] = new int[NDAYS];
	private int period[] = new int[NDAYS];
	public static final short SUNDAY = 0;
	public static final short MONDAY = 1;
	public static final short TUESDAY = 2;
	public static final short WEDNESDAY = 3;
	public static final short THURSDAY = 4;
	public static final short FRIDAY = 5;
	public static final short SATURDAY = 6;
	/**
	 * EVERYDAY, WEEKDAYS and WEEKENDS only index dayNames for property tags; they are never slots
	 * in the day arrays.
	 */
	public static final short EVERYDAY = 7;
	public static final short WEEKDAYS = 8;
	public static final short WEEKENDS = 9;
	private static int zoneOffset = 0;
	/**
	 * Written by params(); setFromParams only tests for '.', so the letters are never parsed back.
	 */
	public static final String dayAbbrev[] =
		{
			"S",
			"M",
			"T",
			"W",
			"H",
			"F",
			"A" };
	public static final String dayNames[] =
		{
			"Sunday",
			"Monday",
			"Tuesday",
			"Wednesday",
			"Thursday",
			"Friday",
			"Saturday",
			"Everyday",
			"Weekdays",
			"Weekends" };
	
    private static final long START = 28800;      // 8 am
	private static final long END = 61200;        // 5 pm
	private static final long PERIOD = 900;       // Check for update every 15 min 
    private static final long MIDNITE = 86400;    // End of day
	private static final long CONTINUOUS = -1;

	private GregorianCalendar startTime = null;
	private GregorianCalendar expireTime = null;

	private boolean localTime = true;
	static {
		// Raw offset of the default zone in seconds, daylight saving excluded. It is applied only
		// when params name a zone other than "L".
		zoneOffset = Calendar.getInstance().get(Calendar.ZONE_OFFSET) / 1000;
	}
	/**
	 * Below 60 s gives seconds, below 3600 s gives minutes, otherwise hours; 900 gives MINUTES.
	 */
	public int getUnits(int d) {
		int p = period[d];
		if (p < 60) {
			return Schedule.SECONDS;
		} else if (p < 60 * 60) {
			return Schedule.MINUTES;
		} else {
			return Schedule.HOURS;
		}
	}
	public long dateToSeconds() {
		return dateToSeconds(new Date());
	}

	public long dateToSeconds(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// 13:30:15 gives 48615.
		return (
			cal.get(Calendar.HOUR_OF_DAY) * 3600L
				+ cal.get(Calendar.MINUTE) * 60L  
				+ cal.get(Calendar.SECOND));
	}
	public String getPeriodSeconds(int d) {
		return "" + period[d];
	}

	/**
	 * Name "Load", day "Monday", format "x" gives "Load.Monday.x"; a null name gives just
	 * "Monday".
	 */
	private String tag(String name, String day, String format) {
		String tag = (name == null) ? day : name + "." + day;
		return (format == null) ? tag : tag + "." + format;
	}
	public static final int HOURS = 2;
	public static final int MINUTES = 1;
	public static final int SECONDS = 0;
	public Schedule() {
		this(Schedule.PERIOD);
	}
	public Schedule(int periodSeconds) {
		this((long)periodSeconds);
	}

    // Schedule tries to get Mon-Fri showing from 8 - 5
	public Schedule(long periodSeconds) {
		// Loop runs Monday to Friday; Sunday and Saturday stay off with zero times.
		days[SUNDAY] = false;
		for (int d = MONDAY; d <= SATURDAY - 1; d++) {
			days[d] = true;
			start[d] = (int)START;
			end[d] = (int)END;
			period[d] = (int)periodSeconds;
		}
		days[SATURDAY] = false;
		localTime = true;
	}

    // Schedule tries to build a Schedule from another schedule.
	public Schedule(Schedule s) {
		setSchedule(s);
	}

	// Schedule tries to build itself from a parameter string
	public Schedule(String params) {
		setFromParams(params);
	}

	// makes a readable value for this schedule.
	public String getScheduleString(int d) {
		if (isDayOn(d)) {
			return (
				startTime(d)
					+ "-"
					+ endTime(d)
					+ ","
					+ getPeriod(d)
					+ getUnitSymbol(getUnits(d)));
		} else {
			return "off";
		}
	}
	// SetSchedule ignores times set like Starts and Expires.

	public void setSchedule(Schedule sched) {
		for (int d = SUNDAY; d <= SATURDAY; d++) {
			days[d] = sched.days[d];
			start[d] = sched.start[d];
			end[d] = sched.end[d];
			period[d] = sched.period[d];
		}
		isOff = sched.isOff;
		localTime = sched.localTime;
	}

	// SetSchedule setups up default StartTime and ExpireTime and tries
	// to build itself from a properties object.
	public void setSchedule(PropTable prop, String name) {
		setSchedule(prop, name, null);
	}

	/**
	 * Only the unnamed schedule reads Starts and Expires. Single days are read first, then
	 * Everyday, Weekdays and Weekends, so group entries override single-day ones. A missing or
	 * empty entry leaves that day unchanged, and only Everyday "off" sets isOff.
	 */
	public void setSchedule(PropTable prop, String name, String format) {
		if (name == null) {
			startTime = getTime(prop, "Starts");
			expireTime = getTime(prop, "Expires");
		}
		for (int d = SUNDAY; d <= SATURDAY; d++) {
			String params = prop.getProperty(tag(name, dayNames[d], format));
			if ((params != null) && params.equals("off")) {
				days[d] = false;
			} else if ((params != null) && !params.equals("")) {
				setSchedule(d, params);
			}
		}
		// now handle all different cases for special days
		String params = prop.getProperty(tag(name, dayNames[EVERYDAY], format));
		if ((params != null) && params.equals("off")) {
			for (int d = SUNDAY; d <= SATURDAY; d++) {
				days[d] = false;
			}
			isOff = true;
		} else if ((params != null) && !params.equals("")) {
			for (int d = SUNDAY; d <= SATURDAY; d++) {
				setSchedule(d, params);
			}
		}

		params = prop.getProperty(tag(name, dayNames[WEEKDAYS], format));
		if ((params != null) && params.equals("off")) {
			for (int d = MONDAY; d <= FRIDAY; d++) {
				days[d] = false;
			}
		} else if ((params != null) && !params.equals("")) {
			for (int d = MONDAY; d <= FRIDAY; d++) {
				setSchedule(d, params);
			}
		}

		params = prop.getProperty(tag(name, dayNames[WEEKENDS], format));
		if ((params != null) && params.equals("off")) {
			days[SATURDAY] = false;
			days[SUNDAY] = false;
		} else if ((params != null) && !params.equals("")) {
			setSchedule(SATURDAY, params);
			setSchedule(SUNDAY, params);
		}
	}
	
	/**
	 * "8-17,15m" gives start 28800, end 61200 and period 900. The tokenizer splits on both ',' and
	 * '-'. A missing finish means 24:00, i.e. 86400.
	 */
	public void setSchedule(int d, String params) {
		days[d] = true;

		// now parse schedule string

		StringTokenizer st = new StringTokenizer(params, ",-");
		String begin = null;
		String finish = "24:00";
		String incr = null;
		if (st.hasMoreTokens())
			begin = st.nextToken();
		if (st.hasMoreTokens())
			finish = st.nextToken();
		if (st.hasMoreTokens())
			incr = st.nextToken();

		start[d] = toSeconds(begin);
		if (start[d] < 0) {
			start[d] = 0;
		}
		end[d] = toSeconds(finish);
		if (end[d] > MIDNITE) {
			end[d] = (int)MIDNITE;
		}
		if (incr == null) { // are we continuous?
			// With no increment, one cycle spans the whole showing window.
			period[d] = end[d] - start[d]; // highest resolution possible
		} else {
			period[d] = (int)toPeriodSeconds(incr); // get value given by user
		}
		if (period[d] < 60) { // minimum 1 minute for any period
			period[d] = 60;
		}
	}

	public static String getDayName(int d) {
		return dayNames[d];
	}
	// converts a "h", "h.zone", "h:mm" or "h:mm.zone" string into a seconds number in the day.
	private int toSeconds(String time) {
		int colon = time.indexOf(':', 0);
		int dpoint = time.indexOf('.', 0);
		int secs = 0;
		try {
			if (colon == -1) {
				if (dpoint == -1) {
					// number of hours
					secs = Integer.parseInt(time);
					secs = Math.min(secs, 24) * 3600;
				} else {
					// hours followed by a time zone name
					secs = Integer.parseInt(time.substring(0, dpoint)) * 3600;
					secs = secs - getTimeZoneOffset(time.substring(dpoint + 1));
				}
			} else {
				secs = Integer.parseInt(time.substring(0, colon)) * 3600;
				if (dpoint == -1) {
					secs = secs + Integer.parseInt(time.substring(colon + 1)) * 60;
				} else {
					secs = secs + Integer.parseInt(time.substring(colon + 1, dpoint)) * 60;
					secs = secs - getTimeZoneOffset(time.substring(dpoint + 1));
				}
			}
		} catch (NumberFormatException e) {
		}
		return secs;
	}
	public Object clone() {
		return new Schedule(this);
	}
	private static int today() {
		return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
	}

	/**
	 * A single character counts as minutes ("5" gives 300). "2h" gives 7200 and "30s" gives 30. An
	 * unknown suffix gives 900. A non-numeric count throws NumberFormatException to the caller.
	 */
	private long toPeriodSeconds(String period) {
		int l = period.length();
		if (l == 1) {
			return Long.parseLong(period) * 60;
		}
		if (period.endsWith("h") || period.endsWith("H")) {
			return Long.parseLong(period.substring(0, l - 1)) * 60 * 60;
		} else if (period.endsWith("m") || period.endsWith("M")) {
			return Long.parseLong(period.substring(0, l - 1)) * 60;
		} else if (period.endsWith("s") || period.endsWith("S")) {
			return Long.parseLong(period.substring(0, l - 1));
		} else {
			return PERIOD; // give default of 15 minutes if we dont understand
		}
	}
	/*
	 * Convert an integer of seconds to a readable string.
	 */
	private String toTimeString(int secs) {
		int hour = secs / 3600;
		int minu = (secs - (hour * 3600)) / 60;
		return new String(hour + ":" + ((minu < 10) ? "0" : "") + minu);
	}

	public void setPeriod(int p) {
		period[Schedule.MONDAY] = p; //KLUDGIE, we store period for Everyday in Monday's index
	}
	/**
	 * The period value for our schedule.
	 */
	public int getPeriod() {
		return period[Schedule.MONDAY]; //KLUDGIE we store period for Everyday in Monday's index
	}
	public void setDay(int d, boolean b) {
		days[d] = b;
	}
	public void setAlways() {
		for (int d = SUNDAY; d <= SATURDAY; d++) {
			days[d] = true;
			start[d] = 0;
			end[d] = (int)MIDNITE;
			// Period is 1 second here, whereas set24_7 uses a whole day.
			period[d] = 1;
		}
		localTime = true;
	}


	/**
	 * Value is in the unit from getUnits and is truncated; 5400 gives "1" (hours).
	 */
	public String getPeriod(int d) {
		int p = period[d];
		if (p < 60) {
			return "" + p;
		} else if (p < 60 * 60) {
			return "" + (p / 60);
		} else {
			return "" + (p / 3600);
		}
	}

	public int getStart() {
		return start[Schedule.MONDAY]; //KLUDGIE we store start for Everyday in Monday's index
	}
	public int getEnd() {
		return end[Schedule.MONDAY]; //KLUDGIE we store end for Everyday in Monday's index
	}
	/**
	 * With no dates set, the schedule is always valid. Both bounds are exclusive.
	 */
	public boolean isValid() {
		Calendar today = Calendar.getInstance();

		if ((startTime == null) && (expireTime == null)) {
			return true;
		}
		if (expireTime == null) {
			return (startTime.before(today));
		} else if (startTime == null) {
			return (expireTime.after(today));
		} else if (startTime.before(today) && expireTime.after(today)) {
			return true;
		} else {
			return false;
	}
	}

	public boolean isShowing() {
		int today = today();
		long now = dateToSeconds();
		
		if (!days[today]) {
			return false;
		}
		// Both ends are inclusive, in local seconds after midnight.
		if ((start[today] <= now) && (now <= end[today])) {
			return true;
		} else {
			return false;
		}
	}

	// Show every day around the clock.
	public void set24_7() {
		for (int d = SUNDAY; d <= SATURDAY; d++) {
			days[d] = true;
			start[d] = 0;
			end[d] = (int)MIDNITE;
			period[d] = end[d] - start[d];
		}
		localTime = true;
	}

	// Adds a random delay to the given number of seconds when asked to.
	private long dither(long secs, boolean doDither) {
		if (!doDither) {
			return secs;
		}

		long dither = Util.propInt ("Snippet.ditherTime", 30);

		if (dither == 0) {
			return secs;
		}

		// keep the random delay below half of the wait
		if (secs < dither * 2) {
			dither = secs / 2;
		}
		long delayed = secs + Math.round (dither * Math.random ());
		// A negative wait becomes 10 s, so the value passed to Thread.sleep is never negative.
		if (delayed < 0) {
			delayed = 10;
		}
		return delayed;
	}

	public static long dither() {

        long dither = Util.propInt ("Snippet.ditherTime", 30);

		if (dither == 0) {
			return 0;
		}

		// Make a random positive integer. 
		long delta = Math.round (dither * Math.random ());
		// Rounding can give 0, so the result is always positive.
		if (delta <= 0) {
		   delta = 10;
		}
		return delta;
	}
	/**
	 * Sets our schedule to be off.
	 */
	public void setOff(boolean b) {
		this.isOff = b;
	}
	/**
	 * Overloads rather than overrides Object.equals. Starts and Expires dates are not compared.
	 */
	public boolean equals(Schedule s) {
		boolean eq = true;
		for (int d = SUNDAY; eq && d <= SATURDAY; d++) {
			eq = eq && (days[d] == s.days[d]);
			eq = eq && (start[d] == s.start[d]);
			eq = eq && (end[d] == s.end[d]);
			eq = eq && (period[d] == s.period[d]);
		}
		eq = eq && (isOff == s.isOff);
		return eq && (localTime == s.localTime);
	}

	/**
	 * Our dither routine uses the dateToSeconds routine to get the number of
	 * seconds from midnight.
	 */
	public synchronized long secondsToNextEvent() {
		return secondsToNextEvent (true);
	}
	/**
	 * Day 8:00-17:00 with period 900 at 9:07 (32820): ncycles = 4020/900 = 4, so the wait is 28800
	 * + 3600 + 900 - 32820 = 480 s, next firing 9:15.
	 */
	public synchronized long secondsToNextEvent(boolean doDither) {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		int p = period[today];
		int daystart = start[today];
		long secs = dateToSeconds();
		int nextday = -1;
		// The search starts tomorrow. Today is found only on the second pass, when it is the only
		// day on; its gap of 0 becomes 7.
		int day = (today + 1)%NDAYS;
	
		// Search remainder of this week for days that display.

		for (int d=day; d <= SATURDAY; d++) {
			if (days[d]) {
				nextday = d;
				break;
			}
		}
	 
		// search start of new week if no days with content.

		if (nextday == -1) {
			for (int d=SUNDAY; d <= SATURDAY; d++) {
				if (days[d]) {
					nextday = d;
					break;
				}
			}
		}

		// With no day on, the wait is 2592000 s and is not dithered.
		if (nextday == -1) {
			// check back in one month for new schedule.
			return 86400 * 30;
		}

        day = (nextday - today);
		if (day <= 0) { // wrap to next week.
			day = day + NDAYS;
		}

		if (days[today]) {
			// today is on, lets see how close the period is to the end of our
			// showing period, choose the smaller if not even.
			if (secs < daystart) { // haven't started yet
				return dither(daystart - secs, doDither);
			} else if (secs < end[today]) { // in the middle of today
				// Divides by the day's period, so the period must be non-zero.
				int ncycles = (int) ((secs - daystart) / p);
				return dither((daystart + (ncycles * p) + p) - secs, doDither);
			} else {
				// we are past end of the day, start at next
				return dither(
					(MIDNITE - secs) + ((day - 1) * MIDNITE) + start[nextday], doDither);
			}
		} else { // today is off, wait for the next scheduled day
			return dither(
				(MIDNITE - secs) + ((day - 1) * MIDNITE) + start[nextday], doDither);
		}
	}

	/**
	 * Lets setup this schedule directly from a parameter string. This string
	 * comes from our PropTable and looks like...
	 *
	* String params = "xxxxxxx:start:end:period:L";
	*/
	public void setFromParams(String params) {
		String showDays = ".......";
		String start = "0";
		String end = "0";
		String period = "0";
		String tzone = "L";

		StringTokenizer st = new StringTokenizer(params, ":");
		if (st.hasMoreTokens()) {
			showDays = st.nextToken();
		}
		if (st.hasMoreTokens()) {
			start = st.nextToken();
		}
		if (st.hasMoreTokens()) {
			end = st.nextToken();
		}
		if (st.hasMoreTokens()) {
			period = st.nextToken();
		}
		if (st.hasMoreTokens()) {
			tzone = st.nextToken();
		}

		localTime = tzone.equals("L");

		// Set into our values...

		for (int d = 0; d <= SATURDAY; d++) {
			days[d] = (showDays.charAt(d) != '.');
			this.start[d] = Integer.parseInt(start) + (localTime ? 0 : zoneOffset);
			if (this.start[d] < 0) {
				this.start[d] = 0;
			}
			this.end[d] = Integer.parseInt(end) + (localTime ? 0 : zoneOffset);
			if (this.end[d] > MIDNITE) {
				this.end[d] = (int)MIDNITE;
			}
			this.period[d] = Integer.parseInt(period);
		}
		isOff = showDays.equals(".......");
	}
	/**
	 * Format is "yyyy:mm:dd:hh:nn[:zone]". The month is 1-based here and converted to Calendar's
	 * 0-based month. Missing fields default to 0.
	 */
	private GregorianCalendar getTime(PropTable prop, String tag) {

		String params = prop.getProperty(tag);

		if(params == null) {
			return null;
		}

		String yyyy = "0";
		String mm = "0";
		String dd = "0";
		String hh = "0";
		String nn = "0";
		TimeZone timeZone = null;
		
    StringTokenizer st = new StringTokenizer(params, ":");
    if (st.hasMoreTokens()) yyyy = st.nextToken();
    if (st.hasMoreTokens()) mm = st.nextToken();
    if (st.hasMoreTokens()) dd = st.nextToken();
    if (st.hasMoreTokens()) hh = st.nextToken();
    if (st.hasMoreTokens()) nn = st.nextToken();
    if (st.hasMoreTokens()) timeZone = TimeZone.getTimeZone(st.nextToken());

		
		GregorianCalendar cal = new GregorianCalendar(
			Integer.parseInt(yyyy),
			Integer.parseInt(mm) - 1,
			Integer.parseInt(dd),
			Integer.parseInt(hh),
			Integer.parseInt(nn));
		if (timeZone != null) {
			cal.setTimeZone(timeZone);
		}

		return cal;
	}

	public String startTime(int i) {
		return toTimeString(start[i]);
	}
	   // This makes the timezone offset by putting it into negative seconds.
	private int getTimeZoneOffset(String timeZoneName) {
		TimeZone timeZone = TimeZone.getTimeZone(timeZoneName);
		// an unknown name comes back as GMT
		if (timeZone == null || (timeZone.getID().equals("GMT") && !timeZoneName.equals("GMT"))) {
			localTime = true;
			return 0;
		}
		localTime = false;
		return (
			(timeZone.getRawOffset() - TimeZone.getDefault().getRawOffset())
				/ 1000);
	}

	/**
	 * This outputs our schedule in the format...
	 * days:start:end:incr:zone
	 * where...
	 * days  is one letter per day that is on, "." for a day that is off.
	 * start is the number of seconds after midnight.
	 * end   is just like start.
	 * incr  is a number of seconds to make period.
	 * zone  is Z for Greenwich time or L for local time.
	 */
	public String params() {
		String begin;
		String finish;
		begin = (getStart() - (localTime ? 0 : zoneOffset)) + ":";
		finish = (getEnd() - (localTime ? 0 : zoneOffset)) + ":";

		String incr = getPeriod() + ":";
		String server = (localTime ? "L" : "Z");
		String out = "";
		for (int d = SUNDAY; d <= SATURDAY; d++) {
			out = out + (days[d] ? dayAbbrev[d] : ".");
		}
		return (out + ":" + begin + finish + incr + server);
	}

	/**
	 * This turns a schedule into a readable string. Only shows start
	 * and stop times, doesn't show days or period.
	 */
	public String getShowScheduleString(int d) {
		if (isDayOn(d)) {
			return (startTime(d) + "-" + endTime(d));
		} else {
			return "off";
		}
	}
	public boolean isDayOn(int d) {
		return days[d];
	}
	/*
	 * Convert the end time of a day to a readable string.
	 */
	public String endTime(int i) {
		return toTimeString(end[i]);
	}
	/**
	 * Returns true if the entire schedule is off.
	 */
	public boolean isOff() {
		return isOff;
	}
	protected void finalize() {
		if (Development.isDebug()) {
			System.out.println("Schedule finalize");
		}
		this.startTime = null;
		this.expireTime = null;
		try {
			super.finalize();
		} catch (Throwable t) {
		}
	}
	public String getUnitSymbol(int units) {
		switch(units) {
			case Schedule.SECONDS:
				return "s";
			case Schedule.MINUTES:
				return "m";
			default:
				return "h";
		}
	}
}
