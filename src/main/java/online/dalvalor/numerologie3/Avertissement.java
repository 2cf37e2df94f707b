/*
 * Shows a warning layout, logs the screen's pixel width and height, and closes from its button
 * with result code 10, handing back the Intent it was started with.
 */
package online.dalvalor.numerologie3;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class Avertissement extends AppCompatActivity {

    private void closeWarning(View v) {
		setResult(10, getIntent());
		finish();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm=getApplicationContext().getResources().getDisplayMetrics();
		Log.i("Avertissement","width : " +dm.widthPixels+"  height "+dm.heightPixels);
		setContentView(R.layout.avertissement);
		Button bt_close= findViewById(R.id.id_bt_fermer);
		bt_close.setOnClickListener(this::closeWarning);
	}
}
