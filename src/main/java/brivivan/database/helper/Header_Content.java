/*
 * Bean holding a header's name, id and order id behind plain getters and setters; unset values
 * read as null and 0 by Java field defaults.
 */
package brivivan.database.helper;

public class Header_Content {

	private String header_name;
	private int header_id;
	private int header_order_id;
	
	public String getHeaderName() {
		return header_name;
	}
	public void setHeaderName(String header_name) {
		this.header_name = header_name;
	}
	public int getHeaderId() {
		return header_id;
	}
	public void setHeaderId(int header_id) {
		this.header_id = header_id;
	}
	public int getHeaderOrderId() {
		return header_order_id;
	}
	public void setHeaderOrderId(int header_order_id) {
		this.header_order_id = header_order_id;
	}
}
