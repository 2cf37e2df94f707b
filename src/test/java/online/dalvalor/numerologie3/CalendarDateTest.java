/*
 * Checks CalendarDate's weekday and day arithmetic against java.time. getWeekday numbers Monday 0
 * to Sunday 6, and addDays carries across month and year ends in both directions while keeping the
 * Gregorian leap rules.
 */
package online.dalvalor.numerologie3;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;
import java.util.Locale;

import org.junit.Test;

public class CalendarDateTest {

    private static CalendarDate date(int day, int month, int year) {
        CalendarDate c = new CalendarDate();
        c.setDate(day, month, year);
        return c;
    }

    /** Adds days and checks the date and the refreshed weekday against java.time. */
    private static void assertAdd(int day, int month, int year, int days, String expected) {
        CalendarDate c = date(day, month, year);
        c.addDays(days);
        LocalDate e = LocalDate.parse(expected);
        // The fields are read directly and zero-padded, so the result compares as an ISO date
        // string.
        String got = String.format(Locale.ROOT, "%04d-%02d-%02d", c.year, c.month, c.day);
        assertEquals(day + "/" + month + "/" + year + " + " + days, expected, got);
        // The weekday is compared only for results after 1900, the span the loop below covers; the
        // 1900 cases check the date alone.
        if (e.getYear() > 1900)
            assertEquals(expected + " weekday", e.getDayOfWeek().getValue() - 1, c.getWeekday());
    }

    @Test
    public void weekdayStartsAtMondayAndMatchesJavaTime() {
        // java.time numbers Monday 1 to Sunday 7, hence the minus one wherever both are compared.
        assertEquals(0, date(1, 1, 2024).getWeekday());  // Monday
        assertEquals(6, date(31, 12, 2023).getWeekday()); // Sunday
        assertEquals(1, date(29, 2, 2000).getWeekday());  // Tuesday
        // Every day from 1901 through 2100, 73,049 dates in all.
        for (LocalDate d = LocalDate.of(1901, 1, 1); d.getYear() < 2101; d = d.plusDays(1))
            assertEquals(d.toString(), d.getDayOfWeek().getValue() - 1,
                    date(d.getDayOfMonth(), d.getMonthValue(), d.getYear()).getWeekday());
    }

    @Test
    public void addDaysCarriesAcrossMonthAndYearEndsBothWays() {
        assertAdd(30, 1, 2023, 2, "2023-02-01");
        assertAdd(1, 5, 2023, -1, "2023-04-30");
        assertAdd(28, 12, 2023, 7, "2024-01-04");
        assertAdd(3, 1, 2024, -5, "2023-12-29");
        // 2024 is a leap year, so 366 days from 1 January land exactly on the next 1 January.
        assertAdd(1, 1, 2024, 366, "2025-01-01");
        assertAdd(1, 1, 2024, -366, "2022-12-31");
        assertAdd(15, 3, 2024, 0, "2024-03-15");
    }

    @Test
    public void addDaysFollowsTheLeapYearRules() {
        assertAdd(28, 2, 2024, 1, "2024-02-29");
        assertAdd(28, 2, 2023, 1, "2023-03-01");
        // A year divisible by 400 is a leap year (2000), one divisible by 100 otherwise is not
        // (1900, 2100), and one divisible by 4 otherwise is (2024).
        assertAdd(28, 2, 2000, 1, "2000-02-29");
        assertAdd(28, 2, 1900, 1, "1900-03-01");
        assertAdd(28, 2, 2100, 1, "2100-03-01");
        assertAdd(1, 3, 2024, -1, "2024-02-29");
        assertAdd(1, 3, 2000, -1, "2000-02-29");
        assertAdd(1, 3, 1900, -1, "1900-02-28");
        assertAdd(1, 3, 2023, -1, "2023-02-28");
    }
}
