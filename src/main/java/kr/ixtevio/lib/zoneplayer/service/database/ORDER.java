package kr.ixtevio.lib.zoneplayer.service.database;

/**
 * Sort direction of a list read from the contents database.
 */
public enum ORDER {
	ASC,
	DESC
}
