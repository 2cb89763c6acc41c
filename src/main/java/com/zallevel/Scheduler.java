package com.zallevel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Just like it sounds, a live scheduler that runs in the background
 * and sends an event each time the Schedule comes due. Important to
 * start and stop itself safely!
 */
public class Scheduler implements Runnable {

	private Schedule sched = null;
	private Schedule showSched = null;
	private ActionListener al = null;

	private Thread thread = null;

	private Schedule newSched = null;
	private Schedule newShowSched = null;
	
	public void stop() {
		if (thread != null) {
			thread.stop();
			thread = null;
		}
	}
	/**
	 * Re-applies the current schedules; start() must have run so thread is non-null.
	 */
	public synchronized void reset() {
		newSched = sched;
		newShowSched = showSched;
		thread.interrupt();
	}
	public boolean isValid() {
		if (sched == null) {
			return false;
		}
		return sched.isValid();
	}
	private synchronized void fireEvent() {
		// The event source is a Boolean, not this scheduler. The no-argument constructor has no
		// listener to tell.
		ActionEvent a =
			new ActionEvent(
				new Boolean(false),
				ActionEvent.ACTION_PERFORMED,
				"Scheduler");
		if (al != null) al.actionPerformed(a);
	}
	public Scheduler() {
		this(null, new Schedule(), new Schedule());
	}
	public Scheduler(ActionListener al) {
		this(al, new Schedule(), new Schedule());
	}
	public Scheduler(ActionListener al, Schedule sched, Schedule showSched) {
		this.al = al;
		this.sched = sched;
		newSched = sched;
		this.showSched = showSched;
		newShowSched = showSched;
	}

	/**
	 * New schedules take effect when the interrupt wakes the sleeping thread, which then runs
	 * resetSchedule.
	 */
	public synchronized void setSchedule(Schedule s, Schedule showS) {
		newSched = s;
		newShowSched = showS;
		thread.interrupt();
	}

	private synchronized void resetSchedule() {
		// Replaced only when the day settings differ, since equals ignores dates. The old schedule
		// is finalized.
		if (! newSched.equals(sched)) {
			sched.finalize();
			sched = null;
			sched = newSched;
		}
		if (! newShowSched.equals(showSched)) {
			showSched.finalize();
			showSched = null;
			showSched = newShowSched;
		}
	}

	public void start() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
			thread.setPriority(Thread.NORM_PRIORITY - 1);
		}
	}
	public void finalize() {
		if (Development.isDebug()) {
			System.out.println("finalizing Scheduler");
		}
		this.stop();

		sched = null;
		showSched = null;
		newSched = null;
		newShowSched = null;
		al = null;

		try {
		    super.finalize();
		} catch (Throwable t) {
		}
	}

	public void run() {

		while (true) {
			try {
				// Fires at start and again after every wake, including interrupts.
				fireEvent();
				long tps;
				if (Prefs.useOverride) {
					tps = Prefs.sched.secondsToNextEvent(false);
				} else {
					// Only the load schedule is dithered, and the earlier wait wins.
					tps = Math.min(sched.secondsToNextEvent(),         // check for load
						showSched.secondsToNextEvent(false)); // check for showing
				}
				Thread.sleep(tps * 1000);
			} catch (InterruptedException ie) {
				resetSchedule();
			}
		}
	}
}
