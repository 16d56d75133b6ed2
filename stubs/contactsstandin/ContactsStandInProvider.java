/*
 * Stand-in for the phone's contacts provider, which belongs to the device. It answers queries on
 * ContactsContract.Contacts and CommonDataKinds.Phone from the rows inserted through it; a contact
 * has a phone number once a phone row names it. Tests and the start register it with
 * Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsContract.AUTHORITY).
 */
package contactsstandin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

public class ContactsStandInProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (" + Contacts._ID + " INTEGER PRIMARY KEY, "
				+ Contacts.DISPLAY_NAME + " TEXT, " + Contacts.HAS_PHONE_NUMBER + " INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE phones (" + Phone._ID + " INTEGER PRIMARY KEY, "
				+ Phone.CONTACT_ID + " INTEGER, " + Phone.NUMBER + " TEXT)");
		return true;
	}

	private String table(Uri uri) {
		if (uri.equals(Contacts.CONTENT_URI)) {
			return "contacts";
		} else if (uri.equals(Phone.CONTENT_URI)) {
			return "phones";
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert(table(uri), null, values);
		if (uri.equals(Phone.CONTENT_URI)) {
			db.execSQL("UPDATE contacts SET " + Contacts.HAS_PHONE_NUMBER + " = 1 WHERE "
					+ Contacts._ID + " = ?", new Object[] { values.getAsLong(Phone.CONTACT_ID) });
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
