/*
 * Holds one person's names, sex and birth date, and maps them to and from the users table that
 * UserDbHelper defines. Every static query, and save, opens its own UserDbHelper, runs one
 * statement, and closes the database and the helper before returning, so no connection is kept
 * between calls. Rows are read through the private Cursor constructor and written through
 * toContentValues. rowId is taken from the table's id on read and from the insert result on save.
 */
package app.braridor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public class User
{
	public long rowId;
	public String lastName = "";
	public String secondLastName = "";
	public String firstName = "";
	public String secondFirstName = "";
	public String sex = "";
	public int day = 0;
	public int month = 0;
	public int year = 0;


	public User()
	{
	}

	/**
	 * Each column is looked up by name, and a missing column throws, so every query whose cursor
	 * is passed here must select all nine columns in any order.
	 */
	private User(Cursor cursor)
	{
		rowId = cursor.getLong(cursor.getColumnIndexOrThrow(UserDbHelper.COLUMN_ID));
		firstName = cursor.getString(cursor.getColumnIndexOrThrow(UserDbHelper.COLUMN_FIRST_NAME));
		secondFirstName = cursor.getString(cursor.getColumnIndexOrThrow(UserDbHelper.COLUMN_SECOND_FIRST_NAME));
		lastName = cursor.getString(cursor.getColumnIndexOrThrow(UserDbHelper.COLUMN_LAST_NAME));
		secondLastName = cursor.getString(cursor.getColumnIndexOrThrow(UserDbHelper.COLUMN_SECOND_LAST_NAME));
		sex = cursor.getString(cursor.getColumnIndexOrThrow(UserDbHelper.COLUMN_SEX));
		day = cursor.getInt(cursor.getColumnIndexOrThrow(UserDbHelper.COLUMN_DAY));
		month = cursor.getInt(cursor.getColumnIndexOrThrow(UserDbHelper.COLUMN_MONTH));
		year = cursor.getInt(cursor.getColumnIndexOrThrow(UserDbHelper.COLUMN_YEAR));
	}

	private ContentValues toContentValues()
	{
		ContentValues values = new ContentValues();
		values.put(UserDbHelper.COLUMN_LAST_NAME, lastName);
		values.put(UserDbHelper.COLUMN_FIRST_NAME, firstName);
		values.put(UserDbHelper.COLUMN_SECOND_LAST_NAME, secondLastName);
		values.put(UserDbHelper.COLUMN_SECOND_FIRST_NAME, secondFirstName);
		values.put(UserDbHelper.COLUMN_SEX, sex);
		values.put(UserDbHelper.COLUMN_DAY, day);
		values.put(UserDbHelper.COLUMN_MONTH, month);
		values.put(UserDbHelper.COLUMN_YEAR, year);
		return values;
	}

	/**
	 * Only the cursor's row count is used, so the selected columns do not affect the result, which
	 * is the number of rows matched by the id filter.
	 */
	public static int count( Context context )
	{
		int count;
		final UserDbHelper helper = new UserDbHelper(context);
		final SQLiteDatabase db = helper.getReadableDatabase();

		final String WHERE_CLAUSE = "id > '0'";
		final String[] COLUMNS = { UserDbHelper.COLUMN_LAST_NAME, UserDbHelper.COLUMN_FIRST_NAME, UserDbHelper.COLUMN_ID };

		final Cursor cursor = db.query( UserDbHelper.TABLE_USERS, COLUMNS, WHERE_CLAUSE, null, null, null, null );

		if( cursor == null )
		{
			return 0;
		}
		else
		{
			count = cursor.getCount();
			cursor.close();
		}
		db.close();
		helper.close();
		return count;
	}

	public static User findById( Context context, long id )
	{
		User result = null;

		final UserDbHelper helper = new UserDbHelper(context);
		final SQLiteDatabase db = helper.getReadableDatabase();

		// Because id is the primary key, at most one row can match; if moveToFirst finds no row,
		// null is returned.
		final String WHERE_CLAUSE = UserDbHelper.COLUMN_ID + " = " + id;
		final String[] COLUMNS = new String[] {
				UserDbHelper.COLUMN_LAST_NAME,
				UserDbHelper.COLUMN_FIRST_NAME,
				UserDbHelper.COLUMN_SECOND_FIRST_NAME,
				UserDbHelper.COLUMN_SECOND_LAST_NAME,
				UserDbHelper.COLUMN_SEX,
				UserDbHelper.COLUMN_DAY,
				UserDbHelper.COLUMN_MONTH,
				UserDbHelper.COLUMN_YEAR,
				UserDbHelper.COLUMN_ID,
		};

		final Cursor cursor = db.query( UserDbHelper.TABLE_USERS, COLUMNS, WHERE_CLAUSE, null, null, null, null );

		if( cursor == null )
		{
			return null;
		}
		else
		{
			if( cursor.moveToFirst() )
			{
				result = new User( cursor );
			}

			cursor.close();
		}
		db.close();
		helper.close();
		return result;
	}

	public static ArrayList<User> findAll( Context context )
	{
		ArrayList<User> result = new ArrayList<>();

		final UserDbHelper helper = new UserDbHelper(context);
		final SQLiteDatabase db = helper.getReadableDatabase();

		final String WHERE_CLAUSE = "id > 0";
		final String[] COLUMNS = new String[]{
				UserDbHelper.COLUMN_ID,
				UserDbHelper.COLUMN_LAST_NAME,
				UserDbHelper.COLUMN_FIRST_NAME,
				UserDbHelper.COLUMN_SECOND_FIRST_NAME,
				UserDbHelper.COLUMN_SECOND_LAST_NAME,
				UserDbHelper.COLUMN_SEX,
				UserDbHelper.COLUMN_DAY,
				UserDbHelper.COLUMN_MONTH,
				UserDbHelper.COLUMN_YEAR,
		};
		// Newest rows come first: higher ids come from later inserts, including rows added again
		// when the name-conflict rule replaces an older row.
		final String ORDER_BY = UserDbHelper.COLUMN_ID + " DESC";

		final Cursor cursor = db.query( UserDbHelper.TABLE_USERS, COLUMNS, WHERE_CLAUSE, null, null, null, ORDER_BY );

		while( cursor.moveToNext() )
		{
			result.add( new User( cursor ) );
		}

		cursor.close();
		db.close();
		helper.close();
		return result;
	}

	public String getBirthDate()
	{
		// Day and month are zero-padded but the year is not, so day 5, month 3, year 1990 gives
		// "05/03/1990".
		return String.format( Locale.ENGLISH, "%02d/%02d/%d", day, month, year );
	}

	public String getFullName()
	{
		return String.format( Locale.ENGLISH, "%s %s", firstName, lastName );
	}

	public long save( Context context )
	{
		final UserDbHelper helper = new UserDbHelper(context);
		final SQLiteDatabase db = helper.getWritableDatabase();

		// This always inserts, even when rowId is already set. The table replaces any existing row
		// with the same nom and prenom, so saving that pair again gives a new id. insert returns
		// -1 on failure, and that value is then stored in rowId.
		rowId = db.insert(UserDbHelper.TABLE_USERS, null, toContentValues());

		db.close();
		helper.close();

		Log.i( "User:", "insert OK" );

		return rowId;
	}
}
