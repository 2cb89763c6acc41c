/*
 * Runs one shared background thread that localizes queued slice files one at a time with
 * LocalizeSlice. Callers add names with addElement and can ask isElement whether a file is pending
 * or still in progress. thread, fileQueue and clearCache are static, so all instances share one
 * worker and one queue.
 */
package com.zallevel;

import java.util.Enumeration;
import java.util.Vector;

public class LocalizeSliceQueue implements Runnable {

	private static Thread thread = null ;
	private static Vector fileQueue = new Vector();
	private static boolean clearCache = false;
	
	public void stop() {
		if (thread != null) {
			// Thread.stop ends the worker abruptly, possibly in the middle of a file.
			thread.stop();
			thread = null;
		}
	}

	public synchronized static boolean isElement(String fileName) {
		try {
			Enumeration elements = fileQueue.elements();
			if (elements == null) {
				return false;
			}
			while (elements.hasMoreElements()) {
				String tfname = (String)elements.nextElement();
				if (tfname.equals(fileName)) {
					return true;
				}
			}
		}
		catch (Exception e) {}
		return false;
	}

	public synchronized static void addElement(String fileName) {
		fileQueue.addElement(fileName);
	}

	
	public void start() {
		if (thread == null) {
			thread = new Thread(this, "LocalizeSliceQueue");
			thread.start();
			// The priority is lowered only after the thread has already started.
			thread.setPriority(Thread.MIN_PRIORITY);
		}
	}

	public static synchronized void clearCache() {
  		clearCache = true;
	}

	public void  run() {
		String fileName = null;
		while (true) {
			try {
				// The queue is drained first; when it is empty the loop polls every 250 ms.
				while (fileQueue.size() > 0) {
					fileName = (String)fileQueue.elementAt(0);
					new LocalizeSlice(fileName);
					// An entry is removed only after LocalizeSlice finishes. isElement still
					// reports it while in progress, and if it throws, it is dropped.
					fileQueue.removeElementAt(0);
					Util.wait(250);
				}
				// A set flag only skips one idle wait before it is reset.
				if (clearCache) {
					clearCache = false;
				}
				else {
					Util.wait(250);
				}
			}
			catch (Exception e) {
				System.out.println("LocalizeSliceQueue: " + e);
				// A file whose localization throws is dropped, so it is not retried forever.
				fileQueue.removeElement(fileName);
			}
		}
	}	
}
