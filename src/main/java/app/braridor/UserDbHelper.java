/*
 * Creates and opens the private "Users.db" database at version 1, and supplies the table and
 * column names that User uses to build its queries.
 */
package app.braridor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class UserDbHelper extends SQLiteOpenHelper
{
	final static String TABLE_USERS = "users";

	final static String COLUMN_ID = "id";
	final static String COLUMN_LAST_NAME = "nom";
	final static String COLUMN_FIRST_NAME = "prenom";
	final static String COLUMN_SECOND_LAST_NAME = "nom1";
	final static String COLUMN_SECOND_FIRST_NAME = "prenom1";
	final static String COLUMN_SEX = "sexe";
	final static String COLUMN_DAY = "jour";
	final static String COLUMN_MONTH = "mois";
	final static String COLUMN_YEAR = "annee";

	public UserDbHelper(Context context)
	{
		super( context, "Users.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase)
	{
		// The date column defaults to the insertion time but User never maps it. ON CONFLICT
		// REPLACE means a second insert with the same nom and prenom deletes the old row and adds
		// a new one with a new id.
		sqLiteDatabase.execSQL("CREATE TABLE `users` ( " +
				"`nom` VARCHAR(32), " +
				"`prenom` VARCHAR(20), " +
				"`nom1` VARCHAR(32), " +
				"`prenom1` VARCHAR(20), " +
				"`sexe` CHAR(1), " +
				"`jour` INTEGER(2), " +
				"`mois` INTEGER(2), " +
				"`annee` INTEGER(4), " +
				"`date` datetime default current_timestamp, " +
				"`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"UNIQUE (nom, prenom) ON CONFLICT REPLACE);");  //remplace ligne doublon
	}

	/**
	 * This method is empty, so raising the version passed to super leaves existing tables
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
	{

	}
}
