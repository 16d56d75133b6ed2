/*
 * Holds process-wide mutable values used when the database is first loaded.
 */
package brivivan.utils;

public class AppStaticValues {

	public static String selectedLanguage = "DE"; //For initial Load DataBase Language
	public static int count = 0; //For initial Load Database
}
