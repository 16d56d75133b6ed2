/*
 * Holds one favourite row as Get_All_Favourites reads it; its public fields are set directly.
 */
package brivivan.database.helper;

/**
 * One favourite or search result: the saying with the ids of its header and group.
 */
public class Favourite_Content {

	public int header_id;
	public int group_id;
	public int saying_id;
	public String saying_text;
}
