/*
 * Stores a day, month and year in public fields, plus a cached weekday index. The constructor,
 * setDate and addDays recompute that index after each change, so writing the fields directly
 * leaves it stale.
 */
package online.dalvalor.numerologie3;

class CalendarDate {
	public int day;
	public int month;
	public int year;

	private int weekday;

	public CalendarDate() {
		this.day = 1;
		this.month = 1;
		this.year = 1900;
		computeWeekday();
	}

	private boolean isLeapYear() {
		return (year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0));
	}

	private int daysInMonth(int month, int year) {
		final int[] DAYS_IN_MONTH = {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		if (month < 1 || month > 12)
			return -1;
		if (month == 2 && ((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0))))
			return 29;
		else
			return DAYS_IN_MONTH[month];
	}

	private void computeWeekday() {
		int Y, F;

		Y = this.year - (this.month <= 2 ? 1 : 0);
		F = this.month > 2 ? (int) ((this.month - 1) * 0.4 + 2.7) : 0;
		// Counts days with the Gregorian leap correction, where F trims the 31-day month estimate
		// (month 12 gives F = 7). For the constructor's default the sum is 693961; minus the
		// constant that is -364, and -364 % 7 = 0.
		weekday = (int) (((this.day + (365*this.year) + (31*(this.month - 1)) + (Y/4) - (Y/100) + (Y/400) - F) - 694325) % 7);
	}

	public void setDate(int day, int month, int year) {
		this.day = day;
		this.month = month;
		this.year = year;
		computeWeekday();
	}

	public int getWeekday() {
		return this.weekday;
	}

	/**
	 * Adds a signed count, then rolls whole months forward or back until the day fits. For
	 * example, 30/01 + 5 gives day 35, and subtracting 31 leaves 04/02.
	 */
	public void addDays(int days) {
		this.day += days;
		int dMax = daysInMonth(this.month, this.year);
		while (this.day > dMax) {
			this.day -= dMax;
			this.month += 1;
			if (this.month > 12) {
				this.month -= 12;
				this.year++;
			}
			dMax = daysInMonth(this.month, this.year);
		}
		while (this.day < 1) {
			this.month -= 1;
			if (this.month < 1) {
				this.month += 12;
				this.year--;
			}
			this.day += daysInMonth(this.month, this.year);
		}
		computeWeekday();
		isLeapYear();
	}
}
