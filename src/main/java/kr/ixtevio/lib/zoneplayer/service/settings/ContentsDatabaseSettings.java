/*
 * Holds a contents database version in a process-wide singleton; the first instance(settings) call
 * fixes it, later calls return that one, and instance() returns null before it.
 */
package kr.ixtevio.lib.zoneplayer.service.settings;

public class ContentsDatabaseSettings {
	/* Singleton Pattern : start *****/
	public synchronized static ContentsDatabaseSettings instance(){
		return INSTANCE;
	}
	public synchronized static ContentsDatabaseSettings instance(ContentsDatabaseSettings settings){
		if( INSTANCE == null ){
			INSTANCE = settings;
		}
		return INSTANCE;
	}
	private static ContentsDatabaseSettings INSTANCE;
	/* Singleton Pattern : end *****/


	private int version;
	public ContentsDatabaseSettings(int version) {
		this.version = version;
	}
	public synchronized int getContentsDatabaseVersion() {
		return version;
	}

}
