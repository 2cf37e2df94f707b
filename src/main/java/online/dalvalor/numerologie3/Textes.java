/*
 * Builds an HTML page for one chapter and shows it in a WebView that fades in. Chapter 0 shows the
 * INTRO text. Any other chapter reads a colon-separated key list from preferences and fetches each
 * key's text through TextReader. Without purchases, later paragraphs are shortened. Year, VALUE
 * and DIGIT tokens are filled from other preferences, and bare text is wrapped in paragraphs. Back
 * navigation returns the chapter with result code 6.
 */
package online.dalvalor.numerologie3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import app.braridor.TextReader;

public class Textes extends AppCompatActivity {
	private Context context;
	private int chapter;
	private TextReader txtReader;

	/**
	 * Reports failure to the caller with result code -1000 and closes the activity; the message is
	 * not passed on.
	 */
	private void finishWithError(String message) {
		Intent  intent = getIntent();
		setResult(-1000, intent);
		finish();
		finish();
	}

	/**
	 * Replaces key with one circled symbol, picked by 1-based position. For example, digStr "3"
	 * gives substring(2,3), the third symbol. Non-numeric input, or values outside 1..10, leave
	 * txt unchanged.
	 */
	private String circledNum(String txt, String key, String digStr) {
		int i;
		try {
			i = Integer.parseInt(digStr);
		}
		catch (Exception e) {
			return txt;
		}
		if (i <= 0 || i >= 11)
			return txt;
		txt = txt.replace(key, "❶❷❸❹❺❻❼❽❾❿".substring(i-1, i));
		return txt;
	}


	private String cutText(int chapter, int indexP, int lastIndex, String key, String sIn) {
		String sOut = sIn;
		String stopText = "<p>.../...</p>";
		// Only the entry at index lastIndex (the last array slot) gets the demo notice.
		if (indexP == lastIndex) {
			stopText += "<p class='avertir'>"
				+ context.getResources().getString(R.string. demo) +"</p>";
		}
		// Text without a period is returned whole. Otherwise it is cut after the first ';', or
		// after the first ':' when there is no ';'. A ':' found past 75% of the length falls back
		// to indexOf(";"), which is then -1, so only stopText remains. For example, with 200 chars
		// and ';' at 40, the first 41 chars are kept, followed by "</p>" and stopText.
		int dotPos = sIn.indexOf(".");
		if (dotPos != -1) {		// si le texte contient un point
			int cutPos = sIn.indexOf(";");
			if (cutPos == -1)
				cutPos = sIn.indexOf(":");
			if (cutPos > (sIn.length() * 75)/100)	// si le premier séparateur est après 75%
				cutPos = sIn.indexOf(";");
			if (cutPos != -1) {
				sOut = sIn.substring(0, cutPos + 1) + "</p>" + stopText;
			}
			else	// si pas de séparateur
				sOut = stopText;
		}
		return sOut;
	}

	/**
	 * Hands the current chapter back as last_choice with result code 6, so the caller can restore
	 * its selection.
	 */
	@Override
	public void onBackPressed() {
		Intent  intent = getIntent();
		intent.putExtra("last_choice", chapter);
		setResult(6, intent);
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String error;
		int i;
		super.onCreate(savedInstanceState);
		String sHtml;
		final String emptyKey = "";
		DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
		// If the layout cannot be inflated, the activity ends through finishWithError before any
		// content is read.
		try {
			setContentView(R.layout.textes);
		}
		catch(Exception e) {
			finishWithError(e.getMessage());
			return;
		}
		context = getApplication();
		Intent intent = getIntent();
		chapter = intent.getIntExtra("no_chapitre", 0);
		String title = intent.getStringExtra("title");
		this.setTitle(title);
		int achats = intent.getIntExtra("achats", 0);
		SharedPreferences prefs = getSharedPreferences("online.dalvalor.numerologie3.prefs", Context.MODE_PRIVATE);
		PageStyler styler = new PageStyler(context, metrics);
		if (chapter == 0) {
			 txtReader = new TextReader(context);
			 String sIntro = txtReader.getText("INTRO");
			 txtReader.close();
			 StringBuilder sBuf = new StringBuilder(styler.getHtmlHeader());
			 sBuf.append(sIntro);
			 sBuf.append("</body></html>");
			 sHtml = sBuf.toString();
		}
		else {
			// For example, chapter 3 reads preference "num3". A missing or empty list shows a
			// toast and returns result 6 without building a page.
			String listKey = String.format(Locale.ENGLISH, "num%d", chapter);
			String listParag = prefs.getString(listKey, "");
			if (listParag == null || listParag.length() == 0) {
				error = getText(R.string.error_text ).toString();
				Toast.makeText(getBaseContext(), error, Toast.LENGTH_LONG).show();
				getIntent().putExtra("last_choice", chapter);
				setResult(6, intent);
				finish();
				return;
			}
			// Empty segments, such as the middle one in "A::B", are skipped below. The loop index
			// i still counts them, so they affect the cut thresholds.
			String[] cles = listParag.split(":");
			txtReader = new TextReader(context);
			StringBuilder sBuf = new StringBuilder(styler.getHtmlHeader());
			String key = emptyKey;
			for (i = 0; i < cles.length; i++) {
				if (cles[i].length() == 0 || cles[i].isEmpty())
					continue;
				key = cles[i];
				String sIn = txtReader.getText(key);
				// A key with no text is logged and left out of the page.
				if (sIn == null) {
					Log.i("TEXTES", "Pb lecture Parag[" + i + "] = [" + key +"]");
					continue;
				}
				Log.i("TEXTES", "Parag[" + i + "] = [" + key +"] txt.length = " + sIn.length());
				String sOut = sIn;
				// couper le texte si pas achat
				if (achats == 0 && ((chapter > 2 && i > 0) || (chapter == 2 && i > 4))) {
					// Applies only when achats is 0. Chapter 2 keeps entries 0 to 4 whole,
					// chapters above 2 keep only entry 0 whole, and chapters 0 and 1 are never
					// cut. The truncated text still goes through the substitutions below.
					sOut = cutText(chapter, i, cles.length - 1, cles[i], sIn);
				}
				// chercher chaines à remplacer dans le texte et remplacer par des chiffres
				if (key.compareTo("REAT1") == 0) {
					// Each of these keys has a preference that is a colon list: year fields first,
					// then the value shown as a circled digit. For example, REAT2 = "2024:2025:7"
					// turns ANNEE1 into 2024, ANNEE2 into 2025 and VALUE into ❼. A preference with
					// too few fields throws here.
					String sListAnnees = prefs.getString("REAT1", "");
					String[] aAnnees = sListAnnees.split(":");
					sOut = sOut.replace("ANNEE1", aAnnees[0]);
					sOut = circledNum(sOut, "VALUE", aAnnees[1]);
				}
				else if (key.compareTo("REAT2") == 0) {
					String sListAnnees = prefs.getString("REAT2", "");
					String[] aAnnees = sListAnnees.split(":");
					sOut = sOut.replace("ANNEE1", aAnnees[0]);
					sOut = sOut.replace("ANNEE2", aAnnees[1]);
					sOut = circledNum(sOut, "VALUE", aAnnees[2]);
				}
				else if (key.compareTo("REAT3") == 0) {
					String sListAnnees = prefs.getString("REAT3", "");
					String[] aAnnees = sListAnnees.split(":");
					sOut = sOut.replace("ANNEE2", aAnnees[0]);
					sOut = sOut.replace("ANNEE3", aAnnees[1]);
					sOut = circledNum(sOut, "VALUE", aAnnees[2]);
				}
				else if (key.compareTo("REAT4") == 0) {
						String sListAnnees = prefs.getString("REAT4", "");
						String[] aAnnees = sListAnnees.split(":");
						sOut = sOut.replace("ANNEE3", aAnnees[0]);
						sOut = circledNum(sOut, "VALUE", aAnnees[1]);
				}
				else if (key.compareTo("CVF") == 0) {
					String sListAnnees = prefs.getString("CVF", "");
					String[] aAnnees = sListAnnees.split(":");
					sOut = sOut.replace("ANNEE1", aAnnees[0]);
					sOut = circledNum(sOut, "VALUE", aAnnees[1]);
				}
				else if (key.compareTo("CVP") == 0) {
					String sListAnnees = prefs.getString("CVP", "");
					String[] aAnnees = sListAnnees.split(":");
					sOut = sOut.replace("ANNEE1", aAnnees[0]);
					sOut = sOut.replace("ANNEE2", aAnnees[1]);
					sOut = circledNum(sOut, "VALUE", aAnnees[2]);
				}
				else if (key.compareTo("CVM") == 0) {
					String sListAnnees = prefs.getString("CVM", "");
					String[] aAnnees = sListAnnees.split(":");
					sOut = sOut.replace("ANNEE2", aAnnees[0]);
					sOut = circledNum(sOut, "VALUE", aAnnees[1]);
				}
				// remplacer DIGIT par le chiffre du chapitre
				if (sOut.lastIndexOf("DIGIT") != -1) {
					// DIGITS holds one field per chapter, so the field at index chapter - 1 is
					// used. Values 1 to 10 become circled symbols, and any other number is
					// inserted as written; for example, field "11" stays "11". A non-numeric field
					// throws.
					String sListDigits = prefs.getString("DIGITS", "");
					String[] aDigits = sListDigits.split(":");
					int dig = Integer.parseInt(aDigits[chapter - 1]);
					sOut = sOut.replace("DIGIT", dig > 0 && dig < 11	? "❶❷❸❹❺❻❼❽❾❿❿".substring(dig - 1, dig) : aDigits[chapter - 1]);
				}
				// si chapitre 10 remplacer année courante
				if (chapter == 10 && sOut.lastIndexOf("ANNEE") != -1) {
					// This generic ANNEE pass runs after the ANNEE1/2/3 replacements above.
					// Running it first would turn "ANNEE1" into the year followed by a stray "1".
					int yCur = prefs.getInt("annee_courante", 0);
					sOut = sOut.replace("ANNEE", String.format(Locale.ENGLISH, "%d", yCur));
				}
				// ajouter paragraphe si pas déjà commencé par un tag
				if (sOut.lastIndexOf("</p") == -1 && !sOut.contains("<h")) {
					// Opens a paragraph for text that has no closing paragraph tag and no heading.
					// sOut then becomes "</p>", so the shared append below closes it.
					sBuf.append("<p class='txt'>");
					sBuf.append(sOut);
					sOut = "</p>";
				}
				sBuf.append(sOut);
			}
			sBuf.append("</body></html>");
			txtReader.close();
			sHtml = sBuf.toString();
		}
		WebView webView = findViewById(R.id.web_texte);
		// The app's files directory is the base URL, so relative references in the page resolve
		// against it. The view starts transparent and fades to full opacity over 1500 ms.
		String pathString = "file://" + this.getFilesDir().getAbsolutePath()+ "/";
		webView.setVisibility(View.VISIBLE);
		webView.setAlpha(0.0f);
		webView.loadDataWithBaseURL(pathString, sHtml, "text/html", "UTF-8" ,null);
		webView.animate()
		.alpha(1.0f)
		.setDuration(1500)
		.setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {

			}
		});
	}
}
