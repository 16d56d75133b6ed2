/*
 * Carries one saying from getSayingsByGroupId to its callers; the query fills the id with
 * saying_id and the content with the saying's text.
 */
package brivivan.database.helper;

/**
 * Plain holder for one saying's id and text.
 */
public class Saying_Content {

	private int content_id;
	private String content;

	public int getContentId() {
		return content_id;
	}
	public void setContentId(int content_id) {
		this.content_id = content_id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
