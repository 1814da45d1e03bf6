/*
 * Column names added for the version 2 schema on top of those inherited from CDD; implementing
 * classes refer to them unqualified.
 */
package kr.ixtevio.lib.zoneplayer.service.database.v2;

import kr.ixtevio.lib.zoneplayer.service.database.CDD;

/**
 * Package-private, so only classes in the v2 package can use these names.
 */
interface CDD2 extends CDD {
	public static final String REQ_VERSION = "req_version";
	public static final String TCD = "tcd";
	public static final String FLAG = "flag";
	public static final String ON_STUDY = "on_study";
	public static final String INDEX_STRING = "index_string";
	public static final String INDEX_ID = "index_id";
	public static final String INDEX_TITLE = "index_title";
	public static final String INDEX_START_TIME = "index_start_time";
	public static final String INDEX_END_TIME = "index_end_time";
}
