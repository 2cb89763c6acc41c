/*
 * Exercises SchedulePanel against a live Schedule: each test sets a widget's value, dispatches the
 * matching AWT event itself, and then reads the result back through Schedule.params(). The params
 * string holds the day letters with a dot for each day off, then the start, end and period in
 * seconds, and a trailing zone mark that reads "L" for local time.
 */
package com.zallevel;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.TextEvent;
import java.util.Vector;
import org.junit.Test;

public class SchedulePanelTest
{
	@Test
	public void editsGoStraightIntoTheSchedule()
	{
		Schedule s = new Schedule();
		SchedulePanel p = new SchedulePanel(s, 1, "Update Schedule");
		// The Monday box is picked by using Schedule.MONDAY as an index into the found checkboxes,
		// so the panel must add its day boxes in the order of the day constants.
		AutoCheck monday = (AutoCheck)Widgets.find(p, AutoCheck.class).elementAt(Schedule.MONDAY);
		monday.setState(false);
		// A programmatic setState fires no listener; dispatching the event runs the panel's
		// handler on this thread before the assertion.
		monday.dispatchEvent(new ItemEvent(monday, ItemEvent.ITEM_STATE_CHANGED, monday, ItemEvent.DESELECTED));
		Vector inputs = Widgets.find(p, SInput.class);
		SInput start = (SInput)inputs.elementAt(0);
		start.setText("9:30");
		start.dispatchEvent(new TextEvent(start, TextEvent.TEXT_VALUE_CHANGED));
		SInput period = (SInput)inputs.elementAt(2);
		period.setText("2");
		period.dispatchEvent(new TextEvent(period, TextEvent.TEXT_VALUE_CHANGED));
		SChoice units = (SChoice)Widgets.find(p, SChoice.class).elementAt(0);
		units.select(Schedule.HOURS);
		units.dispatchEvent(new ItemEvent(units, ItemEvent.ITEM_STATE_CHANGED, "h", ItemEvent.SELECTED));

		// 9:30 is 9*3600+30*60 = 34200 seconds, and 2 hours is 7200 seconds; the end keeps its
		// default of 61200, and Monday's place shows a dot.
		assertEquals("..TWHF.:34200:61200:7200:L", s.params());

		// A period that is not a number must leave the schedule as it was.
		period.setText("x");
		period.dispatchEvent(new TextEvent(period, TextEvent.TEXT_VALUE_CHANGED));
		assertEquals("..TWHF.:34200:61200:7200:L", s.params());
	}

	@Test
	public void aDayTimeInAZoneTheRuntimeDoesNotKnowIsLocalTime()
	{
		Schedule s = new Schedule();
		s.setSchedule(Schedule.MONDAY, "9.Nowhere,17");
		assertTrue(s.params(), s.params().endsWith(":L"));
	}

	@Test
	public void showScheduleKeepsItsPeriod()
	{
		Schedule s = new Schedule();
		SchedulePanel p = new SchedulePanel(s, 2, "Show Schedule");
		Vector inputs = Widgets.find(p, SInput.class);
		// The show mode has only start and end inputs; the period keeps its default of 900 seconds
		// and the start keeps 28800.
		assertEquals(2, inputs.size());
		SInput end = (SInput)inputs.elementAt(1);
		end.setText("18:00");
		end.dispatchEvent(new TextEvent(end, TextEvent.TEXT_VALUE_CHANGED));
		assertEquals(".MTWHF.:28800:64800:900:L", s.params());
	}

	@Test
	public void disabledPanelDisablesItsWidgets()
	{
		SchedulePanel p = new SchedulePanel(new Schedule(), 3);
		p.setEnabled(false);
		Vector all = Widgets.find(p, Component.class);
		// Requiring more than seven components keeps the loop from passing on an empty panel.
		assertTrue(all.size() > 7);
		for (int i = 0; i < all.size(); i++)
			assertFalse(((Component)all.elementAt(i)).isEnabled());
	}
}
