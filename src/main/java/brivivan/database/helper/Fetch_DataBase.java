/*
 * Answers the app's queries against the database that DataBaseHelper currently names. The
 * constructor opens it writable, which creates it from its raw SQL the first time, and every
 * method shares that connection until close_DB. Header and group reads turn cursor rows into
 * Header_Content and Group_Content lists, and sayings are read per group. Favourites are rows of
 * the favourite table in the same file, so each language and edition keeps its own.
 * Get_List_From_DB chains the other readers into one nested tree for the search.
 */
package brivivan.database.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Reads headers, groups and sayings from the database that DataBaseHelper names, and keeps the
 * favourites in it. Open until close_DB.
 */
public class Fetch_DataBase {

	/**
	 * The column order is fixed because Get_Groups reads the columns by index 0 to 5. The trailing
	 * space lets a WHERE clause be appended directly.
	 */
	private static final String GROUP_COLUMNS = "SELECT group_id, group_name, group_order_id, group_image_name, group_image_creator_name, group_bg_image FROM group_content ";
	private SQLiteDatabase db;

	public Fetch_DataBase(Context context) {
		// The database name is taken when this object is built, so DataBaseHelper.setDataBaseName
		// has to run before it.
		db = new DataBaseHelper(context).getWritableDatabase();
	}

	public ArrayList<Header_Content> getHeaderListFromDB() {
		ArrayList<Header_Content> header_list = new ArrayList<Header_Content>();
		// Columns are read by index in the order of the SELECT, and each cursor is closed after
		// its loop.
		Cursor cursor = db.rawQuery("SELECT header_id, header_name, header_order_id FROM header ORDER BY header_order_id", null);
		while (cursor.moveToNext()) {
			Header_Content header = new Header_Content();
			header.setHeaderId(cursor.getInt(0));
			header.setHeaderName(cursor.getString(1));
			header.setHeaderOrderId(cursor.getInt(2));
			header_list.add(header);
		}
		cursor.close();
		return header_list;
	}

	/** The groups of one header, in their order. */
	public ArrayList<Group_Content> Get_All_Groups_With_Content(int header_id) {
		return Get_Groups(GROUP_COLUMNS + "WHERE header_id = ? ORDER BY group_order_id", header_id);
	}

	/** The group with this id, or null when there is none. */
	public Group_Content getGroupInfoById(int group_id) {
		// An id with no row gives an empty list and so null; if several rows match, only the first
		// counts.
		ArrayList<Group_Content> group_list = Get_Groups(GROUP_COLUMNS + "WHERE group_id = ?", group_id);
		return group_list.isEmpty() ? null : group_list.get(0);
	}

	private ArrayList<Group_Content> Get_Groups(String sql, int id) {
		ArrayList<Group_Content> group_list = new ArrayList<Group_Content>();
		// The id is bound as a string argument, the form rawQuery takes.
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		while (cursor.moveToNext()) {
			Group_Content group = new Group_Content();
			group.setGroupId(cursor.getInt(0));
			group.setGroupName(cursor.getString(1));
			group.setGroupOrderId(cursor.getInt(2));
			group.setGroupImageName(cursor.getString(3));
			group.setGroupImageCreatorName(cursor.getString(4));
			group.setGroupBgImage(cursor.getString(5));
			group_list.add(group);
		}
		cursor.close();
		return group_list;
	}

	public ArrayList<Saying_Content> getSayingsByGroupId(int group_id) {
		ArrayList<Saying_Content> saying_list = new ArrayList<Saying_Content>();
		// Ordering by saying_id gives the reading order within a group.
		Cursor cursor = db.rawQuery("SELECT saying_id, saying_text FROM saying WHERE group_id = ? ORDER BY saying_id",
				new String[] { String.valueOf(group_id) });
		while (cursor.moveToNext()) {
			Saying_Content saying = new Saying_Content();
			saying.setContentId(cursor.getInt(0));
			saying.setContent(cursor.getString(1));
			saying_list.add(saying);
		}
		cursor.close();
		return saying_list;
	}

	public boolean Is_Already_In_Favourite_List(int saying_id) {
		Cursor cursor = db.rawQuery("SELECT 1 FROM favourite WHERE saying_id = ?",
				new String[] { String.valueOf(saying_id) });
		// moveToFirst is true as soon as one row exists, so one matching favourite or several both
		// give true.
		boolean found = cursor.moveToFirst();
		cursor.close();
		return found;
	}

	/** Adds the saying with its group's id to the favourites. */
	public void Add_To_Favourite(int saying_id) {
		// The group id is copied from the saying row, and an id with no saying inserts nothing.
		// The statement itself doesn't skip a saying that is already a favourite, so
		// Is_Already_In_Favourite_List is the guard against a second row.
		db.execSQL("INSERT INTO favourite (group_id, saying_id) SELECT group_id, saying_id FROM saying WHERE saying_id = ?",
				new Object[] { saying_id });
	}

	/** Every favourite in the order it was added. */
	public ArrayList<Favourite_Content> Get_All_Favourites() {
		ArrayList<Favourite_Content> favourite_list = new ArrayList<Favourite_Content>();
		// The inner joins drop any favourite whose saying or group row is missing. Ordering by
		// favourite_id puts the oldest first.
		Cursor cursor = db.rawQuery("SELECT g.header_id, f.group_id, f.saying_id, s.saying_text FROM favourite f"
				+ " JOIN saying s ON s.saying_id = f.saying_id JOIN group_content g ON g.group_id = f.group_id"
				+ " ORDER BY f.favourite_id", null);
		while (cursor.moveToNext()) {
			Favourite_Content favourite = new Favourite_Content();
			favourite.header_id = cursor.getInt(0);
			favourite.group_id = cursor.getInt(1);
			favourite.saying_id = cursor.getInt(2);
			favourite.saying_text = cursor.getString(3);
			favourite_list.add(favourite);
		}
		cursor.close();
		return favourite_list;
	}

	public void Delete_From_Favourite(int group_id, int saying_id) {
		// Removes every row with both ids, so duplicate rows of the same saying go together.
		db.delete("favourite", "group_id = ? AND saying_id = ?",
				new String[] { String.valueOf(group_id), String.valueOf(saying_id) });
	}

	/** Every header with its groups and their sayings, for the search. */
	public ArrayList<HeaderContentBackUp> Get_List_From_DB() {
		ArrayList<HeaderContentBackUp> header_list = new ArrayList<HeaderContentBackUp>();
		// Runs one query for the headers, one per header for its groups and one per group for its
		// sayings. A tree of 2 headers with 2 groups each therefore costs 1 + 2 + 4 queries.
		for (Header_Content header : getHeaderListFromDB()) {
			HeaderContentBackUp header_backup = new HeaderContentBackUp();
			header_backup.header_id = header.getHeaderId();
			for (Group_Content group : Get_All_Groups_With_Content(header.getHeaderId())) {
				GroupContentBackUp group_backup = new GroupContentBackUp();
				group_backup.group_id = group.getGroupId();
				group_backup.group_order_id = group.getGroupOrderId();
				group_backup.group_name = group.getGroupName();
				group_backup.group_image_name = group.getGroupImageName();
				group_backup.group_image_creator_name = group.getGroupImageCreatorName();
				group_backup.group_bg_image = group.getGroupBgImage();
				// saying_list and saying_id_list are filled in step, so index i in both belongs to
				// the same saying.
				for (Saying_Content saying : getSayingsByGroupId(group.getGroupId())) {
					group_backup.saying_list.add(saying.getContent());
					group_backup.saying_id_list.add(saying.getContentId());
				}
				header_backup.group_list.add(group_backup);
			}
			header_list.add(header_backup);
		}
		return header_list;
	}

	public void close_DB() {
		// Later calls on this object fail, because they all use the closed connection.
		db.close();
	}
}
