/*
 * Opens the bundled "num-en.sqlite" database through AssetDatabaseHelper at version 1 and logs the
 * app's databases directory; close releases its own database reference before the parent closes.
 */
package app.braridor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import archive.AssetDatabaseHelper;

class NumDatabaseHelper extends AssetDatabaseHelper
{

	private static String db_path = "";
	private SQLiteDatabase database;


	public NumDatabaseHelper( Context context )
	{
		super( context, "num-en.sqlite", null, 1 );

		db_path = context.getApplicationInfo().dataDir + "/databases/";
		Log.i( "NumDatabase", "db_path [" + db_path + "] dbName [num-en.sqlite]" );
	}


	@Override
	public synchronized void close()
	{
		if( database != null )
			database.close();
		super.close();
	}

}
