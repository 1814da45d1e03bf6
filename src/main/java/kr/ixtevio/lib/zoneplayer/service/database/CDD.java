package kr.ixtevio.lib.zoneplayer.service.database;

/**
 * Column names shared by every schema version of the contents database.
 */
public interface CDD {
}
