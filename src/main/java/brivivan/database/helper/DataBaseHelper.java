/*
 * Creates and opens one SQLite database per language and edition. The static name, built from the
 * selected language and set again by setDataBaseName, is both the database file name and the name
 * of the raw resource whose SQL text fills it. The first getWritableDatabase on a new name runs
 * onCreate, which executes that resource line by line. setDataBaseName must run before a helper is
 * made, because the constructor passes whatever name is current to SQLiteOpenHelper.
 */
package brivivan.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import brivivan.utils.AppStaticValues;
import brivivan.utils.SharedPreferencesHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Opens the sayings database of the selected language. On first use the database is created from
 * its SQL text in res/raw (one statement a line) under context.getDatabasePath(name).
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static String DB_NAME = "datenbank_"
			+ AppStaticValues.selectedLanguage.toLowerCase(Locale.ENGLISH);
	private Context context;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	/**
	 * Chooses the database that every Fetch_DataBase made afterwards opens: the language's free
	 * one, or its _full one once the full version is unlocked.
	 */
	public static void setDataBaseName(String language, SharedPreferencesHelper spHelper) {
		// For language "DE" with the full version unlocked, the name becomes datenbank_de_full.
		// Locale.ENGLISH keeps the lowercasing the same whatever the device's default locale is.
		DB_NAME = "datenbank_" + language.toLowerCase(Locale.ENGLISH);
		if (spHelper.getIsDBUnlock()) {
			DB_NAME += "_full";
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// getDatabaseName returns the name this helper was built with, so a later setDataBaseName
		// doesn't change which resource it reads. A name with no raw resource gives id 0, and
		// openRawResource then throws.
		int raw_id = context.getResources().getIdentifier(getDatabaseName(), "raw",
				context.getPackageName());
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context
					.getResources().openRawResource(raw_id), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0) {
					db.execSQL(line);
				}
			}
			reader.close();
		} catch (IOException e) {
			throw new RuntimeException("Cannot read database " + getDatabaseName(), e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
