/*
 * An Android activity that keeps one person's birth data, builds a numerology report from it
 * through a BraridorReport, and opens chapter screens, a printable view, and an HTML report to
 * share by email. The person comes from the "natif" preference string, from the first stored User
 * record, or from the extras that child activities return. Every child activity is started through
 * one result launcher, and its callback reloads state and calls refreshChart. refreshChart writes
 * the report into the shared preferences file through the same editor. shareReport and
 * buildBraridorHtml later read those keys back. When no purchase is recorded, a purchase-history
 * query can raise the stored purchase count.
 */
package online.dalvalor.numerologie3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.braridor.AppRater;
import app.braridor.TextReader;
import app.braridor.User;

public class Main extends AppCompatActivity {
    /**
     * Position in this array is the chapter number. onChapterClick finds a clicked button's index
     * here, and setChapterButtonsEnabled walks the first eleven entries.
     */
    private final int[] chapterButtonIds = new int[] {
            R.id.id_chap0,
            R.id.id_chap1,
            R.id.id_chap2,
            R.id.id_chap3,
            R.id.id_chap4,
            R.id.id_chap5,
            R.id.id_chap6,
            R.id.id_chap7,
            R.id.id_chap8,
            R.id.id_chap9,
            R.id.id_chap10,
            R.id.id_chap11,
            R.id.id_chap12
    };
    /**
     * These eight fields hold the person currently charted. onCreate, the result callback and the
     * stored User records fill them; refreshChart, the report builders and the intents read them.
     */
    private String lastName;
    private String firstName;
    private String lastName1;
    private String firstName1;
    private String sex;
    private int birthDay;
    private int birthMonth;
    private int birthYear;
    /**
     * Set once in onCreate from the device calendar. It is passed to saveReport, to chapter 10's
     * Textes screen and to chapter 12's ListeChance screen.
     */
    private int currentYear;
    private BraridorReport chartGenerator;
    /**
     * One preferences file and one editor are shared by this activity and chartGenerator, so keys
     * written by either land in the same file.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private User currentPerson;
    private Context appContext;
    /**
     * Stays null until onCreateOptionsMenu runs. The result callback's code-4 branch uses it
     * without a check.
     */
    private Menu optionsMenu;
    /**
     * Count of stored User records. It is refreshed in onCreate, in openNatifs and after result
     * code 1.
     */
    private int nbNatifs;
    /**
     * Loaded from the "achats" preference and saved in instance state. initBilling raises it when
     * the purchase history sums to more.
     */
    private int purchaseCount;
    /**
     * Set true in onCreate. onChapterClick ignores every click while it is false.
     */
    private boolean enabled;

    private BillingClient billingClient;
    /**
     * Guards initBilling so that onCreate starts it at most once.
     */
    private boolean billingStarted;
    /**
     * One launcher serves every child activity, and its callback branches on the result code.
     * Codes 1, 3 and 4 (4 only with a positive purchase count) fall through to refreshChart at the
     * end. Codes -1000, 10 and any other code return earlier.
     */
    final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Intent data = result.getData();
                    // A result without a data intent is ignored entirely, whatever its result
                    // code.
                    if (data == null) return;
                    int res = result.getResultCode();
                    // Forwards the "message" extra to Avertissement through the same launcher, so
                    // that screen's result also comes back to this callback.
                    if (res == -1000) {
                        String msg = data.getStringExtra("message");
                        Intent i = new Intent(Main.this, Avertissement.class);
                        i.putExtra("message", msg);
                        resultLauncher.launch(i);
                        return;
                    } else if (res == 1) {
                        // Missing integer extras default to 0, and missing string extras come back
                        // null.
                        birthDay = data.getIntExtra("J", 0);
                        birthMonth = data.getIntExtra("M", 0);
                        birthYear = data.getIntExtra("A", 0);
                        firstName = data.getStringExtra("prenom");
                        firstName1 = data.getStringExtra("prenom1");
                        lastName = data.getStringExtra("nom");
                        lastName1 = data.getStringExtra("nom1");
                        sex = data.getStringExtra("sexe");
                        nbNatifs = User.count(appContext);
                        // The coordinates button is hidden only when exactly one person is stored
                        // and exactly one purchase is recorded.
                        if (nbNatifs == purchaseCount && purchaseCount == 1) {
                            Button coord = findViewById(R.id.id_coordonnees);
                            coord.setEnabled(false);
                            coord.setVisibility(View.GONE);
                        }
                    } else if (res == 3) {
                        // Ids 0 and -1 both reopen Natifs instead of loading a person.
                        long id = data.getLongExtra("id", 0);
                        if (id == 0) {
                            Intent liste = new Intent(Main.this, Natifs.class);
                            resultLauncher.launch(liste);
                            return;
                        } else if (id == -1) {
                            Intent liste = new Intent(Main.this, Natifs.class);
                            resultLauncher.launch(liste);
                            return;
                        }
                        currentPerson = User.findById(appContext, id);
                        // An id with no matching record leaves the current fields as they were and
                        // skips the refresh.
                        if (currentPerson == null) return;
                        lastName = currentPerson.lastName;
                        firstName = currentPerson.firstName;
                        lastName1 = currentPerson.secondLastName;
                        firstName1 = currentPerson.secondFirstName;
                        sex = currentPerson.sex;
                        birthDay = currentPerson.day;
                        birthMonth = currentPerson.month;
                        birthYear = currentPerson.year;
                    } else {
                        if (res == 10) {
                            finish();
                            return;
                        } else if (res == 4) {
                            // purchaseCount is reloaded from the "achats" preference. Example:
                            // with 2 stored, the coordinates button is shown, the print and share
                            // items become visible, and the chart is refreshed; with 0, the branch
                            // returns before touching the menu.
                            int totalAchats = data.getIntExtra("total_achats", 0);
                            purchaseCount = prefs.getInt("achats", 0);
                            if (purchaseCount > 1) {
                                Button coordonnees = findViewById(R.id.id_coordonnees);
                                coordonnees.setEnabled(true);
                                coordonnees.setVisibility(View.VISIBLE);
                            }
                            if (purchaseCount <= 0) return;
                            optionsMenu.findItem(R.id.print).setVisible(true);
                            optionsMenu.findItem(R.id.share).setVisible(true);
                        } else {
                            // Every other result code only offers the rating prompt and does not
                            // refresh.
                            AppRater.maybeShowRatingPrompt(Main.this);
                            return;
                        }
                    }
                    refreshChart();
                }
            });

    /**
     * Inserts a newline after each "<br/>" and "</p>", then parses the HTML. API 24 and later use
     * the legacy-mode overload; older versions use the one-argument form. shareReport uses the
     * result as the plain-text body.
     */
    public static Spanned toHtml(String str) {
        str = str.replace("<br/>", "<br/>\n").replace("</p>", "</p>\n");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY);
        return Html.fromHtml(str);
    }

    /**
     * Starts at January 1 of the year and moves ahead 7 × (week − 1) days. Example: week 3 moves
     * ahead 14 days to January 15. It then steps back one day at a time until getWeekday() reports
     * 0, and the end is six days after that start. Only day and month are printed, not the year.
     */
    private String weekRange(int weekNumber, int year) {
        CalendarDate start = new CalendarDate();
        start.setDate(1, 1, year);
        if (weekNumber != 1) start.addDays(7 * (weekNumber - 1));
        int weekday = start.getWeekday();
        if (weekday != 0) {
            while (weekday != 0) {
                start.addDays(-1);
                weekday = start.getWeekday();
            }
        }
        CalendarDate end = new CalendarDate();
        // The end date copies the start's fields, so adding six days leaves start unchanged for
        // the format call.
        end.setDate(start.day, start.month, start.year);
        end.addDays(6);
        return String.format(Locale.ENGLISH, "From %02d/%02d till %02d/%02d", start.day, start.month, end.day, end.month);
    }

    /**
     * The button view is unused. The parameter exists only so the method fits the click-listener
     * lambda.
     */
    private static void dismissDialog(AlertDialog dialog, View btn_view) {
        dialog.dismiss();
    }

    /**
     * open is true only when showPolicy(true) is called from onCreate with no person stored, so
     * closing that first-run dialog leads to openNatifs.
     */
    private void dismissDialogThenOpen(AlertDialog dialog, boolean open, View btn_view) {
        dialog.dismiss();
        if (open) openNatifs();
    }

    /**
     * Returns true for every item, so any selection is accepted. Only the purchase and policy ids
     * trigger an action.
     */
    private boolean onNavigationItemSelected(final MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.id_achat) {
            openShop();
        } else if (id == R.id.id_policy) {
            showPolicy(false);
        }
        return true;
    }

    private void onCoordinatesClick(View v) {
        openNatifs();
    }

    /**
     * Only logs the size of a non-null list. No purchase state changes here.
     */
    private static void logNewPurchase(BillingResult dres, List list) {
        if (list != null)
            Log.i("BILLING", "New purchase !!! list.size = " + list.size());
    }

    /**
     * Called from onCreate only when no purchase is recorded and at least one person is stored. It
     * builds a client whose purchase listener only logs. It then sums purchase-history product
     * names into a unit count and saves that count when it exceeds purchaseCount.
     */
    private void initBilling() {
        billingClient = BillingClient.newBuilder(this)
                .c((dres, list) -> logNewPurchase(dres, list))
                .b()
                .a();

        billingClient.i(new u0.c_2() {
            @Override
            public void a() {
            }

            @Override
            public void b(BillingResult dres) {
                // The history is queried with type "inapp" only when a() of this result returns 0.
                // The records are summed only when the query's result also returns 0 and the list
                // is non-empty.
                if (dres.a() == 0) {
                    billingClient.f("inapp", new u0.f_2() {
                        @Override
                        public void a(BillingResult result, List<PurchaseHistoryRecord> list) {
                            if (result.a() == 0) {
                                if (list != null) {
                                    if (list.size() != 0) {
                                        // process the result
                                        int totalAchats = 0;
                                        for (PurchaseHistoryRecord r : list) {
                                            String sku = r.d();
                                            // Each record adds the count in its product name:
                                            // braridor1 adds 1, braridor2 adds 2, braridor3
                                            // adds 3, braridor5 adds 5, and other names add
                                            // nothing. For example, braridor1 plus braridor5
                                            // gives 6.
                                            if (sku.equals("braridor1"))
                                                ++totalAchats;
                                            if (sku.equals("braridor2"))
                                                totalAchats += 2;
                                            if (sku.equals("braridor3"))
                                                totalAchats += 3;
                                            if (sku.equals("braridor5"))
                                                totalAchats += 5;
                                        }
                                        // The stored count only ever increases here. Example:
                                        // stored 1, history holds braridor5, total 5, recovered 4.
                                        if (totalAchats > purchaseCount) {
                                            prefsEditor.putInt("achats", totalAchats);
                                            prefsEditor.apply();
                                            Button coordonnees = findViewById(R.id.id_coordonnees);
                                            coordonnees.setEnabled(true);
                                            coordonnees.setVisibility(View.VISIBLE);
                                            int achatsRecuperes = totalAchats - purchaseCount;
                                            purchaseCount = totalAchats;
                                            String msg;
                                            // More than one recovered unit uses the old_achatsX
                                            // text with "XX" replaced by the number, e.g. 4.
                                            // Otherwise the old_achats1 text is used.
                                            if (totalAchats > 1 && achatsRecuperes > 1)
                                                msg = getApplication().getResources().getText(R.string.old_achatsX)
                                                        .toString()
                                                        .replace("XX", String.format(Locale.ENGLISH, "%d", achatsRecuperes));
                                            else
                                                msg = getApplication().getResources().getText(R.string.old_achats1).toString();
                                            // The toast uses the application context, not this
                                            // activity.
                                            Toast.makeText(appContext, msg, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    private void openShop() {
        Intent achats = new Intent(this, Achats.class);
        resultLauncher.launch(achats);
    }

    /**
     * Runs a fixed sequence: the report takes the current person fields and year, builds its keys,
     * the first eleven chapter buttons are enabled, the person header is shown, and weekly codes
     * are generated. The person fields must be set before each call.
     */
    private void refreshChart() {
        chartGenerator.saveReport(
                lastName,
                firstName,
                lastName1,
                firstName1,
                sex,
                birthDay,
                birthMonth,
                birthYear,
                currentYear
        );
        chartGenerator.buildKeys();
        setChapterButtonsEnabled(true);
        showNativeInfo();
        chartGenerator.generateWeeklyCodes();
        // The serialized report is stored under "technique" after generateWeeklyCodes. Chapter 11
        // and buildBraridorHtml read it from there.
        prefsEditor.putString("technique", chartGenerator.serialize());
        prefsEditor.apply();
    }

    /**
     * Finds the chapter by a linear search of chapterButtonIds, and an unmatched view falls back
     * to chapter 0. Chapter 11 opens Technique, chapter 12 opens ListeChance, and every other
     * chapter opens Textes.
     */
    private void onChapterClick(View view) {
        if (!enabled) return;
        final int[] titlesChapters = {
                R.string.title0,
                R.string.title1,
                R.string.title2,
                R.string.title3,
                R.string.title4,
                R.string.title5,
                R.string.title6,
                R.string.title7,
                R.string.title8,
                R.string.title9,
                R.string.title10,
                R.string.title11,
                R.string.title12
        };
        int idBouton = view.getId();
        int chap = 0;
        for (int i = 0; i < chapterButtonIds.length; ++i) {
            if (idBouton == chapterButtonIds[i]) {
                chap = i;
                break;
            }
        }
        String title = getResources().getString(titlesChapters[chap]);
        if (chap == 11) {
            var intent = new Intent(this, Technique.class);
            intent.putExtra("technique", prefs.getString("technique", ""));
            intent.putExtra("title", title);
            // Produces "first:last:sex:dd:mm:yyyy". Example: A, B, F, day 5, month 3, 1990 gives
            // "A:B:F:05:03:1990".
            String perso = String.format(
                    Locale.ENGLISH, "%s:%s:%s:%02d:%02d:%d",
                    firstName,
                    lastName,
                    sex,
                    birthDay,
                    birthMonth,
                    birthYear
            );
            intent.putExtra("perso", perso);
            resultLauncher.launch(intent);
            return;
        } else if (chap == 12) {
            var intent = new Intent(this, ListeChance.class);
            intent.putExtra("ac", currentYear);
            String perso = String.format(
                    Locale.ENGLISH, "%s:%s:%s:%02d:%02d:%d",
                    firstName,
                    lastName,
                    sex,
                    birthDay,
                    birthMonth,
                    birthYear
            );
            intent.putExtra("perso", perso);
            resultLauncher.launch(intent);
            return;
        }
        var intent = new Intent(this, Textes.class);
        intent.putExtra("no_chapitre", chap);
        intent.putExtra("title", title);
        intent.putExtra("achats", purchaseCount);
        intent.putExtra("nb_natifs", nbNatifs);
        // Only chapter 10 also receives the current year.
        if (chap == 10)
            intent.putExtra("annee_courante", currentYear);
        resultLauncher.launch(intent);
    }

    /**
     * Opens Natifs when nobody is stored, or when one person is stored with more than one
     * purchase. With two or more people it opens ListeNatifs, whose return code 3 the callback
     * handles. Example: one person and one purchase matches neither case, so nothing is launched.
     */
    private void openNatifs() {
        Intent liste;
        nbNatifs = User.count(this);
        if (nbNatifs == 0 ||
                (nbNatifs < 2 && purchaseCount > 1)
        ) {
            liste = new Intent(this, Natifs.class);
        } else {
            if (nbNatifs <= 1) return;
            liste = new Intent(this, ListeNatifs.class);
            liste.putExtra("nb_natif", nbNatifs);
            long id = 1;
            // The id falls back to 1 only when currentPerson is null.
            if (currentPerson != null) id = currentPerson.rowId;
            liste.putExtra("id_user", id);
            liste.putExtra("achats", purchaseCount);
            liste.putExtra("type_retour", 3);
        }
        resultLauncher.launch(liste);
    }

    private void printChart() {
        var intent = new Intent(this, Imprimer.class);
        // The title puts the month before the day. Example: day 3, month 5, 1990 gives
        // "05-03-1990".
        intent.putExtra("title", String.format(Locale.ENGLISH, "%s %s %02d-%02d-%d", firstName, lastName, birthMonth, birthDay, birthYear));
        // The date string carries a <sup> tag from formatBirthDate.
        String birth = formatBirthDate(birthDay, birthMonth, birthYear);
        intent.putExtra("title_date", String.format(Locale.ENGLISH, "%s born on %s", firstName, birth));
        resultLauncher.launch(intent);
    }

    /**
     * Builds "first last", then the second names in parentheses when either is non-empty, then
     * "born on" and the date. Example: only firstName1 "C" gives "A B<br/> (C)<br/>born on …".
     * Both second-name fields must be non-null, because length() is called on them.
     */
    private void showNativeInfo() {
        String infoHtml;
        String info = firstName + " " + lastName + "<br/>";
        if (lastName1.length() > 0 && firstName1.length() == 0)
            infoHtml = info + " (" + lastName1 + ")";
        else if (lastName1.length() == 0 && firstName1.length() > 0)
            infoHtml = info + " (" + firstName1 + ")";
        else if (firstName1.length() != 0 && lastName1.length() != 0)
            infoHtml = info + " (" + firstName1 + ", " + lastName1 + ")";
        else infoHtml = info;
        String born = "born on ";
        infoHtml += "<br/>" + born;

        String birthDate = formatBirthDate(birthDay, birthMonth, birthYear);
        String result = infoHtml + birthDate;
        TextView natif_info = findViewById(R.id.info_natif);
        Spanned texte;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            texte = Html.fromHtml(result, Html.FROM_HTML_MODE_LEGACY);
        else texte = Html.fromHtml(result);
        natif_info.setText(texte);
    }

    /**
     * Picks the message: the demo text for zero purchases. With purchases, two or more people get
     * the first sentence. Exactly one person with more purchases than people gets the second. Any
     * other case, such as one purchase and one person, gets the third. Example: 3 purchases and 2
     * people gives "You have bought 3 studies…".
     */
    private void showAboutDialog() {
        String nom_app = getResources().getString(R.string.app_name).toUpperCase(Locale.getDefault());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(nom_app + " (V. THEOREME-V30.0)");
        LinearLayout layout = new LinearLayout(appContext);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog, layout, false);
        builder.setView(v);

        String msg;
        if (purchaseCount == 0) msg = getResources().getString(R.string.demo_version);
        else {
            String etudes = "study";
            if (purchaseCount > 1) etudes = "studies";
            if (nbNatifs > 1) {
                msg = String.format(Locale.ENGLISH,
                        "You have bought %d %s.\nThe details of %d people are included in the application database.",
                        purchaseCount,
                        etudes,
                        nbNatifs
                );
            } else if (purchaseCount > nbNatifs && nbNatifs == 1) {
                msg = String.format(Locale.ENGLISH,
                        "You have bought %d %s.\nBut the details of only one person is save in the application database.",
                        purchaseCount,
                        etudes
                );
            } else msg = String.format(Locale.ENGLISH,
                    "You have bought %d %s.\nThe details of one people is save in the application database.",
                    purchaseCount,
                    etudes
            );
        }
        final TextView messageTextView = v.findViewById(R.id.dialog_message);
        messageTextView.setText(msg);
        final AlertDialog dialog = builder.create();
        Button ok_button = v.findViewById(R.id.id_bt_fermer);
        // The close button is the only way wired here to dismiss the dialog.
        ok_button.setOnClickListener((View btn_view) -> dismissDialog(dialog, btn_view));
        dialog.show();
    }

    private void setChapterButtonsEnabled(boolean enable) {
        // Buttons 11 and 12 are never toggled here.
        for (int btn = 0; btn < 11; ++btn) {
            Button b = findViewById(chapterButtonIds[btn]);
            b.setEnabled(enable);
        }
    }

    private String formatBirthDate(int day, int month, int year) {
        final String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        String[] end = {"st", "nd", "rd", "th"};
        String suf;
        // Days ending in 1, 2 or 3 get "st", "nd" or "rd", except 11, 12 and 13; every other day
        // gets "th".
        if (day % 10 == 1 && day != 11) suf = end[0];
        else if (day % 10 == 2 && day != 12) suf = end[1];
        else if (day % 10 == 3 && day != 13) suf = end[2];
        else suf = end[3];
        // Month must be 1 to 12, since it indexes months[month - 1]. "%%" prints a literal percent
        // sign. Example: 22, 3, 1990 gives "March 22<sup style='font-size:80%'>nd</sup>, 1990".
        return String.format(Locale.ENGLISH, "%s %d<sup style='font-size:80%%'>%s</sup>, %d",
                months[month - 1], day, suf, year);
    }

    /**
     * Uses the same dialog layout as the about box. The flag is passed through to the close
     * button's handler.
     */
    private void showPolicy(final boolean openListNatifs) {
        String nom_app = getResources().getString(R.string.app_name).toUpperCase(Locale.getDefault());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(nom_app + " (THEOREME-V30.0)");

        LinearLayout layout = new LinearLayout(appContext);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog, layout, false);
        builder.setView(view);
        String policy = getText(R.string.policy).toString();

        TextView messageTextView = view.findViewById(R.id.dialog_message);

        messageTextView.setText(policy);
        final AlertDialog dialog = builder.create();
        Button ok_button = view.findViewById(R.id.id_bt_fermer);
        ok_button.setOnClickListener((View btn_view) -> dismissDialogThenOpen(dialog, openListNatifs, btn_view));
        dialog.show();
    }

    /**
     * Assembles one HTML document: a stylesheet link, a heading with name and date, and text
     * blocks for preference keys num1 to num10. Each key holds colon-separated text ids that
     * TextReader resolves. Placeholders in each text are filled from other keys. The numerological
     * tables and the 52-week lucky-number table follow, and the result goes to a share chooser.
     */
    private void shareReport() {
        StringBuilder rapport = new StringBuilder();
        rapport.append("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><link rel=\"stylesheet\" href=\"file:///android_asset/print.css\">\n");
        TextReader txt = new TextReader(this);
        int anneeCourante = prefs.getInt("annee_courante", 0);
        String natif = String.format(Locale.ENGLISH, "<h1>%s born on %s</h1>", firstName, formatBirthDate(birthDay, birthMonth, birthYear));
        rapport.append(natif);
        // The index num maps to key "num" + (num + 1) and to field num of the "DIGITS" string.
        for (int num = 0; num < 10; ++num) {
            String key = "num" + (1 + num);
            String cle = prefs.getString(key, "");
            String[] textes = cle.split(":");
            for (String texte : textes) {
                // Skips empty pieces, such as the single "" that split returns for a missing key.
                if (texte.length() == 0 || texte.isEmpty()) continue;
                String t = txt.getText(texte);
                if (t != null) {
                    // num == 1 is the "num2" key.
                    if (num == 1) {
                        if (t.contains("</u>: Achievements"))
                            t = t.replace("</u>: Ach", "</u>:<br/>Ach");
                    }
                    // check the REAT ids, remplacer par les valeurs
                    if (texte.compareTo("REAT1") == 0) {
                        // Each of these keys holds colon-separated fields that replace the
                        // placeholders in the order shown. Example: a REAT2 value "a:b:c" fills
                        // ANNEE1 with a, ANNEE2 with b and VALUE with c.
                        String[] cles = prefs.getString("REAT1", "").split(":");
                        t = t.replace("ANNEE1", cles[0]).replace("VALUE", cles[1]);
                    } else if (texte.compareTo("REAT2") == 0) {
                        String[] cles = prefs.getString("REAT2", "").split(":");
                        t = t.replace("ANNEE1", cles[0]);
                        t = t.replace("ANNEE2", cles[1]);
                        t = t.replace("VALUE", cles[2]);
                    } else if (texte.compareTo("REAT3") == 0) {
                        String[] cles = prefs.getString("REAT3", "").split(":");
                        t = t.replace("ANNEE2", cles[0]);
                        t = t.replace("ANNEE3", cles[1]);
                        t = t.replace("VALUE", cles[2]);
                    } else if (texte.compareTo("REAT4") == 0) {
                        String[] cles = prefs.getString("REAT4", "").split(":");
                        t = t.replace("ANNEE3", cles[0]);
                        t = t.replace("VALUE", cles[1]);
                    } else if (texte.compareTo("CVF") == 0) { // calcul Cycle de vie
                        String[] cles = prefs.getString("CVF", "").split(":");
                        t = t.replace("ANNEE1", cles[0]);
                        t = t.replace("VALUE", cles[1]);
                    } else if (texte.compareTo("CVP") == 0) { // calcul Cycle de vie
                        String[] cles = prefs.getString("CVP", "").split(":");
                        t = t.replace("ANNEE1", cles[0]);
                        t = t.replace("ANNEE2", cles[1]);
                        t = t.replace("VALUE", cles[2]);
                    } else if (texte.compareTo("CVM") == 0) { // calcul Cycle de vie
                        String[] cles = prefs.getString("CVM", "").split(":");
                        t = t.replace("ANNEE2", cles[0]);
                        t = t.replace("VALUE", cles[1]);
                    }
                    // traiter les DIGIT
                    if (t.lastIndexOf("DIGIT") != -1) {
                        // Every "DIGIT" in the text takes the same field, the one at this key's
                        // position.
                        String digits = prefs.getString("DIGITS", "");
                        String[] d = digits.split(":");
                        t = t.replace("DIGIT", d[num]);
                    }
                    // This runs after the numbered ANNEE placeholders are replaced and only for
                    // key num10. The year comes from the "annee_courante" preference, which is 0
                    // when missing.
                    if (num == 9 && t.lastIndexOf("ANNEE") != -1) {
                        t = t.replace("ANNEE", String.format(Locale.ENGLISH, "%d", anneeCourante));
                    }
                    // Texts that already contain "</p>" are appended as they are; all others are
                    // wrapped in a "txt" paragraph.
                    if (t.lastIndexOf("</p>") == -1)
                        rapport.append("<p class='txt'>").append(t).append("</p>");
                    else
                        rapport.append(t);
                }
            }
        }
        rapport.append(buildBraridorHtml());
        rapport.append(buildLuckyNumbersHtml(anneeCourante));
        rapport.append("</body></html>");
        // The reader is closed only after every text lookup is done.
        txt.close();

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/html");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(Locale.ENGLISH,
                "%s %s %02d-%02d-%d", firstName, lastName, birthMonth, birthDay, birthYear));
        sendIntent.putExtra(Intent.EXTRA_HTML_TEXT, rapport.toString());
        // The same document is attached twice: as raw HTML and as parsed text from toHtml.
        sendIntent.putExtra(Intent.EXTRA_TEXT, toHtml(rapport.toString()));
        startActivity(Intent.createChooser(sendIntent, "Email:"));
    }

    /**
     * One row per week from "semaine1" to "semaine52". Each value needs at least seven
     * colon-separated integers, or parsing or indexing throws. Example: "3:14:…" prints "03 — 14 —
     * …", with the first number unprefixed.
     */
    private String buildLuckyNumbersHtml(int year) {
        // Open a Table, cellspacing='0' to prevent gaps between cells
        StringBuilder fiche = new StringBuilder("<h2 style='page-break-before:always'>Your lucky numbers of the year " + year +
                "</h2><table cellspacing='0' cellpadding='5' border='0' align='center'>");
        for (int semaine = 0; semaine < 52; ++semaine) {
            String key = "semaine" + (semaine + 1);
            String cle = prefs.getString(key, "");
            String[] chances = cle.split(":");
            fiche.append("<tr><td>Week N°").append(semaine + 1)
                    .append("</td><td>").append(weekRange(semaine + 1, year))
                    .append("</td><th align='left'>");
            for (int j = 0; j < 7; ++j) {
                int chance = Integer.parseInt(chances[j]);
                String cell = String.format(Locale.ENGLISH, " — %02d", chance);
                if (j == 0) cell = String.format(Locale.ENGLISH, "%02d", chance);
                fiche.append(cell);
            }
            fiche.append("</th></tr>");
        }
        fiche.append("</table>");
        return fiche.toString();
    }

    /**
     * Splits the "technique" value written by refreshChart on "§". Section 0 holds twelve colon
     * fields: nine plain values, two "x|y" pairs and the life path. Sections 1, 2 and 3 hold
     * three, four and four "a|b" pairs for cycles, realizations and personal years. Missing fields
     * throw an index exception.
     */
    private String buildBraridorHtml() {
        String techniqueRaw = prefs.getString("technique", "");
        String[] technique = techniqueRaw.split("§");
        // <h3>Birth theme</h3>
        String[] thNat = technique[0].split(":");
        String[] birthThemeRows = {
                "<tr><td style='font-weight:500'>Spiritual elan</td><th colspan='2' id='v1'>" + thNat[0] + "</th></tr>",
                "<tr><td style='font-weight:500'>Realization</td><th colspan='2' id='v2'>" + thNat[1] + "</th></tr>",
                "<tr><td style='font-weight:500'>Activity</td><th colspan='2' id='v3'>" + thNat[2] + "</th></tr>",
                "<tr><td style='font-weight:500'>Heredity</td><th colspan='2' id='v4'>" + thNat[3] + "</th></tr>",
                "<tr><td style='font-weight:500'>Expression</td><th colspan='2' id='v5'>" + thNat[4] + "</th></tr>",
                "<tr><td style='font-weight:500'>Equilibre</td><th colspan='2' id='v6'>" + thNat[5] + "</th></tr>",
                "<tr><td style='font-weight:500'>Power</td><th colspan='2' id='v7'>" + thNat[6] + "</th></tr>",
                "<tr><td style='font-weight:500'>Réaction</td><th colspan='2' id='v8'>" + thNat[7] + "</th></tr>",
                "<tr><td style='font-weight:500'>Unique Number</td><th colspan='2' id='v9'>" + thNat[8] + "</th></tr>",
        };
        StringBuilder fiche = new StringBuilder("<h2 style='page-break-before:always'>Numerological data</h2>" +
                "<table cellspacing='0' cellpadding='4' border='0' align='center' style=\"border: 1px solid #001525\">" +
                "<th colspan='2'>" +
                "<h3>Birth theme</h3>" +
                "</th>" +
                "</tr>");
        for (var rang : birthThemeRows) fiche.append(rang);
        // Absences (nombres manquants)
        String[] termes = thNat[9].split("\\|");
        String nombres = "<tr><td style='font-weight:500'>Missing number(s)</td><td id='x10'>" + termes[0] + "</td><th id='v10'>" + termes[1] + "</th></tr>";
        fiche.append(nombres);
        // Surplus (nombre en excès en soi)
        termes = thNat[10].split("\\|");
        nombres = "<tr><td style='font-weight:500'>Excess</td><td id='x11'>" + termes[0] + "</td><th id='v11'>" + termes[1] + "</th></tr>";
        fiche.append(nombres);
        // Life path
        String lifePathRow = "<tr><td style='font-weight:500'>Life path</td><th colspan='2' id='v12'>" + thNat[11] + "</th></tr>";
        fiche.append(lifePathRow);
        fiche.append("</table>");
        fiche.append("<br/>");
        // <h3>life cycles and forecasting</h3>
        final String[] casD = {
                "<tr><td rowspan='3' class='title'>Live path</td><td>– Formative</td><th id='cva1'>",
                "</th><th id='cv1'>",
                "</th></tr>",
                "<tr><td>– Productive</td><th id='cva2'>",
                "</th><th id='cv2'>",
                "</th></tr>",
                "<tr><td>– Harvest</td><th id='cva3'>",
                "</th><th id='cv3'>",
                "</th></tr>"
        };
        final String[] casR = {
                "<tr><td rowspan='4' class='title'>Realizations</td><td>1<sup>st</sup> realization</td><th id='rd1'>",
                "</th><th id='rea1'>",
                "</th></tr>",
                "<tr><td>2<sup>nd</sup> realization</td><th id='rd2'>",
                "</th><th id='rea2'>",
                "</th></tr>",
                "<tr><td>3<sup>rd</sup> realization</td><th id='rd3'>",
                "</th><th id='rea3'>",
                "</th></tr>",
                "<tr><td>4<sup>th</sup> realization</td><th id='rd4'>",
                "</th><th id='rea4'>",
                "</th></tr>",
        };
        fiche.append("<table cellspacing='0' cellpadding='8' border='0' align='center' style='border: 1px solid #001525'>");
        fiche.append("<tr><th colspan='4'>" +
                "<h3>Life Cycles - Forecasts</h3>" +
                "</th>" +
                "</tr>");
        String[] cycles = technique[1].split(":");
        int nums[] = {0, 1, 2};
        for (int st : nums) {
            final String[] cas = casD;
            String[] termesD = cycles[st].split("\\|");
            // Each row template comes in three pieces around two values: cas[3·st] + first +
            // cas[3·st+1] + second + cas[3·st+2].
            String templ = cas[3 * st];
            templ += termesD[0];
            templ += cas[3 * st + 1];
            templ += termesD[1];
            templ += cas[3 * st + 2];
            fiche.append(templ);
        }
        // Réalisations
        String[] realisations = technique[2].split(":");
        for (int st = 0; st < 4; ++st) {
            final String[] cas = casR;
            String[] termesR = realisations[st].split("\\|");
            String templ = cas[3 * st];
            templ += termesR[0];
            templ += cas[3 * st + 1];
            templ += termesR[1];
            templ += cas[3 * st + 2];
            fiche.append(templ);
        }
        // Année personnelle
        final String[] casA = {
                "<tr><td rowspan='4' class='title'>Personnal year</td><td id='a1'>",
                "</td><th colspan='2' id='ap1'>",
                "</th></tr>",
                "<tr><td id='a2'>",
                "</td><th colspan='2' id='ap2'>",
                "</th></tr>",
                "<tr><td id='a3'>",
                "</td><th colspan='2' id='ap3'>",
                "</th></tr>",
                "<tr><td id='a4'>",
                "</td><th colspan='2' id='ap4'>",
                "</th></tr>",
        };
        String[] annees = technique[3].split(":");
        for (int st = 0; st < 4; ++st) {
            final String[] cas = casA;
            String[] termesA = annees[st].split("\\|");
            String templ = cas[3 * st];
            templ += termesA[0];
            templ += cas[3 * st + 1];
            templ += termesA[1];
            templ += cas[3 * st + 2];
            fiche.append(templ);
        }
        fiche.append("</table>");
        return fiche.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences and editor are created first, because chartGenerator and refreshChart
        // write through this editor.
        prefs = getSharedPreferences("online.dalvalor.numerologie3.prefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        appContext = getApplicationContext();
        purchaseCount = 0;
        nbNatifs = 0;
        // currentPerson starts as an empty User so it is non-null before any lookup.
        currentPerson = new User();
        nbNatifs = User.count(this);

        purchaseCount = prefs.getInt("achats", 0);
        String natif = prefs.getString("natif", "");
        billingStarted = false;
        enabled = true;

        setContentView(R.layout.main);
        BottomNavigationView bottomNavigationView = findViewById(R.id.navigation);
        bottomNavigationView.setOnItemSelectedListener(this::onNavigationItemSelected);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        chartGenerator = new BraridorReport();
        // The report writes through this activity's editor, so its keys land in the same
        // preferences file that shareReport and buildBraridorHtml read.
        chartGenerator.editor = prefsEditor;

        Calendar date = Calendar.getInstance();
        currentYear = date.get(Calendar.YEAR);
        Log.i("main", "achats = " + purchaseCount + " nb_natifs = " + nbNatifs);


        Button coordonnees = findViewById(R.id.id_coordonnees);
        if (purchaseCount == 0) {
            coordonnees.setEnabled(false);
            coordonnees.setVisibility(View.GONE);
        } else {
            coordonnees.setEnabled(true);
        }
        coordonnees.setOnClickListener(this::onCoordinatesClick);

        for (int btn = 0; btn < chapterButtonIds.length; ++btn) {
            Button b = findViewById(chapterButtonIds[btn]);
            b.setOnClickListener(this::onChapterClick);
        }

        // Only when no "natif" string is saved but people exist, record 1 is loaded and stored as
        // "last:first:last1:first1:sex:year:month:day". The parse at 789 reads it back in that
        // same order.
        if (nbNatifs > 0 && (natif == null || natif.length() == 0)) {
            currentPerson = User.findById(this, 1);
            // With no record 1, the person list or form opens instead.
            if (currentPerson == null) openNatifs();
            else {
                // Enregistrer les données
                lastName = currentPerson.lastName;
                firstName1 = currentPerson.secondFirstName;
                lastName1 = currentPerson.secondLastName;
                firstName = currentPerson.firstName;
                sex = currentPerson.sex;
                birthDay = currentPerson.day;
                birthMonth = currentPerson.month;
                birthYear = currentPerson.year;
                natif = String.format(Locale.ENGLISH, "%s:%s:%s:%s:%s:%d:%d:%d",
                        lastName, firstName, lastName1, firstName1, sex, birthYear, birthMonth, birthDay);
                prefsEditor.putString("natif", natif);
                prefsEditor.apply();
            }
        }
        // Chapter buttons stay disabled until a person is known.
        setChapterButtonsEnabled(natif.length() != 0);
        if (natif.length() > 0) {
            String[] nat = natif.split(":");
            lastName = nat[0];
            firstName = nat[1];
            lastName1 = nat[2];
            firstName1 = nat[3];
            sex = nat[4];
            birthYear = Integer.parseInt(nat[5]);
            birthMonth = Integer.parseInt(nat[6]);
            birthDay = Integer.parseInt(nat[7]);
            refreshChart();
        } else {
            // On a first run with nobody stored, the policy dialog opens, and closing it calls
            // openNatifs.
            if (nbNatifs == 0) showPolicy(true);
            else openNatifs();
        }
        // The purchase history is checked only when nothing is recorded and at least one person
        // exists.
        if (purchaseCount == 0 && nbNatifs > 0 && !billingStarted) {
            billingStarted = true;
            initBilling();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.imprimer, menu);
        // The menu is kept so the result callback can show print and share after a purchase.
        optionsMenu = menu;
        if (purchaseCount == 0) {
            menu.findItem(R.id.print).setVisible(false);
            menu.findItem(R.id.share).setVisible(false);
        } else {
            final MenuItem info = menu.findItem(R.id.info);
            // Shows people over purchases. Example: 2 people and 3 purchases gives "[2/3]".
            String titre = String.format(Locale.ENGLISH, "[%d/%d]", nbNatifs, purchaseCount);
            info.setVisible(true);
            info.setTitle(titre);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.print) {
            printChart();
            return true;
        } else if (id == R.id.share) {
            shareReport();
            return true;
        } else if (id == R.id.info) {
            // The info item shows the dialog and then falls through to the default handler.
            showAboutDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Reloads the person by the saved id. The other saved person extras are not read here.
        if (bundle.containsKey("user_id")) {
            long id = bundle.getLong("user_id");
            currentPerson = User.findById(appContext, id);
        }
        if (bundle.containsKey("achats")) {
            purchaseCount = bundle.getInt("achats");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Person extras are saved only for a record with a positive row id. The purchase count is
        // always saved.
        if (currentPerson != null && currentPerson.rowId > 0) {
            bundle.putLong("user_id", currentPerson.rowId);
            bundle.putString("prenom", currentPerson.firstName);
            bundle.putString("prenom1", currentPerson.secondFirstName);
            bundle.putString("nom", currentPerson.lastName);
            bundle.putString("nom1", currentPerson.secondLastName);
            bundle.putString("sexe", currentPerson.sex);
            bundle.putInt("J", currentPerson.day);
            bundle.putInt("M", currentPerson.month);
            bundle.putInt("A", currentPerson.year);
        }
        bundle.putInt("achats", purchaseCount);
        super.onSaveInstanceState(bundle);
    }
}
