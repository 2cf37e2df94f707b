/*
 * Holds one week's title, date range and seven per-day values. loadWeeks builds 52 of these from
 * preferences. formatWeekRange uses CalendarDate to find each week's Monday-to-Sunday span in the
 * given year.
 */
package online.dalvalor.numerologie3;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class WeekEntry {
	public final String title;
	public final String dates;
	public int[] dayValues;

	public WeekEntry() {
		this.title = "";
		this.dates = "";
		this.dayValues = new int[7];
	}

	public WeekEntry(String title, String dates, int day0, int day1, int day2, int day3, int day4, int day5, int day6) {
		this.title = title;
		this.dates = dates;
		this.dayValues = new int[7];
		this.dayValues[0] = day0;
		this.dayValues[1] = day1;
		this.dayValues[2] = day2;
		this.dayValues[3] = day3;
		this.dayValues[4] = day4;
		this.dayValues[5] = day5;
		this.dayValues[6] = day6;
	}

	/**
	 * Each "semaineN" preference must hold at least seven colon-separated integers. An absent
	 * preference or a short or non-numeric one throws, so loading stops at that week.
	 */
	public static List<WeekEntry> loadWeeks(Context context, SharedPreferences prefs, int yCur) {
		List<WeekEntry> weeks = new ArrayList();
		for (int i = 0; i < 52; i++) {
			int w = i + 1;
			int[] aWeek = new int[7];
			String weekKey = String.format(Locale.ENGLISH, "semaine%d",w);
			String sWeek = prefs.getString(weekKey, "");
			String[] aWeekDays = sWeek.split(":");
			for (int d = 0; d < 7; d++)
				aWeek[d] = Integer.parseInt(aWeekDays[d]);
			// semmaine title
			String sTitle = String.format(Locale.ENGLISH, "Week N°%d", w);
			 // calcul des dates
			String sDates = formatWeekRange(w, yCur);
			weeks.add(new WeekEntry(sTitle, sDates, aWeek[0], aWeek[1], aWeek[2], aWeek[3], aWeek[4], aWeek[5], aWeek[6]));
		}
		return weeks;
	}

	/**
	 * Starts at 1 January plus seven days per earlier week, then steps back one day at a time
	 * until weekday 0. If 1 January has weekday 2, week 1 steps back to 30/12 of the previous year
	 * and gives "From 30/12 till 05/01". The output shows no year.
	 */
	private static String formatWeekRange(int weekNumber, int yCur) {
		CalendarDate weekStart = new CalendarDate();
		weekStart.setDate(1, 1, yCur);
		int daysToAdd = (weekNumber - 1) * 7;
		if (daysToAdd != 0)
			weekStart.addDays(daysToAdd);
		int jWeek = weekStart.getWeekday();
		// jWeek = 0 est lundi
		if (jWeek != 0) {
			for (; jWeek != 0; jWeek = weekStart.getWeekday())
				weekStart.addDays(-1);
		}
		CalendarDate weekEnd = new CalendarDate();
		weekEnd.setDate(weekStart.day, weekStart.month, weekStart.year);
		weekEnd.addDays(6);
		return String.format(Locale.ENGLISH, "From %02d/%02d till %02d/%02d",
			weekStart.day, weekStart.month, weekEnd.day, weekEnd.month);
	}

}
