/*
 * Keeps static lists, a database fetcher and a wireless settings intent that are shared across
 * screens for the life of the process. Only name_number_list starts non-null, so the other lists
 * and the fetcher must be assigned before they are dereferenced.
 */
package brivivan.utils;

import android.content.Intent;
import android.provider.Settings;

import brivivan.database.helper.Favourite_Content;
import brivivan.database.helper.Fetch_DataBase;
import brivivan.database.helper.Group_Content;
import brivivan.database.helper.HeaderContentBackUp;
import brivivan.saying.screen.NameNumber;

import java.util.ArrayList;

public class TempStaticStorage {

	public static ArrayList<HeaderContentBackUp> db_header_content_list=null;
	public static ArrayList<NameNumber> name_number_list=new ArrayList<NameNumber>();	
	public static ArrayList<Group_Content> groupList;
	public static ArrayList<Favourite_Content> temp_search_list;
	public static Fetch_DataBase fetch_database_ob;
		
	//Intent for launching Wireless Settings
	public static Intent internetOptionsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
}
