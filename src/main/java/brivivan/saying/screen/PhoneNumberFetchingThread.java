/*
 * Runs on its own thread once started. It walks every contact sorted by display name and, for each
 * one flagged as having a phone number, queries that contact's phone rows by id. It appends one
 * NameNumber per phone row to the shared TempStaticStorage list, so a contact with two numbers
 * yields two entries with the same name. An exception on one contact is printed and the loop moves
 * on to the next.
 */
package brivivan.saying.screen;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import brivivan.utils.TempStaticStorage;

public class PhoneNumberFetchingThread extends Thread{

	public Context context;
	public ContentResolver cr;
	
	public NameNumber name_number;
	
	public PhoneNumberFetchingThread(Context context) {
		this.context = context;
		cr = context.getContentResolver();
	}
	
	public void run() {
		
		String[] projection = new String[] { ContactsContract.Contacts._ID,
				ContactsContract.Contacts.HAS_PHONE_NUMBER,
				ContactsContract.Contacts.DISPLAY_NAME };
		
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
				null // projection
				, null // selection
				, null // selection Args
				, ContactsContract.Contacts.DISPLAY_NAME + " ASC");

		while (cur.moveToNext()) {
			try {
				String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
				// HAS_PHONE_NUMBER is read as a string and parsed. A value that fails to parse is
				// caught below, and that contact is skipped.
				if (Integer.parseInt(cur.getString(cur.getColumnIndex(
						ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
					String[] pprojection = new String[] {
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
					Cursor pCur = cr.query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							pprojection,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
							new String[] { id }, null);

					while (pCur.moveToNext()) {

						// A new object is needed per row because each one stays in the list. The
						// name comes from the outer cursor's current contact.
						name_number = new NameNumber();
						name_number.name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						name_number.number = pCur.getString(pCur.getColumnIndex(
										ContactsContract.CommonDataKinds.Phone.NUMBER));
						
						TempStaticStorage.name_number_list.add(name_number);
						
					}
					pCur.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cur.close();
		
		super.run();
	}
}
