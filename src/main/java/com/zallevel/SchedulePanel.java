package com.zallevel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * Edits a Schedule in place: the days it is on, its start and end time and, for an update
 * schedule (type 1) or the global one (type 3), its period. A show schedule (type 2) keeps its
 * period.
 */
public class SchedulePanel extends BorderPanel {
	public static final int SHOW = 2;

	private Schedule sched = null;
	private AutoCheck[] days = new AutoCheck[7];
	private SInput startField = null;
	private SInput endField = null;
	private SInput periodField = null;
	private SChoice unitChoice = null;

	public SchedulePanel(Schedule s, int type) {
		this(s, type, null);
	}

	public SchedulePanel(Schedule s, int type, String title) {
		super(new BorderLayout());
		sched = s;
		setBorder(BorderPanel.IN4);
		setFont(FontProp.getDefaultFont());
		setForeground(ColorProp.getFgColor());
		setBackground(ColorProp.getBgColor());

		if (title != null) {
			RLabel l = new RLabel(title);
			l.setFont(FontProp.getBoldFont());
			add(l, BorderLayout.NORTH);
		}

		Panel dayPanel = new Panel(new GridLayout(1, 7));
		for (int d = Schedule.SUNDAY; d <= Schedule.SATURDAY; d++) {
			days[d] = new AutoCheck(Schedule.dayAbbrev[d] + ",," + Schedule.getDayName(d));
			days[d].setState(s.isDayOn(d));
			days[d].addListener(new DayListener(d));
			dayPanel.add(days[d]);
		}
		add(dayPanel, BorderLayout.CENTER);

		Panel timePanel = new Panel(new FlowLayout(FlowLayout.LEFT));
		TimeListener tl = new TimeListener();
		startField = addField(timePanel, "Schedule.start", s.startTime(Schedule.MONDAY), tl);
		endField = addField(timePanel, "Schedule.end", s.endTime(Schedule.MONDAY), tl);
		if (type != SHOW) {
			periodField = addField(timePanel, "Schedule.period", s.getPeriod(Schedule.MONDAY), tl);
			unitChoice = new SChoice();
			String list = "";
			for (int u = Schedule.SECONDS; u <= Schedule.HOURS; u++) {
				list = list + Util.prop("Schedule.unit." + s.getUnitSymbol(u)) + ":" + s.getUnitSymbol(u) + ";";
			}
			unitChoice.setList(list);
			unitChoice.setCurrentChoice(s.getUnits(Schedule.MONDAY));
			unitChoice.addListener(tl);
			timePanel.add(unitChoice);
		}
		add(timePanel, BorderLayout.SOUTH);
	}

	private SInput addField(Panel p, String label, String value, TimeListener tl) {
		RLabel l = new RLabel(Util.prop(label));
		l.setFont(FontProp.getDefaultFont());
		p.add(l);
		SInput field = new SInput();
		field.setColumns(5);
		field.setText(value);
		field.addTextListener(tl);
		p.add(field);
		return field;
	}

	/**
	 * Reaches every widget, so a disabled panel takes no edits.
	 */
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		setEnabled(this, b);
	}

	private void setEnabled(java.awt.Container c, boolean b) {
		Component[] list = c.getComponents();
		for (int i = 0; i < list.length; i++) {
			list[i].setEnabled(b);
			if (list[i] instanceof java.awt.Container) {
				setEnabled((java.awt.Container)list[i], b);
			}
		}
	}

	class DayListener implements ItemListener {
		int day;

		DayListener(int d) { day = d; }

		public void itemStateChanged(ItemEvent e) {
			sched.setDay(day, days[day].getState());
		}
	}

	/**
	 * Puts the times and the period into every day, leaving each day on or off as it was. A
	 * period that is not a number yet is left until it is.
	 */
	class TimeListener implements TextListener, ActionListener {
		public void textValueChanged(TextEvent e) { apply(); }

		public void actionPerformed(ActionEvent e) { apply(); }

		void apply() {
			String period = sched.getPeriod() + "s";
			if (periodField != null) {
				period = periodField.getText().trim() + unitChoice.getValue();
			}
			String params = startField.getText().trim() + "-" + endField.getText().trim() + "," + period;
			try {
				new Schedule(sched).setSchedule(Schedule.MONDAY, params);
			} catch (NumberFormatException ex) {
				return;
			}
			for (int d = Schedule.SUNDAY; d <= Schedule.SATURDAY; d++) {
				boolean on = sched.isDayOn(d);
				sched.setSchedule(d, params);
				sched.setDay(d, on);
			}
		}
	}
}
