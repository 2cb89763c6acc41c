/*
 * Runs a low-priority background thread that tries the three sites in turn, one second apart,
 * until one opens, then sets the static connected flag. Nothing here clears that flag, so
 * afterwards each pass only sleeps a minute; each pass also restarts the clock that
 * getElapsedSeconds measures from.
 */
package com.zallevel;

import java.net.URL;
import java.util.Date;

public class TryInternetConnection implements Runnable {

	private static final long oneSecond = 1000;

	private static final long oneMinute = 1000 * 60;

	private static final long oneHour = oneMinute * 60;

	private static final long oneDay = oneHour * 24;

	private static final long oneMinuteMinus1Sec = oneMinute - oneSecond;

	private static Thread thread = null;

	private static long startUp = new Date().getTime();

	private static long timeOut = 10 * 1000;

	private static boolean connected = false;

	private static int tries = 0;

	private static String[] siteArray = new String[3];

	public void stop() {
		if (thread != null) {
			thread.stop();
			thread = null;
		}
	}

	public TryInternetConnection() {
		siteArray[0] = "http://gallery-host.example";
		siteArray[1] = "http://www.yahoo.com";
		siteArray[2] = "http://www.microsoft.com";
	}

	public static boolean isConnected() {
		return connected;
	}

	public static long getElapsedSeconds() {
		long now = new Date().getTime();
		return (now - startUp) / 1000;
	}

	public void start() {
		if (thread == null) {
			thread = new Thread(this, "TryInternetConnection");
			thread.start();
			thread.setPriority(Thread.MIN_PRIORITY);
		}
	}

	public void run() {
		do {
			try {
				resetStartUp();
				// Cycle through the sites until one of them can be opened.
				while (!connected) {
					try {
						URL u = null;
						// tries counts every attempt, so successive failures use sites 0, 1, 2, 0
						// and so on.
						u = new URL(siteArray[tries++ % 3]);
						// Opening the stream without an exception is what counts as connected.
						u.openStream();
						connected = true;
					} catch (Exception e) {
						System.out.println("SocketException " + e);
						Thread.sleep(oneSecond);
					}
				}
				Thread.sleep(oneMinute);
			} catch (Exception e) {
				System.out.println("TryInternetConnection: " + e);
			}
		} while (true);
	}

	public static void resetStartUp() {
		startUp = new Date().getTime();
	}

}
