package kr.ixtevio.lib.zoneplayer.service.database.v2;

import android.content.Context;

import kr.ixtevio.lib.zoneplayer.service.database.ContentsDatabaseImpl;
import kr.ixtevio.lib.zoneplayer.service.database.v4.ContentsDatabase4;

/**
 * Version 2 of the store has no implementation of its own: it is served by the one store there
 * is, the version 4 store over contents.db.
 */
public final class ContentsDatabase2 {

	private ContentsDatabase2() {
	}

	public static ContentsDatabaseImpl _getInstance(Context context) {
		return ContentsDatabase4._getInstance(context);
	}
}
