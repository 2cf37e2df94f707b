package online.dalvalor.numerologie3;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import java.util.List;

import app.braridor.User;

/**
 * Lists stored users and sends the chosen row id back through the "id" extra. -1 asks for a new
 * user and -100 means back was pressed, all under the result code taken from "type_retour".
 */
public class ListeNatifs extends AppCompatActivity implements AdapterView.OnItemClickListener  {

    private int returnType ;
    private long userId ;

    private ListView natifList;

    private void returnNewNatif() {
        Intent intent ;
        // A fresh intent, so unlike the other exits only "id" is returned.
        intent = new Intent();
        Log.i("ListeNatifs", "Nouveau() fin id = -1 id_natif = " + userId);
        intent.putExtra("id", -1L);  // To ask for new user creation
        setResult(returnType, intent);
        finish();
    }

    /**
     * Always returns every stored user; the id argument does not filter the list.
     */
    private List<User> loadNatifs(long id_natif) {
        return User.findAll(this) ;
    }

    @Override
    public void onBackPressed () {
        Intent intent ;
        Log.i("ListeNatifs", "onBackPressed()") ;
        intent = getIntent() ;
        intent.putExtra("id", -100L) ;     // id -100 to identify that back key was pressed
        setResult(returnType, intent) ;
        finish() ;
        Log.i("ListeNatifs", "onBackPressed()") ;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        DisplayMetrics metrics;

        metrics = getApplicationContext().getResources().getDisplayMetrics();

        Log.i("ListeNatifs", " width : " + metrics.widthPixels + "  height " + metrics.heightPixels);

        setContentView(R.layout.choix_natif);
        BottomNavigationView navigation = findViewById(R.id.new_natifs);
        navigation.setItemIconTintList(null);   // keep the icons' own colors
        navigation.setOnItemSelectedListener
                (new NavigationBarView.OnItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        int id ;

                        id = item.getItemId();
                        if (id == R.id.id_coord1) {
                            Log.i("LISTENATIF", "click sur nouvelle coordonnées");
                            returnNewNatif();
                        }
                        // Returning true marks the selection as handled for every item.
                        return true;
                    }
                });

        Intent intent       ;
        Bundle extras ;
        intent = getIntent() ;
        extras = intent.getExtras();
        // Requires the launching intent to carry extras; without them getExtras() returns null and
        // this line throws.
        String title = extras.getString("title");
        if (title != null) setTitle(title);
        int nbLicences ;
        userId = extras.getLong("id_user", 0);
        nbLicences = extras.getInt("achats", 0);
        // Used as the result code for every exit from this screen.
        returnType = extras.getInt("type_retour") ;
        // Remove the button for new coordinates when no licence is left
        if (User.count(this) >= nbLicences) {
            // With no "achats" extra the limit is 0, so the new-user button is always removed.
            navigation.getMenu().removeItem(R.id.id_coord1);
        }
        natifList = findViewById(R.id.listNatif);

        List<User> items = this.loadNatifs(userId);
        NameListAdapter adapter = new NameListAdapter(this, items, R.layout.row_natif);

        natifList.setAdapter(adapter);
        natifList.setOnItemClickListener(this);



    }
    /**
     * Return the id of the selected natif to the calling screen.
     * Screen is closed
     * @param parent : List of natif from which the user selected one
     * @param view : View of the chosen row
     * @param position on the list
     * @param id row id of the chosen item
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent ;
        User user ;
        long id_user ;
        // The cast assumes the adapter returns User objects, as NameListAdapter is built from that
        // list.
        user = (User)( natifList.getAdapter().getItem(position) );
        id_user = user.rowId ;

        intent =  getIntent() ;  // To sent back data to Sommaire
        // Added to the launching intent, so the caller also gets back the extras it sent.
        intent.putExtra("id", id_user) ;
        Log.i("ListeNatifs", "Retour vers sommaire: SetResult()");
        setResult(returnType, intent) ;
        finish() ;
        Log.i("ListeNatifs", "Retour vers sommaire: FIN");
    }

}
