package kr.ixtevio.lib.zoneplayer.service.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open helper of the contents database. Each schema version creates its tables in its subclass.
 */
public abstract class ContentsDatabaseHelperImpl extends SQLiteOpenHelper {

	protected Context context;
	protected String dbContents;
	protected int dbVersion;

	public ContentsDatabaseHelperImpl(Context context, String name, int version) {
		super(context, name, null, version);
		this.context = context;
		this.dbContents = name;
		this.dbVersion = version;
	}

	/**
	 * Adds the column to the table unless the table already has it.
	 */
	protected void addColumnIfNotExist(SQLiteDatabase db, String table, String column, String type) {
		Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
		boolean exists = cursor.getColumnIndex(column) >= 0;
		cursor.close();
		if (!exists) {
			db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
		}
	}
}
