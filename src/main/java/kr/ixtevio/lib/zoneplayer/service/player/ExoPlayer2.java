/*
 * Drives playback through a single SimpleExoPlayer on behalf of the DogPlayer base class. The
 * constructor builds the player with a DefaultTrackSelector and registers playerEventListener.
 * That listener's callbacks feed private handlers: playback states become PlayerState
 * notifications, errors become delayed onRetrySource requests, and seek discontinuities become
 * seek-ended events. Most control methods act only once the base class reports the player
 * prepared. A source is loaded by source2, which empties the exo_cache folder, sets the media item
 * and prepares it; the first READY event then moves STATE_SET_SOURCE to STATE_PREPARED.
 */
package kr.ixtevio.lib.zoneplayer.service.player;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.video.VideoSize;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import kr.ixtevio.lib.zoneplayer.service.player.needs.SourceData;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerType;

public class ExoPlayer2 extends DogPlayer {
    /**
     * Built once in the constructor and reused for every source. Each control method checks it for
     * null before use.
     */
    private SimpleExoPlayer device = null;

    /**
     * Shared between the builder and _onExoPlayerTracksChanged, which reads its current mapped
     * track info to find the video renderer.
     */
    private DefaultTrackSelector trackSelector = null;
    /**
     * Index of the first renderer that has mapped tracks and is a video renderer. It stays 0 until
     * a scan finds one.
     */
    private int videoRendererIndex = 0;

    /**
     * Set true by seekTo and setRealSeekTo just before seeking. It is cleared by a seek
     * discontinuity or by a READY or ENDED state change.
     */
    private boolean _isExoSeeking = false;

    public ExoPlayer2(Context context, boolean isAirplaneMode) {
        super(context, isAirplaneMode);
        tagName = TAG_EXO_PLAYER2;

        log("constructor");

        // Created before the builder so that the same instance is installed in the player and kept
        // here for later track queries.
        trackSelector = new DefaultTrackSelector(context);

        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(context);
        builder.setTrackSelector(trackSelector);
        device = builder.build();
        // From here on, every state, error, size and discontinuity event of the player is routed
        // through playerEventListener for the lifetime of this object.
        device.addListener(playerEventListener);
    }

    /**
     * Only clears the seek flag and fires no setOnSeekEnded. Seek end is announced only on the
     * seek discontinuity path.
     */
    private void fetchExoSeekEndEvent() {
        if (_isExoSeeking) {
            _isExoSeeking = false;
        }
    }

    /**
     * Maps ExoPlayer playback states onto PlayerState notifications. A READY while the state is
     * STATE_SET_SOURCE becomes PREPARED whatever playWhenReady is. Later READY events become
     * PLAYING or PAUSED by playWhenReady; for example, READY with playWhenReady true after play()
     * gives PLAYING. BUFFERING and IDLE are only logged, so listeners keep the last announced
     * state while buffering.
     */
    private void _onExoPlayerStateChanged(boolean playWhenReady, int playbackState) {
        log("_onExoPlayerStateChanged, playWhenReady: " + playWhenReady + ", playbackState: " + playbackState);
        if (playbackState == Player.STATE_READY) {      // == ExoPlayer.STATE_READY == 3
            if (getPlayerState() == PlayerState.STATE_SET_SOURCE) {
                log("STATE_SET_SOURCE");
                // The base state is moved off STATE_SET_SOURCE first, so the next READY event, for
                // example after play(), takes the playWhenReady branches instead of this one.
                setPlayerState(PlayerState.STATE_PREPARED);

                // 준비가 완료된 상태에서 play()가 실행되면 return 됨. 여기서 상태변경 해주어야 함
                setOnChangePlayerState(PlayerState.STATE_PREPARED);
            } else if (playWhenReady) {
                log("STATE_PLAYING");
                fetchExoSeekEndEvent();
                setOnChangePlayerState(PlayerState.STATE_PLAYING);
            } else {
                // This state ExoPlayer2.STATE_READY indicates that the player is able to immediately play from the current position.
                // The player will be playing if getPlayWhenReady() returns true, and paused otherwise.
                // 정지상태에서도 playWhenReady == false 상태여서 STATUS_PAUSED 와 같은 상태로 보면 될 것 같습니다.

                log("STATE_PAUSED");
                fetchExoSeekEndEvent();
                setOnChangePlayerState(PlayerState.STATE_PAUSED);
            }
        } else if (playbackState == Player.STATE_ENDED) { // == ExoPlayer.STATE_ENDED == 4
            log("STATE_ENDED");
            fetchExoSeekEndEvent();
            setOnChangePlayerState(PlayerState.STATE_ENDED);
        } else if (playbackState == Player.STATE_BUFFERING) { // == ExoPlayer.STATE_BUFFERING == 2
            log("STATE_BUFFERING");
        } else if (playbackState == Player.STATE_IDLE) { // == ExoPlayer.STATE_IDLE == 1
            log("STATE_IDLE");
        } else {
            log("Unknown.... " + playbackState);
        }
    }

    /**
     * Returns true only for a source error caused by an InvalidResponseCodeException, and then
     * schedules onRetrySource(HTTP_STATUS, code) after the configured wait. For example, a 404
     * response gives onRetrySource(HTTP_STATUS, 404). Any other HttpDataSourceException returns
     * false and falls through to the next check.
     */
    private boolean _onExoPlayerError_HttpDataSourceException(ExoPlaybackException error) {
        // A Handler built without a Looper binds to the calling thread's Looper. The retry
        // therefore runs on the thread that delivered the error, waitTimeForRetryOnError
        // milliseconds later.
        Handler handler = new Handler();
        final int waitTimeForRetryOnError = PlayerSettings.instance().getWaitTimeForRetryOnError();

        if (error.type == error.TYPE_SOURCE) {
            IOException iOException = error.getSourceException();
            if (iOException instanceof HttpDataSource.HttpDataSourceException) {
                error("_onExoPlayerError, --- cause is HttpDataSource.HttpDataSourceException");
                HttpDataSource.HttpDataSourceException httpDataSourceException = (HttpDataSource.HttpDataSourceException) iOException;
                if (httpDataSourceException instanceof HttpDataSource.InvalidResponseCodeException) {
                    error("_onExoPlayerError, --- httpException is HttpDataSource.InvalidResponseCodeException");

                    final HttpDataSource.InvalidResponseCodeException e = (HttpDataSource.InvalidResponseCodeException) httpDataSourceException;
                    handler.postDelayed(() -> {
                        dogPlayerListenerManager.onRetrySource(PlayerErrorType.HTTP_STATUS, e.responseCode);
                    }, waitTimeForRetryOnError);

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Matches an IllegalStateException whose message contains "top bit not zero" in any letter
     * case, because the message is lowercased first; "Top bit not zero: 1" matches. A null message
     * or another exception type returns false.
     */
    private boolean _onExoPlayerError_TOP_BIT_NOT_ZERO2(Throwable throwable) {
        Handler handler = new Handler();
        final int waitTimeForRetryOnError = PlayerSettings.instance().getWaitTimeForRetryOnError();

        if (throwable instanceof IllegalStateException) {
            String message = throwable.getMessage();
            if (message != null) {
                message = message.toLowerCase();
                if (message.contains("top bit not zero")) {
                    handler.postDelayed(() -> {
                        dogPlayerListenerManager.onRetrySource(PlayerErrorType.TOP_BIT_NOT_ZERO, 0);
                    }, waitTimeForRetryOnError);

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only source and renderer errors carry an exception to inspect here. Any other error type
     * returns false, so the caller falls back to the generic retry.
     */
    private boolean _onExoPlayerError_TOP_BIT_NOT_ZERO(ExoPlaybackException error) {
        if (error.type == error.TYPE_SOURCE) {
            return _onExoPlayerError_TOP_BIT_NOT_ZERO2(error.getSourceException());
        }

        if (error.type == error.TYPE_RENDERER) {
            return _onExoPlayerError_TOP_BIT_NOT_ZERO2(error.getRendererException());
        }

        return false;
    }

    /**
     * Classifies a playback error in a fixed order: HTTP status first, then the "top bit not zero"
     * case, and otherwise OTHERS with code 0. Exactly one retry request is scheduled per error,
     * and each uses the same configured delay.
     */
    private void _onExoPlayerError(ExoPlaybackException error) {
        Handler handler = new Handler();
        final int waitTimeForRetryOnError = PlayerSettings.instance().getWaitTimeForRetryOnError();

        error("_onExoPlayerError, type: " + error.type);
        error.printStackTrace();

        if (_onExoPlayerError_HttpDataSourceException(error))
            return;

        if (_onExoPlayerError_TOP_BIT_NOT_ZERO(error))
            return;

        // 기타 예외를 처리한다...
        handler.postDelayed(() -> {
            dogPlayerListenerManager.onRetrySource(PlayerErrorType.OTHERS, 0);
        }, waitTimeForRetryOnError);
    }

    /**
     * Scans renderers in index order and keeps the first one that both has track groups and is a
     * video renderer. When no mapping exists yet, or no video renderer has tracks,
     * videoRendererIndex keeps its previous value.
     */
    private void _onExoPlayerTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        log("_onExoPlayerTracksChanged");

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

        if (mappedTrackInfo != null) {
            int mappedTrackInfoLength = mappedTrackInfo.getRendererCount();
            for (int rendererIndex = 0; rendererIndex < mappedTrackInfoLength; rendererIndex ++) {
                TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex);
                if (trackGroupArray != null && trackGroupArray.length > 0) {
                    if (device != null && device.getRendererType(rendererIndex) == C.TRACK_TYPE_VIDEO) {
                        videoRendererIndex = rendererIndex;
                        break;
                    }
                }
            }
        }
    }

    private void _onExoPlayerPositionDiscontinuity(int reason) {
        log("_onExoPlayerPositionDiscontinuity, reason: " + reason);
    }

    /**
     * Ends the seek on a seek discontinuity only; a period transition or repeat fires no
     * setOnSeekEnded.
     */
    private void _onExoPlayerSeekProcessed() {
        log("_onExoPlayerSeekProcessed");

        _isExoSeeking = false;
        setOnSeekEnded();
    }

    private void _onExoPlayerVideoSizeChanged(int width, int height) {
        log("_onExoPlayerVideoSizeChanged");
        setOnChangeVideoSize(width, height);
    }

    /**
     * Kept as a field so the constructor can register it. Each callback either forwards to a
     * private handler or only logs.
     */
    private final Player.Listener playerEventListener = new Player.Listener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, @Player.State int playbackState) {
            ExoPlayer2.this._onExoPlayerStateChanged(playWhenReady, playbackState);
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            // Called when the playback position jumps, e.g. on a seek or a transition to another period.
            _onExoPlayerPositionDiscontinuity(reason);
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            ExoPlayer2.this._onExoPlayerError((ExoPlaybackException) error);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, @Player.TimelineChangeReason int reason) {
            // called when a player's timeline has been updated.
            // This may be called when the playlist changes, or when the duration of a media item becomes known.
            ExoPlayer2.this.log("_onExoPlayerTimelineChanged");
        }

        @Override
        public void onMediaItemTransition(MediaItem mediaItem, @Player.MediaItemTransitionReason int reason) {
            // Called when playback transitions to a media item or starts repeating a media item
            ExoPlayer2.this.log("_onExoPlayerMediaItemTransition");
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            ExoPlayer2.this._onExoPlayerVideoSizeChanged(videoSize.width, videoSize.height);
        }

        @Override
        public void onRenderedFirstFrame() {
            ExoPlayer2.this.log("onRenderedFirstFrame");
        }

        // This single-argument overload is the one that ends seeks; the three-argument overload
        // above only logs the reason.
        @Override
        public void onPositionDiscontinuity(int reason) {
            if (reason == Player.DISCONTINUITY_REASON_SEEK)
                ExoPlayer2.this._onExoPlayerSeekProcessed();
        }
    };

    @Override
    public Object getDevice() {
        return device;
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.EXO_PLAYER;
    }

    @Override
    public boolean isEnableSpeed() {
        // Speed control is reported as available from API 23 (M) upward, the same version check
        // that setRealPlaybackSpeed applies.
        return Build.VERSION_CODES.M <= Build.VERSION.SDK_INT;
    }

    @Override
    public boolean isPlaying() {
        if (device != null && isPrepared()) {
            try {
                // Returns playWhenReady rather than whether frames are advancing. It is true while
                // buffering after play() and false while paused.
                return device.getPlayWhenReady();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Only requests playback by setting playWhenReady; PLAYING is announced later by
     * _onExoPlayerStateChanged when the player reports READY. Returns silently if the play type
     * check fails, control is disabled, or the player is not prepared.
     */
    @Override
    synchronized public void play() {
        if (checkPlayType() == false)
            return;

        if (patchDisableControl())
            return;

        if (isPrepared() == false)
            return;

        if (device != null) {
            Log.v(">>>>>", "play()");
            try {
                device.setPlayWhenReady(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    synchronized public void pause() {
        // As with play, the PAUSED notification comes from the state listener, not from this
        // method.
        if (device != null && isPrepared()) {
            try {
                device.setPlayWhenReady(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stop(boolean setReset) {
        if (device != null && isPrepared()) {
            try {
                // With setReset the position goes back to the default start before stopping, so a
                // later prepare begins there. Without it the current position is kept.
                if (setReset) device.seekToDefaultPosition();
                device.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void release() {
        // The base class releases first. The ExoPlayer is then stopped with a position reset and
        // released, and each failure is only printed.
        super.release();

        if (device != null) {
            stop(true);

            try {
                device.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public long duration() {
        // ExoPlayer reports C.TIME_UNSET, a negative value, while the duration is unknown, so a
        // prepared player can return a negative result. An unprepared one returns 0.
        if (device != null && isPrepared())
            return device.getDuration();

        return 0;
    }

    @Override
    public long currentTime() {
        if (device != null && isPrepared()) {
            return device.getCurrentPosition();
        }

        return 0;
    }

    /**
     * The seek flag is set only after every guard passes, so a rejected seek leaves it unchanged.
     * The actual move is left to super.seekTo.
     */
    @Override
    public boolean seekTo(long position) {
        // this method will call super.seekTo(position)
        if (checkPlayType() == false)
            return false;

        if (device == null || patchDisableControl() || isPrepared() == false)
            return false;

        _isExoSeeking = true;

        return super.seekTo(position);
    }

    @Override
    public boolean setRealSeekTo(long position) {
        if (checkPlayType() == false)
            return false;

        if (patchDisableControl())
            return false;

        if (device == null)
            return false;

        final int maxValueForSeekTo = PlayerSettings.instance().getMaxValueForSeekTo();
        long duration = duration();
        long lastContinueTime = 0;

        // a target too close to the end is moved back to maxValueForSeekTo before the end
        if (duration > 0) {
            // Example with duration 60000 and maxValueForSeekTo 3000. Position 58500 leaves 1500 <
            // 3000, so the seek goes to 57000. Position 30000 is used as given. Position 65000
            // gives a negative difference, so the target stays 0, the start. With duration 2000,
            // position 1000 gives max(0, -1000) = 0.
            if ((duration - position) >= 0) {
                if ((duration - position) < maxValueForSeekTo) {
                    lastContinueTime = Math.max(0, duration - maxValueForSeekTo);
                } else {
                    lastContinueTime = position;
                }
            }
        } else {
            // duration() is 0 when unprepared and negative when unknown; in both cases the
            // requested position is used unchanged.
            lastContinueTime = position;
        }

        error(">>>>> seekTo: " + position
                + ", lastContinueTime:" + lastContinueTime + ", "
                + (lastContinueTime == position)
                + ", duration: " + duration);

        // Set before the seek is issued. _onExoPlayerSeekProcessed later clears it and reports the
        // seek end.
        _isExoSeeking = true;

        device.seekTo(lastContinueTime);
        return true;
    }

    @Override
    public boolean setRealPlaybackSpeed(float playbackSpeed) {
        // Applies only when control is enabled, the player is prepared and the API level is 23 or
        // higher. Otherwise it returns false, so the caller knows the speed did not change.
        if (patchDisableControl() == false && isPrepared() && Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            PlaybackParameters playbackParameters = new PlaybackParameters(playbackSpeed);
            device.setPlaybackParameters(playbackParameters);
            return true;
        }

        return false;
    }

    @Override
    public boolean source2(SourceData sourceData) {
        // The cache is emptied before the base class accepts the source, so it is cleared even
        // when super.source2 returns false.
        clearCache();

        if (super.source2(sourceData) == false)
            return false;

        final Uri uri = getSourceUri();

        log("uri >>> " + uri.toString());

        MediaItem mediaItem = new MediaItem.Builder().setUri(uri).build();
        // setMediaItem replaces whatever item was loaded before. prepare() starts loading, and the
        // READY event that follows turns STATE_SET_SOURCE into STATE_PREPARED.
        device.setMediaItem(mediaItem);
        device.prepare();

        return true;
    }

    @Override
    synchronized public void setSurfaceHolder(SurfaceHolder holder) {
        if (device != null) {
            // The holder goes straight to ExoPlayer, which follows the surface's lifecycle itself.
            // No copy is kept here, unlike MediaPlayer2.
            device.setVideoSurfaceHolder(holder);
        }
    }

    @Override
    synchronized public void clearSurfaceHolder(SurfaceHolder holder) {
        if (device != null) {
            // ExoPlayer detaches only if this holder is the one currently set; any other holder is
            // ignored.
            device.clearVideoSurfaceHolder(holder);
        }
    }

    /**
     * Opens a SimpleCache over cacheDir/exo_cache, removes every cached span of every key, and
     * then releases the cache. NoOpCacheEvictor never evicts anything, so this removal is the only
     * cleanup done here.
     */
    private void clearCache() {
        final String cacheDirName = "exo_cache";

        File downloadDir = new File(this.context.getCacheDir(), cacheDirName);

        SimpleCache cache = new SimpleCache(downloadDir, new NoOpCacheEvictor());        // 캐쉬할 폴더...

        // getKeys() may throw; in that case nothing is removed
        Set<String> keys = null;
        try {
            keys = cache.getKeys();
        } catch (Exception e) {
            Log.e(">>>>>", "cache.getKeys ERROR:");
            e.printStackTrace();
        }

        if (keys != null) {
            Iterator<String> iterator = keys.iterator();

            if (iterator != null) {
                while (iterator.hasNext()) {
                    String key = iterator.next();

                    try {
                        // A failure on one key is logged and the loop moves on, so one bad entry
                        // does not stop the other keys being removed.
                        Set<CacheSpan> spans = cache.getCachedSpans(key);
                        for (Iterator<CacheSpan> iter = spans.iterator(); iter.hasNext();) {
                            cache.removeSpan(iter.next());
                        }
                    } catch (Exception e) {
                        Log.e(">>>>>", "cache.getCachedSpans(key) ERROR:");
                        e.printStackTrace();
                    }
                }
            }
        }


        // A SimpleCache holds its folder until released. Releasing here lets the next source2 call
        // open the same folder again.
        cache.release();
    }

}
