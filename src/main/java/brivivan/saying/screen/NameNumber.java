/*
 * Holds one contact's display name paired with one phone number.
 */
package brivivan.saying.screen;

public class NameNumber {
	public String name,number;
}
