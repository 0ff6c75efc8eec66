/*
 * Lets the user pick a day in a calendar field and a time of day in a spinner, and returns the two
 * merged into one Date through the chooser dialog. The constructors are private, so the static
 * chooseDate methods build it, preset it to now or to a given date, show it and return the posted
 * value.
 */
package com.brisarex.components.choosers;

import resources.ApplicationResources;

import com.brisarex.qsign.app.Startup;
import com.brisarex.qsign.app.utils.ParentWindows;
import com.google.common.base.Optional;
import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class DateChooser extends AbstractChooser<JPanel, Date> {
	private JDateChooser dateChooser;
	private JSpinner timeSpinner;

	/**
	 * Both editors get fixed sizes; the spinner shows only hours, minutes and seconds of its date
	 * value.
	 */
	private JPanel buildGui() {
		dateChooser = new JDateChooser();
		dateChooser.setFont(ParentWindows.DEFAULT_FONT.get());
		ParentWindows.setFixedSize(dateChooser, 105, 23);
		timeSpinner = new JSpinner(new SpinnerDateModel()); /* Currenttime */

		timeSpinner.setFont(ParentWindows.DEFAULT_FONT.get());
		timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner, "HH:mm:ss"));
		ParentWindows.setFixedSize(timeSpinner, 75, 23);

		JPanel plumpPanel = new JPanel();
		plumpPanel.add(dateChooser);
		plumpPanel.add(timeSpinner);

		return plumpPanel;
	}

	public final void setDate(Date date) {
		dateChooser.setDate(date);
		timeSpinner.setValue(date);
	}

	/**
	 * Takes the day from the calendar field and the hour, minute and second from the spinner,
	 * zeroing milliseconds; a picked day with the spinner at 14:05:30 gives that day at
	 * 14:05:30.000. An empty calendar field gives null, which the post handler turns into an
	 * absent result.
	 */
	public Date getDate() {
		Date chooserDate = dateChooser.getDate();
		if (chooserDate == null) {
			return null;
		}
		Date timeSpinerDate = ((SpinnerDateModel) timeSpinner.getModel()).getDate();

		Calendar cal = Calendar.getInstance();
		cal.setTime(timeSpinerDate);

		Calendar res = Calendar.getInstance();

		res.setTime(chooserDate);
		res.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
		res.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
		res.set(Calendar.SECOND, cal.get(Calendar.SECOND));
		res.set(Calendar.MILLISECOND, 0);

		return res.getTime();
	}

	private DateChooser() {
		this(new Date());
	}

	private DateChooser(Date defaultDate) {
		super(new JPanel(new BorderLayout()), ApplicationResources.config.dateChooser.title(), ParentWindows.GoldenRatioDimensions
				.fixedWidthDimension(220));
		// buildGui must run before setDate, since it creates the two editors that setDate fills.
		getChooserComponent().add(buildGui(), BorderLayout.CENTER);
		setDate(defaultDate);
	}

	public static Optional<Date> chooseDate(Window parent) {
		DateChooser dc = new DateChooser();
		return dc.choose(parent);
	}

	public static Optional<Date> chooseDate(Window parent, Date defaultDate) {
		DateChooser dc = new DateChooser(defaultDate);
		return dc.choose(parent);
	}

	@Override
	protected Date getChoosedValue() {
		return getDate();
	}

	public static void main(String[] args) {
		Startup.initSettings();
		System.out.println(DateChooser.chooseDate(null));
	}
}
