/*
 * Plain mutable holder for one group's id, order, name, image names and background image, plus a
 * list of saying texts and a list of integer saying ids.
 */
package brivivan.database.helper;

import java.util.ArrayList;

public class GroupContentBackUp implements Cloneable {

	public int group_id;
	public int group_order_id;
	public String group_name;
	public String group_image_name;
	public String group_image_creator_name;
	public String group_bg_image;
	public ArrayList<String> saying_list;
	public ArrayList<Integer> saying_id_list;

	/**
	 * Both lists start empty, so callers can add to them without a null check.
	 */
	public GroupContentBackUp() {
		saying_list = new ArrayList<String>();
		saying_id_list = new ArrayList<Integer>();
	}

}
