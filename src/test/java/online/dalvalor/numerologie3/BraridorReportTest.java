/*
 * Runs BraridorReport on hand-checked people and pins down the preference keys it writes: num1 to
 * num10, REAT1 to REAT4, CVF, CVP, CVM, DIGITS and the current year. It also checks the
 * §-separated string that serialize builds and which master numbers each position keeps. A sweep
 * of names and dates checks that every key written has a text in the database TextReader opens,
 * and a last test covers the 52 weekly codes.
 */
package online.dalvalor.numerologie3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import app.braridor.TextReader;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BraridorReportTest {

    /**
     * One preference file serves every test here; each report rewrites the keys it writes, and the
     * assertions read them right after.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("p", 0);

    /** Runs the report as Main does (saveReport, buildKeys, serialize) and returns the technique string. */
    private String technique(String last, String first, String middle, String maiden, int day, int month, int year) {
        BraridorReport report = new BraridorReport();
        // saveReport writes through this editor, so it is set before the call and results are read
        // back from prefs.
        report.editor = prefs.edit();
        report.saveReport(last, first, middle, maiden, "F", day, month, year, 2024);
        report.buildKeys();
        return report.serialize();
    }

    @Test
    public void handCheckedPersonGivesExactKeysAndTechnique() {
        // Letters: BOB 2,6,2 | LI 3,9 | ANA 1,5,1 | EDE 5,4,5 (maiden: totals, vowels, consonants only).
        // Vowels 6+9+2+10=27 -> 9, consonants 4+3+5+4=16 -> 7, first name 7, last+middle 22 -> 4.
        // Totals 1:2 2:2 3:1 4:1 5:3 6:1 9:1, average 11/9=1: missing 7,8; dominant 1,2,5; most frequent 5.
        // Date 14/07/1985: age number 14+7+23=44, unreduced in the keys, 8 at rank 7 in serialize.
        // Life path 7+44+4=55 -> 1. Phases: first year from 2010 (then from 2039) with 14+7+year digits = 1 mod 9.
        // Partner 7+44=51 -> 6, destiny = vowels + partner = 9+6 = 15.
        String t = technique("Bob", "Ana", "Li", "Ede", 14, 7, 1985);

        // Each group begins with its prefix followed by 0, then one prefix-plus-value key per
        // value, every key ended by a colon.
        String[] expectedNum = {
                "SN0:SN9:",
                "OP0:OP7:REAT1:REA3:REAT2:REA1:REAT3:REA4:REAT4:REAREP:",
                "NNA0:NNA7:",
                "NNH0:NNH4:",
                "MIN0:MIN7:MIN8:",
                "MAX0:MAX5:",
                "DEST0:DEST15:",
                "CV0:CV44:CVF:CVI7:CVP:CVI5:CVM:CVI5:",
                "UNI0:UNI1:",
                "AP0:AP11:"};
        for (int g = 0; g < 10; g++)
            assertEquals("num" + (g + 1), expectedNum[g], prefs.getString("num" + (g + 1), null));
        assertNull(prefs.getString("num11", null));

        // Realizations: 14+7 -> 3 until 36-8=28, 14+1985 -> 1, 3+1 -> 4, 7+(1985 -> 5) -> 3 (repeats the first).
        assertEquals("28:3", prefs.getString("REAT1", null));
        assertEquals("28:37:1", prefs.getString("REAT2", null));
        assertEquals("37:46:4", prefs.getString("REAT3", null));
        assertEquals("46:3", prefs.getString("REAT4", null));
        // Life-cycle phases use the same shape, with calendar years instead of ages.
        assertEquals("2014:7", prefs.getString("CVF", null));
        assertEquals("2014:2041:5", prefs.getString("CVP", null));
        assertEquals("2041:5", prefs.getString("CVM", null));
        assertEquals("9:7:7:4:-1:5:15:44:1:11", prefs.getString("DIGITS", null));
        assertEquals(2024, prefs.getInt("annee_courante", 0));

        // Personal years: 21 + reduced year digits: 29 -> 11, 30 kept, 22 kept, 23 -> 5, 24 -> 6.
        assertEquals("9:7:7:4:7:3:3:6:1:2|7 - 8:3|1 - 2 - 5:8"
                + "§from 1985 to 2014|7:from 2014 to 2041|5:from 2041 years to the end of life|5"
                + "§From birth to 28|3:From 28 to 37|1:From 37 to 46|4:From 46 to the end of life|3"
                + "§2024|11:2025|30:2026|22:2027|5:2028|6", t);
    }

    @Test
    public void serializeKeepsMasterNumbersOnlyWhereTheRankKeepsThem() {
        // YI + AVA: vowels 9+1+1 = 11, consonants V = 22. 02/09/2009: age number 2+9+11 = 22,
        // harvest 2009 -> 209 -> 29 -> 11.
        String[] s = technique("Yi", "Ava", "", "", 2, 9, 2009).split("§");
        // The first section splits into nine values, then count|list of missing numbers (index 9,
        // joined by " - "), count|list of dominant numbers (index 10) and the age number (index
        // 11). The messages name ranks, not these indexes.
        String[] items = s[0].split(":");
        assertEquals("rank 0 reduces 11", "2", items[0]);
        assertEquals("rank 1 keeps 22", "22", items[1]);
        assertEquals("rank 7 keeps 22", "22", items[11]);
        // Section 1 holds the three phases as label|value; the third keeps 11 unreduced.
        assertEquals("from 2069 years to the end of life|11", s[1].split(":")[2]);

        // BOB + ANA, 01/08/2000: age number 1+8+2 = 11, life path 9+11+1 = 21.
        items = technique("Bob", "Ana", "", "", 1, 8, 2000).split("§")[0].split(":");
        assertEquals("rank 9 keeps values below 23", "21", items[8]);
        assertEquals("rank 7 keeps 11", "11", items[11]);
    }

    @Test
    public void namesWithAllNineDigitsGiveMinMinusOne() {
        // BACH = 2,1,3,8 and FIDGE = 6,9,4,7,5.
        String[] items = technique("Bach", "Fidge", "", "", 1, 1, 2000).split("§")[0].split(":");
        // With all nine digits present there is no missing number: num5 holds the -1 sentinel, and
        // serialize writes a count of 0 with an empty list.
        assertEquals("MIN0:MIN-1:", prefs.getString("num5", null));
        assertEquals("0|", items[9]);

        // A Turkish default locale still reads the i of Fidge as I (9).
        Locale before = Locale.getDefault();
        // In a Turkish locale, toUpperCase turns i into a dotted capital I, so a letter lookup
        // that followed the default locale would lose the 9. The finally block restores the
        // default so later tests run unchanged.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            technique("Bach", "Fidge", "", "", 1, 1, 2000);
            assertEquals("MIN0:MIN-1:", prefs.getString("num5", null));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void everyKeyOfAReportHasATextInTheShippedDatabase() {
        // The names reach vowel and consonant sums up to 77 and 99, the dates every sum of day,
        // month and year digits (year sums 1, 28 and 4) and every personal year.
        String[] lasts = {"Martin", "Vidal", "Petit", "Lefèvre"}, firsts = {"Victor", "Louis", "Lea"};
        String[] middles = {"", "Marc", "Oriane", "Aurore"}, maidens = {"", "Ouimet", "Dubois"};
        int[] years = {1900, 1999, 2020};
        Set<String> keys = new TreeSet<>();
        // k walks the 186 reports (31 days, 2 months, 3 years) and steps through each name list at
        // a different rate. For example, k = 50 gives Petit, Victor, no middle name, Ouimet and
        // current year 2025 (2020 + 50 mod 9).
        int k = 0;
        for (int day = 1; day <= 31; day++)
            for (int month : new int[]{1, 12})
                for (int year : years) {
                    BraridorReport report = new BraridorReport();
                    report.editor = prefs.edit();
                    report.saveReport(lasts[k % 4], firsts[k / 4 % 3], middles[k / 12 % 4], maidens[k / 48 % 3], "H",
                            day, month, year, 2020 + k % 9);
                    k++;
                    for (int g = 1; g <= 10; g++)
                        keys.addAll(Arrays.asList(prefs.getString("num" + g, "").split(":")));
                }
        TextReader reader = new TextReader(RuntimeEnvironment.getApplication());
        // Keeps only the keys with no text; the TreeSet sorts them, so a failure lists the missing
        // keys in order.
        keys.removeIf(key -> reader.getText(key) != null);
        reader.close();
        assertEquals("keys without a text", "[]", keys.toString());
    }

    @Test
    public void weeklyCodesAreSevenDistinctNumbersFrom0To63For52Weeks() {
        BraridorReport report = new BraridorReport();
        report.editor = prefs.edit();
        // generateWeeklyCodes needs no saved report; it writes semaine1 to semaine52, each holding
        // seven colon-separated numbers.
        report.generateWeeklyCodes();
        for (int w = 1; w <= 52; w++) {
            String[] codes = prefs.getString("semaine" + w, "").split(":");
            assertEquals("week " + w, 7, codes.length);
            Set<Integer> seen = new HashSet<>();
            for (String c : codes) {
                int v = Integer.parseInt(c);
                assertTrue("week " + w + ": " + v, v >= 0 && v <= 63);
                assertTrue("week " + w + " repeats " + v, seen.add(v));
            }
        }
        // Nothing is written for week 0 or week 53: the weeks count from 1 to 52.
        assertNull(prefs.getString("semaine53", null));
        assertNull(prefs.getString("semaine0", null));
    }
}
