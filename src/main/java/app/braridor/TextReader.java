/*
 * Looks up paragraph texts by key in the "numerologie" table of the database that
 * NumDatabaseHelper provides, and decodes each stored Base64 value as UTF-8. The constructor opens
 * the database for reading and it stays open until close, so every getText call must come before
 * close. Keys that have no row are collected in missingCount and missingMessages so the caller can
 * report them.
 */
package app.braridor;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class TextReader
{

	private NumDatabaseHelper dbHelper;
	private SQLiteDatabase database;
	private final Context context;

	public int missingCount;
	public String missingMessages;

	public TextReader( Context context )
	{
		this.context = context;
		dbHelper = new NumDatabaseHelper( this.context );
		database = dbHelper.getReadableDatabase();
		missingCount = 0;
		missingMessages = "";
	}

	public void close()
	{
		if( dbHelper != null )
		{
			dbHelper.close();
			dbHelper = null;
		}

		if( database != null )
		{
			database.close();
			database = null;
		}
	}

	// Retourne le texte  ----------------------------------------------------------------
	public String getText( String parag )
	{
		try
		{
			String sWhere = "parag=?";
			SQLiteQueryBuilder bld = new SQLiteQueryBuilder();
			bld.setTables( "numerologie" );
			String[] l = new String[1];
			l[0] = "texte";
			Cursor c = bld.query( database, l, sWhere, new String[]{ parag }, null, null, null );
			// Only the first matching row is read; later rows with the same parag are ignored.
			if( c != null && c.getCount() > 0 )
			{
				c.moveToFirst();
				
				byte[] data = Base64.decode(c.getString(0), Base64.DEFAULT);
				String text;
				try
				{
					text = new String(data, "UTF-8");
					c.close();
					return text;
				} catch (UnsupportedEncodingException e)
				{
					c.close();
					e.printStackTrace();
					return null;
				}
			} else
			{
				if( c != null )
					c.close();
				// The first miss gets no leading newline, so missing "A1" and then "B2" gives "A1
				// introuvable.\nB2 introuvable." with missingCount 2.
				missingMessages = ( missingCount == 0 ) ?
						String.format( Locale.getDefault(), "%s introuvable.", parag ) :
						missingMessages + String.format( Locale.getDefault(), "\n%s introuvable.", parag );
		
				++missingCount;
				Log.i( "NumTextes", "Parag["+parag+"] introuvable !!!!" );
				return null;
			}
		} catch( SQLException ex )
		{
			Log.e( "NumTextes", "getTexte >>" + ex.toString() );
			// The error is logged and rethrown, so callers still see database errors, while
			// missing rows and decoding failures return null.
			throw ex;
		}
	}

}
