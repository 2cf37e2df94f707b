/*
 * Builds one HTML report from values in the app's private preferences file and from text looked up
 * through TextReader, loads it into a WebView, and prints that WebView with the Android print
 * service when the print button is tapped. onCreate reads the title extras and opens the
 * preferences before calling contentHtml, which needs both. contentHtml joins the header, ten
 * numbered text sections with their placeholders filled in, the numerological data table and the
 * 52-week lucky numbers table, and closes the body itself. Pressing back ends the activity with
 * result code 5.
 */
package online.dalvalor.numerologie3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import app.braridor.TextReader;

/**
 * Shows a braridor report as HTML in a WebView, built from values stored in SharedPreferences,
 * with a button that sends it to the system print service.
 */
public class Imprimer extends AppCompatActivity  {

    /**
     * title comes from the "title" extra and is used three times: as the activity title, as the
     * print document name and in the print job name. titleDate is shown as the report subtitle.
     */
    private String title, titleDate;
    /**
     * The application context, taken in onCreate; it feeds the TextReader and the string lookup in
     * the "not supported" toast.
     */
    private Context context;
    private SharedPreferences prefs;

    /**
     * Build report content as HTML
     * @return the HTML report
     */
    private String contentHtml(int largeur) {

        // The header leaves the body element open, so everything appended below lands inside it
        // until the closing tags at the end of this method.
        StringBuilder stringBuilder = new StringBuilder(buildHtmlHeader(largeur)) ;

        // The reader stays open while all ten sections are read and is closed only after the final
        // string has been built.
        TextReader textReader = new TextReader(context);
        // Defaults to 0 when no year has been stored; the value fills the "ANNEE" token in the
        // last section and names the lucky numbers table.
        int anneeCourante = prefs.getInt("annee_courante", 0);
        // under head; title
        stringBuilder.append("<h1 align='center' style='margin-top:70mm; text-align:center;'>BRARIDOR REPORT</h1><br/><br/>") ;
        stringBuilder.append("<h2 align='center' style='margin-top:55mm; margin-bottom:55mm; text-align:center;'>") ;
        stringBuilder.append(titleDate) ;
        stringBuilder.append("</h2><br/><br/><br/><br/><br/><br/><br/><br/><br/>") ;
        for (int n=0; n<10; n++) {
            String key ;
            String data ;
            String[] paragraphes ;
            // Builds the keys num1 to num10, one per section, in report order.
            key = String.format(Locale.ENGLISH, "num%d", (n+1));
            Log.i("Imprimer", "key [" + key + "]");
            data = prefs.getString(key, "") ;
            Log.i("Imprimer", "data [" + data + "]");
            // Each stored value is a colon-separated list of paragraph codes, such as "P1:REAT1".
            // A missing key gives "" and split returns one empty piece, which the check below
            // skips.
            paragraphes = data.split(":") ;
            for (int p=0; p<paragraphes.length; p++) {
                if (paragraphes[p].length() != 0 && !paragraphes[p].isEmpty()) {
                    String txt ;
                    txt = textReader.getText(paragraphes[p]) ;

                    // When a code has no text, the paragraph is left out of the report and only
                    // logged.
                    if (txt == null) {
                        Log.i("Imprimer", "Pb lecture Parag[" + p + "] = [" + paragraphes[p] + "]");
                    }else {
                        // Applies only to the second section (key num2). It moves the
                        // "Achievements" heading onto its own line.
                        if (n == 1 && txt.contains("</u>: Achievements")) {
                            txt = txt.replace("</u>: Ach", "</u>:<br/>Ach"); // Put achievements on a new line
                        }
                        Log.i("Imprimer", "Parag[" + p + "] = [" + paragraphes[p] + "] txt.length = " + txt.length());

                        // Insert valeurs dans le flot de texte
                        if (paragraphes[p].compareTo("REAT1") == 0) {
                            String valeurs;
                            String[] annees;
                            valeurs = prefs.getString("REAT1", "");
                            annees = valeurs.split(":");
                            txt = txt.replace("ANNEE1", annees[0]).replace("VALUE", annees[1]);
                        } else if (paragraphes[p].compareTo("REAT2") == 0) {
                            String valeurs;
                            String[] annees;
                            valeurs = prefs.getString("REAT2", "");
                            annees = valeurs.split(":");
                            txt = txt.replace("ANNEE1", annees[0]).replace("ANNEE2", annees[1]).replace("VALUE", annees[2]);
                        } else if (paragraphes[p].compareTo("REAT3") == 0) {
                            String valeurs;
                            String[] annees;
                            valeurs = prefs.getString("REAT3", "");
                            annees = valeurs.split(":");
                            txt = txt.replace("ANNEE2", annees[0]).replace("ANNEE3", annees[1]).replace("VALUE", annees[2]);
                        } else if (paragraphes[p].compareTo("REAT4") == 0) {
                            String valeurs;
                            String[] annees;
                            valeurs = prefs.getString("REAT4", "");
                            annees = valeurs.split(":");
                            txt = txt.replace("ANNEE3", annees[0]).replace("VALUE", annees[1]);
                        } else if (paragraphes[p].compareTo("CVF") == 0) {
                            String valeurs;
                            String[] annees;
                            valeurs = prefs.getString("CVF", "");
                            annees = valeurs.split(":");
                            txt = txt.replace("ANNEE1", annees[0]).replace("VALUE", annees[1]);
                        } else if (paragraphes[p].compareTo("CVP") == 0) {
                            String valeurs;
                            String[] annees;
                            valeurs = prefs.getString("CVP", "");
                            annees = valeurs.split(":");
                            txt = txt.replace("ANNEE1", annees[0]).replace("ANNEE2", annees[1]).replace("VALUE", annees[2]);
                        } else if (paragraphes[p].compareTo("CVM") == 0) {
                            String valeurs;
                            String[] annees;
                            valeurs = prefs.getString("CVM", "");
                            annees = valeurs.split(":");
                            txt = txt.replace("ANNEE2", annees[0]).replace("VALUE", annees[1]);
                        }
                        // Insert "digit value" in flot of text if any
                        if (txt.lastIndexOf("DIGIT") != -1) {
                            String chiffres = prefs.getString("DIGITS", "");
                            String[] digits = chiffres.split(":");
                            txt = txt.replace("DIGIT", digits[n]);
                            Log.i("Imprimer", "texte parag [" + paragraphes[p] + "] DIGIT remplace par [" + digits[n] + "]");
                        }
                        // Insert "year" in flot of text if any (last paragraph for year forecasst)
                        if (n>8 && txt.lastIndexOf("ANNEE") != -1) {
                            txt = txt.replace("ANNEE", String.format(Locale.ENGLISH, "%d", anneeCourante));
                        }
                        // Text that already carries its own paragraph markup goes in unchanged.
                        // Anything else is wrapped in a paragraph with class txt so the stylesheet
                        // styles it.
                        if (txt.lastIndexOf("</p>") == -1) { // text is NOT yet paragrapher html style
                            stringBuilder.append("<p class='txt'>");
                            stringBuilder.append(txt);
                            stringBuilder.append("</p>");
                        } else {
                            stringBuilder.append(txt);
                        }
                    }
                }
            }
        }

        // Insert tableau of braridor numbers and lucky numbers for the current year
        stringBuilder.append(buildBraridorTable()) ;
        // Both tables start with a page-break-before style, so each one begins on a new printed
        // page.
        stringBuilder.append(buildLuckyNumbersTable(anneeCourante)) ;

        stringBuilder.append("</body></html>") ;
        String res = stringBuilder.toString();
        textReader.close();
        return res ;
    }

    /**
     * Buils HTML string with lucky numbers of the year for all weeks
     * @param an the current year
     * @return the result string formatted in HTML
     */
    private String buildLuckyNumbersTable(int an) {
        String res ;
        // Reads keys semaine1 to semaine52. Each must hold at least seven colon-separated
        // integers. A missing key or a non-numeric entry makes the parsing below throw.
        StringBuilder stringBuilder = new StringBuilder("<h2 style='page-break-before:always'>Your lucky numbers of the year " + an + "</h2><table cellspacing='0' cellpadding='5' border='0' align='center'>") ;

        for (int i=0; i<52; i++) {
            int semaine = i+1;
            String cle ;
            String datas ;
            String[] jours ;
            cle = "semaine"+semaine ;
            datas = prefs.getString(cle, "") ;
            jours = datas.split(":") ;
            stringBuilder.append("<tr><td>Week N°") ;
            stringBuilder.append(semaine) ;
            stringBuilder.append("</td><td>") ;
            stringBuilder.append(buildWeekRange(semaine, an)) ;
            stringBuilder.append("</td><th align='left'>") ;
            // Numbers are zero-padded to two digits and joined with " — ". For example,
            // "7:12:3:..." prints as "07 — 12 — 03 ...".
            for (int n=0; n<7; n++) {
                int value;
                String str ;
                value = Integer.parseInt(jours[n]) ;
                if (n>0) {
                    str = String.format(Locale.ENGLISH, " — %02d", value);
                }
                else {
                    str = String.format(Locale.ENGLISH, "%02d", value);
                }
                stringBuilder.append(str) ;
            }
            stringBuilder.append("</th></tr>") ;
        }
        stringBuilder.append("</table>") ;
        res = stringBuilder.toString() ;
        return res ;
    }

    /**
     * Build the html string with all datas about braridor coming from "preferences" storage
     * @return the html sytring
     */
    private String buildBraridorTable() {
        String[] blocs ;
        String[] cellules ;
        String res ;

        // The "technique" value must hold at least four blocks separated by "§". The first has at
        // least twelve colon cells for the birth theme. The next three hold the life cycles (3
        // cells), the realizations (4) and the personal years (4), and each of those cells is a
        // "left|right" pair.
        String datas = prefs.getString("technique", "") ;
        blocs = datas.split("§");
        // Braridor
        cellules = blocs[0].split(":") ;
        StringBuilder stringBuilder= new StringBuilder("<h2 style='page-break-before:always'>Numerological data</h2><table cellspacing='0' cellpadding='4' border='0' align='center' style=\"border: 1px solid #001525\">") ;
        stringBuilder.append("<th class='tech' colspan='2'><h3>Birth theme</h3></th></tr>") ;
        stringBuilder.append("<tr><td class='label'>Spiritual elan</td>") ;
        stringBuilder.append("<th class='tech' colspan='2' id='v1'>").append(cellules[0]).append("</th></tr>") ;
        stringBuilder.append("<tr><td class='label'>Realization</td>") ;
        stringBuilder.append("<th class='tech' colspan='2' id='v2'>").append(cellules[1]).append("</th></tr>") ;
        stringBuilder.append("<tr><td class='label'>Activity</td>") ;
        stringBuilder.append("<th class='tech' colspan='2' id='v3'>").append(cellules[2]).append("</th></tr>") ;
        stringBuilder.append("<tr><td class='label'>Heredity</td>") ;
        stringBuilder.append("<th class='tech' colspan='2' id='v4'>").append(cellules[3]).append("</th></tr>") ;
        stringBuilder.append("<tr><td class='label'>Expression</td>") ;
        stringBuilder.append("<th class='tech' colspan='2' id='v5'>").append(cellules[4]).append("</th></tr>") ;
        stringBuilder.append("<tr><td class='label'>Equilibre</td>") ;
        stringBuilder.append("<th class='tech' colspan='2' id='v6'>").append(cellules[5]).append("</th></tr>") ;
        stringBuilder.append("<tr><td class='label'>Power</td>") ;
        stringBuilder.append("<th class='tech' colspan='2' id='v7'>").append(cellules[6]).append("</th></tr>") ;
        stringBuilder.append("<tr><td class='label'>Réaction</td>") ;
        stringBuilder.append("<th class='tech' colspan='2' id='v8'>").append(cellules[7]).append("</th></tr>") ;
        stringBuilder.append("<tr><td class='label'>Unique Number</td>") ;
        stringBuilder.append("<th class='tech' colspan='2' id='v9'>").append(cellules[8]).append("</th></tr>") ;
        String res1 = stringBuilder.toString();
        String[] valeurs;
        // The pipe is escaped because split takes a regular expression. A cell such as "4|2" gives
        // two parts and a filled row. A cell with no pipe, or "4|" (split drops trailing empty
        // strings), gives one part and the "No missing number" row.
        valeurs = cellules[9].split("\\|");
        if (valeurs.length > 1) {
            stringBuilder = new StringBuilder(res1) ;
            stringBuilder.append("<tr><td class='label'>Missing number(s)</td>") ;
            stringBuilder.append("<td class='tech' id='x10'>").append(valeurs[0]).append("</td>") ;
            stringBuilder.append("<th class='tech' id='v10'>").append(valeurs[1]).append("</th></tr>") ;
            res1 = stringBuilder.toString();
        } else { // No missing number in name
            stringBuilder = new StringBuilder(res1) ;
            stringBuilder.append("<tr><td class='label'>No missing number</td>") ;
            stringBuilder.append("<td class='tech' id='x10'>&nbsp;</td>") ;
            stringBuilder.append("<th class='tech' id='v10'>-</th></tr>") ;
            res1 = stringBuilder.toString();
        }
        // Same rule as the missing-number cell: two pipe-separated parts give an "Excess" row with
        // both values, and anything less gives a "No excess" placeholder row.
        valeurs = cellules[10].split("\\|");
        if (valeurs.length > 1) {
            stringBuilder = new StringBuilder(res1) ;
            stringBuilder.append("<tr><td class='label'>Excess</td>") ;
            stringBuilder.append("<td class='tech' id='x11'>").append(valeurs[0]).append("</td>") ;
            stringBuilder.append("<th class='tech' id='v11'>").append(valeurs[1]).append("</th></tr>") ;
            res1 = stringBuilder.toString();
        } else {  // No excess numberin name
            stringBuilder = new StringBuilder(res1) ;
            stringBuilder.append("<tr><td class='label'>No excess</td>") ;
            stringBuilder.append("<td class='tech' id='x11'>&nbsp;</td>") ;
            stringBuilder.append("<th class='tech' id='v11'>-</th></tr>") ;
            res1 = stringBuilder.toString();
        }
        stringBuilder = new StringBuilder(res1) ;
        stringBuilder.append("<tr><td class='label'>Life path</td>") ;
        stringBuilder.append("<th class='tech' colspan='2' id='v12'>").append(cellules[11]).append("</th></tr>") ;
        res1 = stringBuilder.toString();
        res1 += "</table>";

        res1 += "<br/>";

        res1 += "<table cellspacing='0' cellpadding='8' border='0' align='center' style='border: 1px solid #001525'>";
        res1 += "<tr><th colspan='4'><h3>Life Cycles - Forecasts</h3></th></tr>";
        // Each life-cycle cell needs both sides of its pipe. Here a single-part cell leaves index
        // 1 out of range, because this section has no fallback branch.
        cellules = blocs[1].split(":");
        valeurs = cellules[0].split("\\|");
        res1 += "<tr><td rowspan='3' class='title'>Live path</td><td>– Formative</td>";
        res1 += "<th id='cva1'>" + valeurs[0] + "</th><th id='cv1'>" + valeurs[1] + "</th></tr>";
        valeurs = cellules[1].split("\\|");
        res1 += "<tr><td>– Productive</td>";
        res1 += "<th id='cva2'>" + valeurs[0] + "</th><th id='cv2'>" + valeurs[1] + "</th></tr>";
        valeurs = cellules[2].split("\\|");
        res1 += "<tr><td>– Harvest</td>";
        res1 += "<th id='cva3'>" + valeurs[0] + "</th><th id='cv3'>" + valeurs[1] + "</th></tr>";

        // The four realization cells fill two columns each: the first part goes to the rd cell and
        // the second to the rea cell.
        cellules = blocs[2].split(":");
        valeurs = cellules[0].split("\\|");
        res1 += "<tr><td rowspan='4' class='title'>Realizations</td><td>1<sup>st</sup> realization</td>";
        res1 += "<th id='rd1'>" + valeurs[0] + "</th><th id='rea1'>" + valeurs[1] + "</th></tr>";
        valeurs = cellules[1].split("\\|");
        res1 += "<tr><td>2<sup>nd</sup> realization</td>";
        res1 += "<th id='rd2'>" + valeurs[0] + "</th><th id='rea2'>" + valeurs[1] + "</th></tr>";
        valeurs = cellules[2].split("\\|");
        res1 += "<tr><td>3<sup>rd</sup> realization</td>";
        res1 += "<th id='rd3'>" + valeurs[0] + "</th><th id='rea3'>" + valeurs[1] + "</th></tr>";
        valeurs = cellules[3].split("\\|");
        res1 += "<tr><td>4<sup>th</sup> realization</td>";
        res1 += "<th id='rd4'>" + valeurs[0] + "</th><th id='rea4'>" + valeurs[1] + "</th></tr>";

        // In personal-year rows the first part is the row label and the second fills the merged
        // value cell.
        cellules = blocs[3].split(":");
        valeurs = cellules[0].split("\\|");
        res1 += "<tr><td rowspan='4' class='title'>Personnal year</td><td id='a1'>" + valeurs[0] + "</td>";
        res1 += "<th colspan='2' id='ap1'>" + valeurs[1] + "</th></tr>";
        valeurs = cellules[1].split("\\|");
        res1 += "<tr><td id='a2'>" + valeurs[0] + "</td>";
        res1 += "<th colspan='2' id='ap2'>" + valeurs[1] + "</th></tr>";
        valeurs = cellules[2].split("\\|");
        res1 += "<tr><td id='a3'>" + valeurs[0] + "</td>";
        res1 += "<th colspan='2' id='ap3'>" + valeurs[1] + "</th></tr>";
        valeurs = cellules[3].split("\\|");
        res1 += "<tr><td id='a4'>" + valeurs[0] + "</td>";
        res1 += "<th colspan='2' id='ap4'>" + valeurs[1] + "</th></tr>";

        res1 += "</table>";

        res = res1;
        return res ;
    }
    /**
     *
     * @param semaine number of the week
     * @param an current year
     * @return the String for first and last day of the week eg From 17/12 till 23/12
     */
    private String buildWeekRange(int semaine, int an) {
        String res ;
        int jours ;
        CalendarDate dateDebut ;
        CalendarDate dateFin ;
        int dow ;         // Day Of Week
        dateDebut = new CalendarDate();
        dateDebut.setDate(1, 1, an) ;
        // Week numbers count whole weeks from 1 January. Week 3 adds 14 days, giving 15 January
        // before the step back below.
        jours = 7*(semaine-1) ;
        // Week 1 needs no shift, so the add call is skipped for zero days.
        if (jours !=0) {
            dateDebut.addDays(jours) ;
        }
        // Steps back to the nearest day whose getWeekday() is 0, so a week may start before 1
        // January; the printed range carries no year.
        dow = dateDebut.getWeekday();
        if (dow != 0) {
            while (dow != 0) {
                dateDebut.addDays(-1);
                dow = dateDebut.getWeekday();
            }
        }
        // dateFin is built from dateDebut's fields rather than sharing the object, so adding six
        // days moves only the end date.
        dateFin = new CalendarDate();
        dateFin.setDate(dateDebut.day, dateDebut.month, dateDebut.year) ;
        dateFin.addDays(6) ;

        // Only day and month are printed, e.g. day 4 month 1 and day 10 month 1 give "From 04/01
        // till 10/01".
        res = String.format(Locale.ENGLISH, "From %02d/%02d till %02d/%02d",
                dateDebut.day, dateDebut.month, dateFin.day, dateFin.month) ;
        return res ;
    }

    /**
     * Make "print" button disapear from screen and
     *    call printReport to start print procedure by system
     * @param wv the WebView element containing html text to print
     * @param v the "print" button
     */
    private void onPrintClicked(WebView wv, View v) {
        // Nothing in this class makes the button visible again, so it stays hidden after the first
        // tap.
        v.setVisibility(View.GONE) ;
        printReport(wv) ;
    }

    /**
     *
     * @param largeur en dp (DEP independance Pixel)
     * @return le header style + body pour un HTML
     */
    public String buildHtmlHeader(int largeur) {
        String res;
        // The stylesheet is loaded from the app's assets by an absolute URL, so it does not depend
        // on the base URL given to the WebView. The returned string leaves body open for
        // contentHtml to fill and close.
        StringBuilder stringBuilder = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\">" +
                "<link rel=\"stylesheet\" href=\"file:///android_asset/print.css\" />\n") ;
        stringBuilder.append("</head><body>") ;
        res = stringBuilder.toString();
        return res ;
    }

    /**
     * Send the report (html text) to the printer via PrintManager
     * @param wv the webview element containing the html text to print
     */
    public void printReport(WebView wv) {
        PrintManager printManager;
        PrintDocumentAdapter printAdapter;

        // Get a PrintManager instance
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);

            // Get a print adapter instance
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, the adapter is given the title as the printed document name.
                // The older no-argument form is used below that level.
                printAdapter = wv.createPrintDocumentAdapter(title);
            } else {
                printAdapter = wv.createPrintDocumentAdapter();
            }
            // The job name shown in the print queue combines the app name and the report title,
            // e.g. "AppName - Title".
            String jobName = getString(R.string.app_name) + " - " + title;

            // Create a print job with name and adapter instance
            printManager.print(jobName, printAdapter,
                    new PrintAttributes.Builder().build());
        } else {
            Toast.makeText(getBaseContext(), context.getString(R.string.printing_not_supported), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed () {
        // Result code 5 and an intent naming Main are set before finishing, so the caller receives
        // them when this activity closes.
        setResult(5, new Intent(this, Main.class));
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics() ;
        int largeurPixels = metrics.widthPixels;

        // Converts the screen width to density-independent pixels, truncating the fraction: 1080
        // px at density 2.75 gives 392.
        int largeurDp = (int)( largeurPixels/metrics.density );
        Log.i("Imprimer", "width : " + metrics.widthPixels + "  height " + metrics.heightPixels + " largeur " + largeurDp);

        setContentView(R.layout.imprimer);
        context = this.getApplication();
        Intent iIn;
        iIn = getIntent();
        title = iIn.getStringExtra("title");
        setTitle(title);
        titleDate = iIn.getStringExtra("title_date");
        // The preferences and both title extras must be set before contentHtml runs at the next
        // step, because that method reads all three.
        prefs = getSharedPreferences("online.dalvalor.numerologie3.prefs", Context.MODE_PRIVATE);

        String baseUrl ;
        String contentHtml;
        // The base URL points at the app's private files directory, so relative links in the
        // report resolve there.
        baseUrl = "file://" + getFilesDir().getAbsolutePath() + "/";

        contentHtml = contentHtml(largeurDp);
        WebView webView ;
        webView = findViewById(R.id.id_web);
        Log.i("Imprimer", "Html.length() " + contentHtml.length());
        webView.loadDataWithBaseURL(baseUrl, contentHtml, "text/html", "UTF-8", null);

        View button_print;
        button_print = findViewById(R.id.id_print);

        // The lambda passes the tapped view itself, which onPrintClicked hides before printing the
        // WebView's current content.
        button_print.setOnClickListener(view -> {
            onPrintClicked(webView, view);
        });
    }


}
