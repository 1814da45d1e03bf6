package kr.ixtevio.lib.zoneplayer.service.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open helper of the download request database, a file of its own beside the contents database.
 */
public abstract class DownloadRequestDataBaseHelperImpl extends SQLiteOpenHelper {

	private static final String DB_DOWNLOAD_REQUEST = "download_request.db";

	public DownloadRequestDataBaseHelperImpl(Context context, int version) {
		super(context, DB_DOWNLOAD_REQUEST, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTableDownloadReqInfo(db);
	}

	public void dropTableDownloadReqInfo(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS download_req_info");
	}

	public abstract void createTableDownloadReqInfo(SQLiteDatabase db);
}
