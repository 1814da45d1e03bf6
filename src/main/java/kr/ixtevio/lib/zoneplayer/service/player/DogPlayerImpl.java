/*
 * Lists the operations each playback backend supplies to DogPlayer, which implements this
 * interface itself. Its shared logic calls play, pause, isPlaying, duration and currentTime, for
 * example pausing when the network check fails or reading duration once the source is prepared.
 */
package kr.ixtevio.lib.zoneplayer.service.player;

import android.view.SurfaceHolder;

import kr.ixtevio.lib.zoneplayer.service.player.needs.SourceData;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerType;

public interface DogPlayerImpl {

	PlayerType getPlayerType();

	boolean source2(SourceData sourceData);

	void play();

	void pause();

	void stop(boolean setReset);

	boolean setRealSeekTo(long seekTime);

	boolean seekTo(long seekTime);

	boolean setRealPlaybackSpeed(float playbackSpeed);

	boolean isEnableSpeed();

	float getPlaybackSpeed();

	boolean isPlaying();

	void release();

	void setSurfaceHolder(SurfaceHolder surfaceHolder);

	void clearSurfaceHolder(SurfaceHolder surfaceHolder);

	long duration();

	long currentTime();
}
