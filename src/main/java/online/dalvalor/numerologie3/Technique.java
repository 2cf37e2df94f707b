/*
 * Shows a results sheet built from strings in the launching Intent. The "technique" extra is split
 * on "§" into four sections, each split on ":" into entries, some of them "left|right" pairs, and
 * these fill fixed groups of TextViews. Numeric codes are shown through decodeText, which looks
 * each code up in a table and decodes the value's four big-endian bytes as UTF-8. The "perso"
 * extra, also colon-separated, supplies the header. Without it an error toast appears, and the
 * activity returns result 11 and finishes.
 */
package online.dalvalor.numerologie3;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class Technique extends AppCompatActivity {
        /**
         * sections holds the "§" parts of the technique extra, and persoString holds the raw perso
         * extra.
         */
        String persoString, sections[];

        /**
         * decodeText(): Retourner une string avec l'encodage en UTF8
         */
        private String decodeText(String text) {
                byte[] ptr;

                // Indexed by code number; each entry is turned into bytes by intToBytes and
                // decoded as UTF-8.
                int tab[] = new int[] {
                        65, 66, 67, 68, 69, 70,

                        71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90,

                        56, 57, 58, 59, 60, 61,97, 98, 99,100,101,102,103,104,105,106,107,108,109,110,
                        111,112,113,114,115,116,117,118,119,120,121,122, 52, 53, 54, 55, 33, 34, 35, 36,

                        37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 196,197,199,201,209,
                        214,220,225,224,226,228,227,229,231,233,232,234,235,237,236,238,239,241,243,242,

                        244,246,245,250,249,251,252,8224,176,162,163,167,8226,182,223,174,
                        169,8482,180,168,8800, 198,216,8734,177,8804,8805,165,956,8706,8721,8719,
                        960,8747,170,186,937,230,248,191,161,172,8730,402,8776,916,171,187,

                        57634,192,195,213,338,339,8211,8212,8220,8221,8216,8217,247,9674,255,376,
                        8260,8364,8249,8250,64257,64258,8225,183,8218,8222,8240,194,202,193,203,200,
                        205,206,207,204,211,212,57639,210,218,219,217,305,710,732,175 };

                if (text.contains(" - ") == true) {
                        // Format "xxx - yy - zz"
                        String tab1[] = text.split(" - ");
                        StringBuilder ch = new StringBuilder();
                        for (int i = 0; i < tab1.length; i++) {
                                int j = Integer.parseInt(tab1[i]);
                                // Valeur hors table : texte rendu tel quel
                                if (j > 200) {
                                        return text;
                                }
                                int v = tab[j];
                                ptr = intToBytes(v);
                                String ch1 = new String(ptr, StandardCharsets.UTF_8);
                                // The first piece starts the builder, and every later piece is
                                // preceded by a single space.
                                if (i == 0) {
                                        ch = new StringBuilder(ch1);
                                }
                                else {
                                        ch.append(" ");
                                        ch.append(ch1);
                                }
                        }
                        text = ch.toString();
                }
                else {
                        // Format "xxxx"
                        int j = Integer.parseInt(text);
                        if ((j < 0) || (j > 200)) {
                                return text;
                        }
                        int v = tab[j];
                        ptr = intToBytes(v);
                        text = new String(ptr, StandardCharsets.UTF_8);
                }
                return text;
        }

        // Entier vers 4 octets, poids fort en premier
        private byte[] intToBytes(final int i) {
                // For example 0x01020304 gives the bytes 1, 2, 3, 4; the cast to byte keeps only
                // the low eight bits of each shift.
                byte[] result = new byte[4];
                result[0] = (byte) (i >>> 24);
                result[1] = (byte) (i >>> 16);
                result[2] = (byte) (i >>> 8);
                result[3] = (byte) (i);
                return result;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.tech);

                Intent quiSuisJe = getIntent();
                setTitle(quiSuisJe.getStringExtra("title"));
                String titre;

                String technique = quiSuisJe.getStringExtra("technique");
                // Sections 0 to 3 are read below, so the string must contain at least four
                // "§"-separated parts.
                sections = technique.split("§");
                persoString = quiSuisJe.getStringExtra("perso");
                // A null or empty perso takes the error branch at the end of this method.
                if ((persoString != null) && (persoString.length() != 0)) {
                        String persoFields[] = persoString.split(":");
                        // The header uses perso fields 0, 1 and 3 to 5; field 2 is not shown.
                        titre = String.format(Locale.getDefault(), "%s %s born on %s-%s-%s", persoFields[0], persoFields[1], persoFields[3], persoFields[4], persoFields[5]);
                        TextView info_perso = findViewById(R.id.info_perso);
                        info_perso.setText(titre);

                        // Section 0 needs twelve colon entries, one per name view; entries 9 and
                        // 10 are "count|code" pairs and the rest are plain codes.
                        String s[] = sections[0].split(":");
                        int ids[] = new int[] { R.id.name1, R.id.name2, R.id.name3, R.id.name4,
                                R.id.name5, R.id.name6, R.id.name7, R.id.name8,
                                R.id.name9, R.id.name10, R.id.name11, R.id.name12 };
                        String ch;
                        for (int i = 0; i < ids.length; i++) {
                                TextView ident = findViewById(ids[i]);
                                if ((i == 9) || (i == 10)) {
                                        // Traitement des manquants et des excédents
                                        String tab[] = s[i].split("\\|");
                                        // The count picks the sentence: 0 and 1 have their own
                                        // strings, and anything else uses the plural string with
                                        // "xx" replaced, so 3 gives "3".
                                        int x = Integer.parseInt(tab[0]);
                                        if (i == 9) {
                                                TextView manquant = findViewById(R.id.texte_name10);
                                                if (x == 0) {
                                                        ch = getText(R.string.no_missing_number).toString();
                                                }
                                                else if (x == 1) {
                                                        ch = getText(R.string.one_missing_number).toString();
                                                }
                                                else {
                                                        ch = getText(R.string.x_missing_numbers).toString();
                                                        ch = ch.replace("xx", String.format(Locale.ENGLISH, "%d", x));
                                                }
                                                manquant.setText(ch);
                                        }
                                        else {
                                                TextView excedant = findViewById(R.id.texte_name11);
                                                if (x == 0) {
                                                        ch = getText(R.string.no_excess_number).toString();
                                                }
                                                else if (x == 1) {
                                                        ch = getText(R.string.one_excess_number).toString();
                                                }
                                                else {
                                                        ch = getText(R.string.x_excess_numbers).toString();
                                                        ch = ch.replace("xx", String.format(Locale.ENGLISH, "%d", x));
                                                }
                                                excedant.setText(ch);
                                        }
                                        // The code after "|" is optional; without it the name view
                                        // keeps its layout text.
                                        if (tab.length > 1) {
                                                ident.setText(decodeText(tab[1]));
                                        }
                                        continue;
                                }
                                ch = decodeText(s[i]);
                                ident.setText(ch);
                        }

                        // Section 1 holds three "date|code" entries; the date is shown as it is,
                        // and the parsed x only feeds the log line.
                        s = sections[1].split(":");
                        ids = new int[] { R.id.cv_date1, R.id.cv_date2, R.id.cv_date3 };
                        int ids1[] = new int[] { R.id.cv_val1, R.id.cv_val2, R.id.cv_val3 };
                        for (int i = 0; i < 3; i++) {
                                String tab[] = s[i].split("\\|");
                                int x = Integer.parseInt(tab[1]);
                                Log.i("TECH", "CV - tab[" + i + "] = [" + s[i] + " ==> " + tab[0] + " - " + tab[1] + " ids1 = " + ids[i] + " ids2 = " + ids1[i] + " x = " + x);
                                TextView cv_date = findViewById(ids[i]);
                                TextView cv_val = findViewById(ids1[i]);
                                cv_date.setText(tab[0]);
                                cv_val.setText(decodeText(tab[1]));
                        }

                        // Section 2 has the same "date|code" layout, with four entries.
                        s = sections[2].split(":");
                        ids = new int[] { R.id.date_rea1, R.id.date_rea2, R.id.date_rea3, R.id.date_rea4};
                        ids1 = new int[] { R.id.rea_val1, R.id.rea_val2, R.id.rea_val3, R.id.rea_val4};
                        for (int i = 0; i < 4; i++) {
                                String tab[] = s[i].split("\\|");
                                int x = Integer.parseInt(tab[1]);
                                Log.i("TECH", "REA - tab[" + i + "] = [" + s[i] + " ==> " + tab[0] + " - " + tab[1] + " ids3 = " + ids[i] + " ids4 = " + ids1[i] + " x = " + x);
                                TextView rea_date = findViewById(ids[i]);
                                TextView rea_val = findViewById(ids1[i]);
                                rea_date.setText(tab[0]);
                                rea_val.setText(decodeText(tab[1]));
                        }

                        // Section 3 holds four "label|code" entries; the label is shown with the
                        // arrow string appended.
                        s = sections[3].split(":");
                        ids = new int[] { R.id.life31, R.id.life32, R.id.life33, R.id.life34 };
                        int ids2[] = new int[] { R.id.year1, R.id.year2, R.id.year3, R.id.year4 };
                        for (int i = 0; i < 4; i++) {
                                String tab[] = s[i].split("\\|");
                                TextView date_cycle = findViewById(ids[i]);
                                titre = String.format(Locale.getDefault(), "%s %s", tab[0], getText(R.string.fleche));
                                date_cycle.setText(titre);
                                TextView durees_cycle = findViewById(ids2[i]);
                                durees_cycle.setText(decodeText(tab[1]));
                        }
                }
                else {
                        titre = getText(R.string.error_text).toString();
                        Toast.makeText(getBaseContext(), titre, Toast.LENGTH_LONG).show();
                        // Writes last_choice 11 into the launching Intent and sends that Intent
                        // back as the result with code 11 before finishing.
                        quiSuisJe.putExtra("last_choice", 11);
                        setResult(11, quiSuisJe);
                        finish();
                        return;
                }
        }
}
