/*
 * Marks whether a seek has started or has finished.
 */
package kr.ixtevio.lib.zoneplayer.service.state;

public enum SeekState {
	START_SEEK,
	ENDED_SEEK
}
