/*
 * Plain node of the search tree that Get_List_From_DB builds; its list is created in the
 * constructor so groups can be added at once.
 */
package brivivan.database.helper;

import java.util.ArrayList;

/**
 * One header with all its groups and their sayings, as the search walks them.
 */
public class HeaderContentBackUp {

	public int header_id;
	public ArrayList<GroupContentBackUp> group_list;

	public HeaderContentBackUp() {
		group_list = new ArrayList<GroupContentBackUp>();
	}
}
