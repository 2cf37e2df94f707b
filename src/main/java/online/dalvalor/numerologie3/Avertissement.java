package online.dalvalor.numerologie3;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class Avertissement extends AppCompatActivity {

    private void closeWarning(View v) {
		int message = 10;
		Intent intention = getIntent();
		setResult(message, intention);
		Avertissement.this.finish();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm=getApplicationContext().getResources().getDisplayMetrics();
		Log.i("Avertissement","width : " +dm.widthPixels+"  height "+dm.heightPixels);
		setContentView(R.layout.avertissement);
		getApplication();
		Button bt_close= (Button) findViewById(R.id.id_bt_fermer);
		bt_close.setOnClickListener(this::closeWarning);
	}
}
