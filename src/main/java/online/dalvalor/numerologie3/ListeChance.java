/*
 * Reads the year from the launching intent and builds one entry per week for that year from the
 * shared preferences file through WeekEntry.loadWeeks. It binds the entries to the list view with
 * ChanceAdapter and the row_chance layout. Pressing back returns the launching intent to the
 * caller with id -100 and the code held in resultCode.
 */
package online.dalvalor.numerologie3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * Shows the lucky-number entries for the year passed in the "ac" extra, which defaults to 0.
 */
public class ListeChance extends AppCompatActivity {

    private int currentYear;
    private SharedPreferences preferences;
    private ListView chanceList;
    private int resultCode ;

    @Override
    public void onBackPressed () {
        Intent intent ;
        Log.i("ListeChance", "onBackPressed()") ;
        intent = getIntent() ;
        intent.putExtra("id", -100L) ;     // id -100 to identify that back key was pressed
        // The intent that started this screen is sent back with the extra added, so the caller
        // also gets back the extras it sent.
        setResult(resultCode, intent) ;
        finish() ;
        Log.i("ListeChance", "onBackPressed()") ;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        DisplayMetrics metrics;

        metrics = getApplicationContext().getResources().getDisplayMetrics();

        setContentView(R.layout.liste_chance);

        Intent intent       ;
        intent = getIntent() ;
        currentYear = intent.getIntExtra("ac", 0) ;
        preferences = this.getSharedPreferences("online.dalvalor.numerologie3.prefs", Context.MODE_PRIVATE);

        chanceList = findViewById(R.id.liste_chance);

        List<WeekEntry> items = WeekEntry.loadWeeks(this, preferences, currentYear);
        ChanceAdapter adapter = new ChanceAdapter(this, items, R.layout.row_chance);
        chanceList.setAdapter(adapter);
    }
}
