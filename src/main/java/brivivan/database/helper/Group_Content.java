/*
 * Bean holding one group's name, id, order id, image name, image creator name and background
 * image, each behind a plain getter and setter that stores or returns the value with no validation
 * or conversion.
 */
package brivivan.database.helper;

/**
 * Until a setter runs, the String fields read as null and the int fields as 0, which are Java's
 * field defaults.
 */
public class Group_Content {
	
	private String group_name;
	private int group_id;
	private int group_order_id;
	private String group_image_name;
	private String group_image_creator_name;
	private String group_bg_image;
	public String getGroupName() {
		return group_name;
	}
	public void setGroupName(String group_name) {
		this.group_name = group_name;
	}
	public int getGroupId() {
		return group_id;
	}
	public void setGroupId(int group_id) {
		this.group_id = group_id;
	}
	/**
	 * The order id is kept apart from the group id, so changing one setter never affects the
	 * other.
	 */
	public int getGroupOrderId() {
		return group_order_id;
	}
	public void setGroupOrderId(int group_order_id) {
		this.group_order_id = group_order_id;
	}
	public String getGroupImageName() {
		return group_image_name;
	}
	public void setGroupImageName(String group_image_name) {
		this.group_image_name = group_image_name;
	}
	public String getGroupImageCreatorName() {
		return group_image_creator_name;
	}
	public void setGroupImageCreatorName(String group_image_creator_name) {
		this.group_image_creator_name = group_image_creator_name;
	}
	
	public String getGroupBgImage() {
		return group_bg_image;
	}
	public void setGroupBgImage(String group_bg_image) {
		this.group_bg_image = group_bg_image;
	}
	

}
