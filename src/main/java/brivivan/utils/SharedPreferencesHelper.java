/*
 * Wraps a private preferences file that stores one flag telling whether the database is unlocked.
 * The editor is created once in the constructor and reused, and each set commits synchronously and
 * returns whether the write succeeded.
 */
package brivivan.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

	//Members
	private String PREFS_FILE_NAME = "SayingSome_Preferences";
	private static String ISUNLOCK = "ISUNLOCK";
	
	private Context context;
	private SharedPreferences preference;
	private SharedPreferences.Editor preference_editor;
	
	//Constructor
	public SharedPreferencesHelper(Context context)
	{
		this.context=context;
		preference= context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		preference_editor=preference.edit();
	}
	
	/**
	 * Used to Get status of Database Unlock
	 *
	 * Returns true if Database is Unlocked
	 *
	 */
	public boolean getIsDBUnlock()
    {
    	// Defaults to false when the flag has never been written.
    	return preference.getBoolean(ISUNLOCK, false);
    }
    
	/**
	 * Used to Set the Database Unlock status
	 *
	 * Returns true if Unlock status set
	 *
	 */
    public boolean SetIsDBUnlock(boolean flag)
    {
    	preference_editor.putBoolean(ISUNLOCK, flag);
    	return preference_editor.commit();
    }
}
