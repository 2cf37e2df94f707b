/*
 * Drives each user job through real activity lifecycles under Robolectric. Main starts child
 * screens for a result; open() builds the child from the intent Main queued, and giveBack()
 * returns the finished child's code and data to Main, so each giveBack follows the open of the
 * same child. State flows through the app's preference file (purchases in achats, the person in
 * natif, report keys), the User database and the main looper, which click idles so posted work
 * runs. Several checks depend on the calendar year read when the test starts.
 */
package online.dalvalor.numerologie3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Calendar;
import java.util.Locale;

import app.braridor.User;

/** One test a job, driven as Android drives the screens. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same file the app reads and writes, so putting achats or natif here changes what the
     * next Main sees.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("online.dalvalor.numerologie3.prefs", 0);
    /**
     * Read once from the device clock; the lucky-number weeks, chapter 10 and the personal-year
     * labels are expected for this year.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * The intent of the child opened last; giveBack answers against it, so it pairs with the most
     * recent open.
     */
    private Intent request;

    /**
     * Writes straight to the User database, leaving the second names unset.
     */
    private static void savePerson(String first, String last, String sex, int day, int month, int year) {
        User user = new User();
        user.firstName = first;
        user.lastName = last;
        user.sex = sex;
        user.day = day;
        user.month = month;
        user.year = year;
        user.save(RuntimeEnvironment.getApplication());
    }

    /** Anne Martin, born 5 September 1980, saved before the start, with the stored purchases. */
    private Main startWithPerson(int purchases) {
        // Purchases and person are both in place before setup, so Main starts on the saved person
        // and queues no form before the test's own clicks.
        prefs.edit().putInt("achats", purchases).commit();
        savePerson("Anne", "Martin", "F", 5, 9, 1980);
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    /** Runs the activity that parent started for a result. */
    private <T extends Activity> T open(Activity parent, Class<T> screen) {
        // Pops the oldest intent started for a result and checks that it targets the expected
        // screen.
        request = shadowOf(parent).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), request.getComponent().getClassName());
        // setup runs the lifecycle from create through resume, with the request as the child's
        // intent so its extras arrive.
        return Robolectric.buildActivity(screen, request).setup().get();
    }

    /** Hands the finished activity's result back to parent. */
    private void giveBack(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // receiveResult calls Main's onActivityResult with the child's own result code and data.
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, such as showing a dialog or
        // delivering a result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String page(Activity activity, int webViewId) {
        // Only the HTML last passed to loadDataWithBaseURL is visible here.
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void clickText(View root, String label) {
        // Searches depth first and clicks every Button whose text matches, not just the first one.
        if (root instanceof Button && ((Button) root).getText().toString().equals(label)) root.performClick();
        else if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), label);
    }

    /** Types Anne Martin, checks woman and picks 5 September 1980 in the date dialog. */
    private static void fillForm(Natifs form) {
        ((EditText) form.findViewById(R.id.prenom)).setText("Anne");
        ((EditText) form.findViewById(R.id.nom)).setText("Martin");
        // Checking the sex radio button is what opens the date dialog, so the latest dialog is the
        // picker.
        click(form, R.id.radio_feminin);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 8 is September.
        picker.updateDate(1980, 8, 5);
        // The positive button confirms; idling lets the form write the date into its fields.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The options menu, as the host creates it. */
    private Menu menuOf(Main main) {
        // The test keeps this menu, so later changes Main makes to its items show on the same
        // object.
        Menu menu = new RoboMenu(app);
        main.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void firstStartShowsThePolicyWhoseButtonOpensTheForm() {
        // With no saved person, the first start shows the policy dialog.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        assertEquals(app.getString(R.string.policy), ((TextView) policy.findViewById(R.id.dialog_message)).getText().toString());
        // Closing the policy is what starts the form for a result.
        policy.findViewById(R.id.id_bt_fermer).performClick();
        assertFalse(policy.isShowing());
        open(main, Natifs.class);
    }

    @Test
    public void theFormSavesAPersonAndMainShowsTheReport() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_bt_fermer).performClick();
        Natifs form = open(main, Natifs.class);
        fillForm(form);
        click(form, R.id.button_ok);
        // After a save the form answers 1; natif holds last and first names, two empty second
        // names, the sex, then year, month and day zero-padded.
        assertEquals(1, shadowOf(form).getResultCode());
        assertEquals(1, User.count(app));
        assertEquals("Martin:Anne:::F:1980:09:05", prefs.getString("natif", ""));
        giveBack(main, form);
        assertTrue(text(main, R.id.info_natif).contains("Anne Martin"));
        assertTrue(text(main, R.id.info_natif).contains("born on September 5th, 1980"));
        // The chapter ids are taken as consecutive from id_chap0, so all eleven are enabled once a
        // person exists.
        for (int chapter = 0; chapter < 11; chapter++) assertTrue(main.findViewById(R.id.id_chap0 + chapter).isEnabled());

        // A form built without Main refuses empty names with a toast, stays open and saves
        // nothing.
        Natifs empty = Robolectric.buildActivity(Natifs.class).setup().get();
        click(empty, R.id.button_ok);
        assertEquals("All first and last names are essential.", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
        assertEquals(1, User.count(app));
    }

    @Test
    public void chaptersShowTheirTextsFilledAndCutUntilBought() {
        // With no purchases, the demo cut applies to chapter 3.
        Main main = startWithPerson(0);
        click(main, R.id.id_chap0);
        String intro = page(open(main, Textes.class), R.id.web_texte);
        assertTrue(intro.contains("Introduction: this report reads"));
        // Both font faces are whole rules, and each family list falls back to serif.
        assertTrue(intro.contains("format('truetype'); }\n@font-face { font-family:'century';"));
        assertTrue(intro.contains("font-family:'century', serif;") && !intro.contains("'century' serif"));
        // The first field of REAT1 is the age at which the first realization ends, 28 in "28:3".
        String reat1 = prefs.getString("REAT1", "").split(":")[0];
        for (int chapter = 1; chapter <= 10; chapter++) {
            click(main, R.id.id_chap0 + chapter);
            String html = page(open(main, Textes.class), R.id.web_texte);
            // None of the placeholders may survive into any chapter's HTML.
            for (String placeholder : new String[] {"ANNEE", "VALUE", "DIGIT"}) assertFalse(html, html.contains(placeholder));
            if (chapter == 2) assertTrue(html.contains("from birth to the age of " + reat1 + ";"));
            // In the demo, chapter 3 stops at .../... with the demo notice, and the text that
            // follows is absent.
            if (chapter == 3) {
                assertTrue(html.contains("<p>.../...</p>"));
                assertTrue(html.contains(app.getString(R.string.demo)));
                assertFalse(html.contains("it shows how this part of you acts"));
            }
            if (chapter == 10) assertTrue(html.contains("the year " + year));
            if (chapter == 1) { // the DIGIT of the head is drawn as a circled figure
                int digit = Integer.parseInt(prefs.getString("DIGITS", "").split(":")[0]);
                // The first DIGITS value picks one circled figure: 3 selects the third character,
                // ❸.
                assertTrue(html.contains("❶❷❸❹❺❻❼❽❾❿".substring(digit - 1, digit) + ": this chapter"));
            }
        }

        // Names without a vowel give a spiritual elan of 0, written as the number.
        prefs.edit().putString("natif", "Glyn:Lynn:::F:1980:09:05").commit();
        // A fresh Main builds its report from the edited natif value.
        Main noVowel = Robolectric.buildActivity(Main.class).setup().get();
        click(noVowel, R.id.id_chap1);
        assertTrue(page(open(noVowel, Textes.class), R.id.web_texte).contains("Spiritual elan 0: this chapter"));

        prefs.edit().putInt("achats", 1).commit();
        // One purchase lifts the cut: the full sentence appears and the marker is gone.
        Main bought = Robolectric.buildActivity(Main.class).setup().get();
        click(bought, R.id.id_chap3);
        String html = page(open(bought, Textes.class), R.id.web_texte);
        assertFalse(html.contains(".../..."));
        assertTrue(html.contains("it shows how this part of you acts."));
    }

    @Test
    public void numerologicalDataShowTheReportOrCloseWithoutAPerson() {
        Main main = startWithPerson(0);
        click(main, R.id.id_chap11);
        Technique data = open(main, Technique.class);
        String[] sections = prefs.getString("technique", "").split("§");
        // Technique gets the person as an extra and writes the date as day, month and year with
        // dashes.
        assertEquals("Anne Martin born on 05-09-1980", text(data, R.id.info_perso));
        // The first date labels come from sections 1 and 2 of the stored technique string, taken
        // before the first |.
        assertEquals(sections[1].split(":")[0].split("\\|")[0], text(data, R.id.cv_date1));
        assertEquals(sections[2].split(":")[0].split("\\|")[0], text(data, R.id.date_rea1));
        // Personal-year rows start at the current year: life31 shows it with an arrow, and life34
        // begins with the year three later.
        assertEquals(year + " →", text(data, R.id.life31));
        assertEquals(String.valueOf(year + 3), text(data, R.id.life34).split(" ")[0]);

        // Without the perso extra, Technique finishes at once with result 11 and an error toast.
        Intent noPerson = new Intent(app, Technique.class).putExtra("technique", prefs.getString("technique", ""));
        Technique closed = Robolectric.buildActivity(Technique.class, noPerson).setup().get();
        assertTrue(closed.isFinishing());
        assertEquals(11, shadowOf(closed).getResultCode());
        assertEquals(app.getString(R.string.error_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void numerologicalDataCountTheMissingAndExcessNumbers() {
        // Hand-built technique strings; only the missing (index 9) and excess (index 10)
        // count|list fields vary between cases.
        String rest = "§from 1980 to 2010|9:from 2010 to 2036|5:from 2036 years to the end of life|2"
                + "§From birth to 29|5:From 29 to 38|6:From 38 to 47|2:From 47 to the end of life|9§2026|1:2027|2:2028|3:2029|4";
        // Counts of 0, 1 and more give three wordings: No, One, or the digit itself.
        String[][] cases = {{"0|", "0|", "No missing number", "No excess number"},
                {"1|4", "1|5", "One missing number", "One excess number"}, {"3|1 - 4 - 7", "5|1 - 3 - 5 - 6 - 9", "3 missing numbers", "5 excess numbers"}};
        for (String[] c : cases) {
            Intent intent = new Intent(app, Technique.class).putExtra("perso", "Anne:Martin:F:05:09:1980")
                    .putExtra("technique", "7:1:6:5:3:5:5:5:3:" + c[0] + ":" + c[1] + ":32" + rest);
            Technique data = Robolectric.buildActivity(Technique.class, intent).setup().get();
            assertEquals(c[2], text(data, R.id.texte_name10));
            assertEquals(c[3], text(data, R.id.texte_name11));
        }
    }

    @Test
    public void luckyNumbersListTheWeeksOfThisYear() {
        Main main = startWithPerson(0);
        click(main, R.id.id_chap12);
        ListeChance lucky = open(main, ListeChance.class);
        ListView list = lucky.findViewById(R.id.liste_chance);
        // One row per week, 52 in all.
        assertEquals(52, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Week 1 starts on the Monday on or before 1 January: if 1 January is a Wednesday, the row
        // reads From 30/12 till 05/01.
        LocalDate monday = LocalDate.of(year, 1, 1).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        LocalDate sunday = monday.plusDays(6);
        assertEquals("Week N°1", ((TextView) row.findViewById(R.id.week_title)).getText().toString());
        assertEquals(String.format(Locale.ENGLISH, "From %02d/%02d till %02d/%02d", monday.getDayOfMonth(),
                monday.getMonthValue(), sunday.getDayOfMonth(), sunday.getMonthValue()),
                ((TextView) row.findViewById(R.id.week_dates)).getText().toString());
        // The row's numbers come from semaine1, formatted two digits each by ChanceAdapter.
        String[] numbers = prefs.getString("semaine1", "").split(":");
        assertTrue(((TextView) row.findViewById(R.id.week_numbers)).getText().toString()
                .startsWith(String.format(Locale.ENGLISH, "%02d — %02d", Integer.parseInt(numbers[0]), Integer.parseInt(numbers[1]))));
    }

    @Test
    public void thePeopleListReloadsTheChosenPersonOrAsksForANewOne() {
        savePerson("Paul", "Durand", "H", 14, 7, 1975);
        Main main = startWithPerson(3);
        assertTrue(text(main, R.id.info_natif).contains("Paul Durand"));
        click(main, R.id.id_coordonnees);
        ListeNatifs people = open(main, ListeNatifs.class);
        ListView list = people.findViewById(R.id.listNatif);
        assertEquals(2, list.getAdapter().getCount());
        // The list puts the most recently saved person first.
        assertEquals("Anne Martin", ((User) list.getAdapter().getItem(0)).getFullName());
        assertEquals("Paul Durand", ((User) list.getAdapter().getItem(1)).getFullName());
        // Choosing row 0 sends Anne back; Main then shows her and passes her to the data screen as
        // perso, in the form first:last:sex:DD:MM:YYYY.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        giveBack(main, people);
        assertTrue(text(main, R.id.info_natif).contains("Anne Martin"));
        click(main, R.id.id_chap11);
        assertEquals("Anne:Martin:F:05:09:1980", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("perso"));

        click(main, R.id.id_coordonnees);
        people = open(main, ListeNatifs.class);
        // New person is found by its label; its result makes Main open the form.
        clickText(people.findViewById(R.id.new_natifs), "New person");
        giveBack(main, people);
        open(main, Natifs.class);
    }

    @Test
    public void theShopAnswersUnpaidUntilAProductIsPaid() {
        Main main = startWithPerson(0);
        // The shop entry is reached by its label in the navigation view.
        clickText(main.findViewById(R.id.navigation), "Shop");
        Achats shop = open(main, Achats.class);
        assertEquals("1 study (study pack braridor1)", text(shop, R.id.the1));
        assertEquals("2 studies (study pack braridor2)", text(shop, R.id.the2));
        assertEquals("5 studies (study pack braridor5)", text(shop, R.id.the5));
        // Four seconds of looper time let delayed billing work run before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // An unpaid product shows the result panel with the abandon text and leaves achats at 0.
        click(shop, R.id.the1);
        assertEquals(View.VISIBLE, shop.findViewById(R.id.resultat).getVisibility());
        assertEquals(app.getString(R.string.info_abandon), text(shop, R.id.info));
        assertEquals(0, prefs.getInt("achats", 0));

        // markPaid makes braridor2 answer as paid, so the next click credits its 2 studies.
        BillingClient.markPaid(app, "braridor2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        click(shop, R.id.the2);
        assertEquals("Thank you: 2 studies bought.", text(shop, R.id.info));
        assertEquals(2, prefs.getInt("achats", 0));
        click(shop, R.id.id_ok);
        // OK closes the shop with code 4; the print item stays hidden until Main receives that
        // result, then print and share both show.
        assertEquals(4, shadowOf(shop).getResultCode());
        Menu menu = menuOf(main);
        assertFalse(menu.findItem(R.id.print).isVisible());
        giveBack(main, shop);
        assertTrue(menu.findItem(R.id.print).isVisible());
        assertTrue(menu.findItem(R.id.share).isVisible());
    }

    @Test
    public void paidHistoryIsRestoredAtStart() {
        // A product already paid before start is counted at launch and announced by a toast.
        BillingClient.markPaid(app, "braridor1");
        startWithPerson(0);
        assertEquals(1, prefs.getInt("achats", 0));
        assertEquals(app.getString(R.string.old_achats1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printShowsTheWholeReportAndSendsItToPrint() {
        Main main = startWithPerson(1);
        shadowOf(main).clickMenuItem(R.id.print);
        Imprimer print = open(main, Imprimer.class);
        // The print title writes the date as month, day and year, unlike the day-month-year of the
        // data screen.
        assertEquals("Anne Martin 09-05-1980", print.getTitle().toString());
        String html = page(print, R.id.id_web);
        assertTrue(html.contains("Anne born on September 5"));
        assertTrue(html.contains("Spiritual elan"));
        assertTrue(html.contains("Numerological data"));
        assertTrue(html.contains("Week N°52"));
        assertFalse(html.contains("ANNEE"));
        click(print, R.id.id_print);
        // The print button hides once clicked.
        assertEquals(View.GONE, print.findViewById(R.id.id_print).getVisibility());
        // Robolectric has no print service: the job reaches PrintManager.print, which says so.
        assertEquals("Feature android.software.print not available", ShadowLog.getLogsForTag("PrintManager").get(0).msg);
    }

    @Test
    public void shareSendsTheHtmlReport() {
        Main main = startWithPerson(1);
        shadowOf(main).clickMenuItem(R.id.share);
        // Sharing starts a plain chooser, not a screen for a result, with the send intent under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The report goes as HTML, with the name and the month-day-year date as subject.
        assertEquals("text/html", send.getType());
        assertEquals("Anne Martin 09-05-1980", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String html = send.getStringExtra(Intent.EXTRA_HTML_TEXT);
        assertTrue(html.contains("<h1>Anne born on September 5"));
        assertTrue(html.contains("Your lucky numbers of the year " + year));
        assertFalse(html.contains("DIGIT"));
    }

    @Test
    public void aboutTellsTheDemoOrThePurchases() {
        Main demo = startWithPerson(0);
        // With no purchase, the info item shows the demo notice.
        shadowOf(demo).clickMenuItem(R.id.info);
        assertEquals(app.getString(R.string.demo_version),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());

        prefs.edit().putInt("achats", 2).commit();
        Main bought = Robolectric.buildActivity(Main.class).setup().get();
        // With two studies bought and one person saved, the info item's title reads [1/2].
        assertEquals("[1/2]", menuOf(bought).findItem(R.id.info).getTitle().toString());
        shadowOf(bought).clickMenuItem(R.id.info);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) about.findViewById(R.id.dialog_message)).getText().toString()
                .startsWith("You have bought 2 studies.\nBut the details of only one person"));
        about.findViewById(R.id.id_bt_fermer).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void aWarningResultClosesTheApp() {
        Main main = startWithPerson(0);
        click(main, R.id.id_chap0);
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        // A result code of -1000 with a message extra makes Main open the warning screen with that
        // message.
        shadowOf(main).receiveResult(request, -1000, new Intent().putExtra("message", "texts"));
        Avertissement warning = open(main, Avertissement.class);
        assertEquals("texts", warning.getIntent().getStringExtra("message"));
        click(warning, R.id.id_bt_fermer);
        // Closing the warning answers 10, and Main finishes on receiving it.
        assertEquals(10, shadowOf(warning).getResultCode());
        giveBack(main, warning);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theRatingPromptComesAtTheSeventhLaunchAfterAWeekUntilNever() {
        SharedPreferences rater = app.getSharedPreferences("apprater", 0);
        // Five launches already counted and a first launch eight days ago, past the one-week wait.
        rater.edit().putLong("launch_count", 5).putLong("date_firstlaunch", System.currentTimeMillis() - 8L * 86400000).commit();
        Main main = startWithPerson(0);
        for (int launch = 6; launch <= 8; launch++) {
            click(main, R.id.id_chap0);
            Textes chapter = open(main, Textes.class);
            // Back finishes the chapter so giveBack can return it.
            chapter.onBackPressed();
            giveBack(main, chapter);
            Dialog prompt = ShadowDialog.getLatestDialog();
            // The latest dialog may be null or another dialog, so the prompt is recognised by its
            // bt_rater3 button.
            boolean shown = prompt != null && prompt.findViewById(R.id.bt_rater3) != null && prompt.isShowing();
            assertEquals("launch " + launch, launch == 7, shown);
            if (shown) prompt.findViewById(R.id.bt_rater3).performClick();
        }
        assertTrue(rater.getBoolean("dontshowagain", false));
        // The count stops at 7: after bt_rater3 sets dontshowagain, the eighth return neither
        // prompts nor counts.
        assertEquals(7, rater.getLong("launch_count", 0));
    }

    @Test
    public void mainAndTheFormKeepTheirPersonAcrossARecreate() {
        savePerson("Anne", "Martin", "F", 5, 9, 1980);
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        // recreate destroys and rebuilds the activity; the person shown must survive it.
        main.recreate();
        assertTrue(text(main.get(), R.id.info_natif).contains("Anne Martin"));

        ActivityController<Natifs> form = Robolectric.buildActivity(Natifs.class).setup();
        fillForm(form.get());
        form.recreate();
        // The form keeps the typed names and the picked date, with the day zero-padded, across a
        // recreate.
        assertEquals("Anne", text(form.get(), R.id.prenom));
        assertEquals("05", text(form.get(), R.id.jour));
        click(form.get(), R.id.button_ok);
        Intent saved = shadowOf(form.get()).getResultIntent();
        // The form's result carries day, month and year as J, M and A.
        assertEquals(5, saved.getIntExtra("J", 0));
        assertEquals(9, saved.getIntExtra("M", 0));
        assertEquals(1980, saved.getIntExtra("A", 0));
    }
}
