/*
 * Drives playback through android.media.MediaPlayer on behalf of the DogPlayer base class. Each
 * source2 call discards the current MediaPlayer and builds a new one through createDevice, then
 * prepares it asynchronously. createDevice registers the five listener fields and reattaches any
 * stored surface holder. The prepared callback announces PREPARED, completion announces ENDED,
 * seek completion ends the seek, and any error asks the listeners to retry the source at once.
 * Unlike the ExoPlayer wrapper, play and pause announce PLAYING and PAUSED themselves after
 * checking the device's real state.
 */
package kr.ixtevio.lib.zoneplayer.service.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;

import kr.ixtevio.lib.zoneplayer.service.player.needs.SourceData;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerType;

public class MediaPlayer2 extends DogPlayer {
    private MediaPlayer device = null;              // android.media.MediaPlayer
    /**
     * Kept so createDevice can attach the same display to each new MediaPlayer built for a later
     * source.
     */
    private SurfaceHolder surfaceHolder = null;     // NOTE: MediaPlayer 에서만 사용한다. 현재 Surface...

    /**
     * Copied from isCompatible in the constructor and never changed afterwards.
     */
    private boolean _isEnableSpeed = false;


    /**
     * isCompatible chooses the log tag and whether speed changes are offered. The first
     * MediaPlayer is built right away, so device is non-null after construction.
     */
    public MediaPlayer2(Context context, boolean isCompatible, boolean isAirplaneMode) {
        super(context, isAirplaneMode);

        if (isCompatible) {
            tagName = TAG_MEDIA_PLAYER2;
        } else {
            tagName = TAG_MEDIA_PLAYER;
        }

        _isEnableSpeed = isCompatible;

        createDevice();
    }

    /**
     * Releases any current MediaPlayer and builds a fresh one with all five listeners. The stored
     * holder is reattached only when an old instance is replaced, because setSurfaceHolder cannot
     * store one before the first device exists.
     */
    synchronized private void createDevice() {
        boolean needReconnectSurfaceHolder = false;
        if (device != null) {
            device.release();
            needReconnectSurfaceHolder = true;
        }

        device = new MediaPlayer();
        device.setOnPreparedListener(_onPreparedListener);
        device.setOnErrorListener(_onErrorListener);
        device.setOnVideoSizeChangedListener(_onVideoSizeChangeListener);
        device.setOnSeekCompleteListener(_onSeekCompleteListener);
        device.setOnCompletionListener(_onCompletionListener);

        if (this.surfaceHolder != null && needReconnectSurfaceHolder) {
            device.setDisplay(this.surfaceHolder);
        }
    }

    @Override
    synchronized public Object getDevice() {
        return device;
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.MEDIA_PLAYER;
    }

    @Override
    public boolean isEnableSpeed() {
        return _isEnableSpeed;
    }

    @Override
    public boolean isPlaying() {
        if (device != null && isPrepared()) {
            try {
                // Any exception from the device, such as an invalid state, makes this return
                // false.
                return device.isPlaying();
            } catch (Exception e) {
                log("Warring exception: ");
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public void play() {
        if (checkPlayType() == false)
            return;

        if (patchDisableControl())
            return;

        if (isPrepared() == false)
            return;

        try {
            // Starting is skipped when the device is already playing. PLAYING is announced only if
            // isPlaying confirms the start, because no later callback reports it.
            if (device != null && device.isPlaying() == false) {
                device.start();

                if (isPlaying()) {
                    setOnChangePlayerState(PlayerState.STATE_PLAYING);
                }
            }
        } catch (Exception e) {
            log("Warring exception: ");
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        try {
            // PAUSED is announced only when the device was playing and isPlaying reports it
            // stopped afterwards.
            if (device != null && isPrepared() && device.isPlaying()) {
                device.pause();

                if (isPlaying() == false)
                    setOnChangePlayerState(PlayerState.STATE_PAUSED);
            }
        } catch (Exception e) {
            log("Warring exception: ");
            e.printStackTrace();
        }
    }

    @Override
    public void stop(boolean setReset) {
        if (device != null && isPrepared()) {
            try {
                // After stop() the device needs prepare() before it can start again. reset()
                // returns it to the idle state, which then needs a new data source.
                device.stop();

                if (setReset)
                    device.reset();     // stop() --> prepare() --> start()    /     stop() --> reset()
            } catch (Exception e) {
                log("Warring exception: ");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void release() {
        super.release();

        if (device != null) {
            try {
                // Playback is paused before release, and a failure there does not prevent the
                // release that follows.
                if (isPrepared() && device.isPlaying())
                    device.pause();
            } catch (Exception e) {
                log("Warring exception: ");
                e.printStackTrace();
            }

            try {
                device.release();
            } catch (Exception e) {
                log("Warring exception: ");
                e.printStackTrace();
            }
        }
    }

    @Override
    public long duration() {
        if (device != null && isPrepared()) {
            try {
                // MediaPlayer reports milliseconds as an int, widened to long here. The result is
                // 0 when unprepared or when the call throws.
                return device.getDuration();
            } catch (Exception e) {
                log("Warring exception: ");
                e.printStackTrace();
            }
        }

        return 0;
    }

    @Override
    public long currentTime() {
        if (device != null && isPrepared()) {
            try {
                return device.getCurrentPosition();
            } catch (Exception e) {
                log("Warring exception: ");
                e.printStackTrace();
            }
        }

        return 0;
    }

    @Override
    public boolean seekTo(long position) {
        // this method will call super.seekTo(position)

        if (checkPlayType() == false)
            return false;

        if (patchDisableControl())
            return false;

        if (device == null || patchDisableControl() || isPrepared() == false)
            return false;

        return super.seekTo(position);
    }

    /**
     * Unlike the ExoPlayer wrapper, the target is not clamped near the end, and the prepared state
     * is not checked here.
     */
    @Override
    public boolean setRealSeekTo(long position) {
        if (checkPlayType() == false)
            return false;

        if (patchDisableControl())
            return false;

        if (device == null)
            return false;

        try {
            // The cast keeps only the low 32 bits, so 2147483648L becomes -2147483648.
            device.seekTo((int) position);
        } catch (Exception e) {
            log("Warring exception: ");
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public boolean setRealPlaybackSpeed(float playbackSpeed) {
        if (patchDisableControl() == false && isPrepared() && isEnableSpeed() && Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            try {
                // Reads the current parameters and changes only the speed, so the other playback
                // settings stay as they were.
                PlaybackParams playbackParams = device.getPlaybackParams();
                playbackParams.setSpeed(playbackSpeed);
                device.setPlaybackParams(playbackParams);
                return true;
            } catch (Exception e) {
                log("Warring exception: ");
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    synchronized public void setSurfaceHolder(SurfaceHolder holder) {
        if (device != null) {
            try {
                this.surfaceHolder = holder;
                device.setDisplay(holder);
            } catch (Exception e) {
                log("Warring exception: ");
                e.printStackTrace();
            }
        }
    }

    @Override
    synchronized public void clearSurfaceHolder(SurfaceHolder holder) {
        if (device != null) {
            try {
                this.surfaceHolder = null;
                device.setDisplay(null);
            } catch (Exception e) {
                log("Warring exception: ");
                e.printStackTrace();
            }
        }
    }

    @Override
    synchronized public boolean source2(SourceData sourceData) {
        if (super.source2(sourceData) == false)
            return false;

        final Uri uri = getSourceUri();
        final HashMap<String, String> httpHeaders = new HashMap<>();
        // Sent as an HTTP request header, player: zoneplayer, when the source is fetched over
        // HTTP.
        httpHeaders.put("player", "zoneplayer");

        // a new MediaPlayer instance is created for every source
        createDevice();

        try {
            device.setDataSource(context.getApplicationContext(), uri, httpHeaders);
            // Returns at once; PREPARED is announced later by _onPreparedOfMediaPlayer. An
            // IOException or IllegalStateException makes source2 return false.
            device.prepareAsync();

            return  true;
        } catch (IOException e) {
            log("Warring exception: ");
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return false;
    }

    private void _onPreparedOfMediaPlayer(MediaPlayer mp) {
        log("_onPreparedOfMediaPlayer");
        // PREPARED is announced before pause() is tried, and any failure of the pause does not
        // affect the notification.
        setOnChangePlayerState(PlayerState.STATE_PREPARED);

        try {
            device.pause();
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Errors are logged and reported to the listeners as a source to retry, as ExoPlayer2 does.
     */
    private boolean _onErrorOfMediaPlayer(MediaPlayer mp, int what, int extra) {
        // what and extra are only logged. The retry is always OTHERS with code 0, requested
        // immediately rather than after a delay.
        log("_onErrorOfMediaPlayer: what: " + what + ", , extra: " + extra);
        dogPlayerListenerManager.onRetrySource(PlayerErrorType.OTHERS, 0);

        // Returning true marks the error handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }

    private void onVideoSizeChangedOfMediaPlayer(MediaPlayer mp, int width, int height) {
        log("onVideoSizeChangedOfMediaPlayer: width: " + width + ", , height: " + height);

        setOnChangeVideoSize(width, height);
    }

    private void _onSeekCompleteOfMediaPlayer(MediaPlayer mp) {
        log("_onSeekCompleteOfMediaPlayer");

        // This is the only place seek end is reported for this player.
        setOnSeekEnded();
    }

    private void _onCompletionOfMediaPlayer(MediaPlayer mp) {
        log("_onCompletionOfMediaPlayer");

        // ENDED is announced only here, when MediaPlayer reports playback completion.
        setOnChangePlayerState(PlayerState.STATE_ENDED);
    }

    /**
     * The listeners are fields created once, so every MediaPlayer that createDevice builds gets
     * the same handlers.
     */
    final private MediaPlayer.OnPreparedListener _onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            _onPreparedOfMediaPlayer(mediaPlayer);
        }
    };

    final private MediaPlayer.OnErrorListener _onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return _onErrorOfMediaPlayer(mp, what, extra);
        }
    };

    final private MediaPlayer.OnVideoSizeChangedListener _onVideoSizeChangeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            onVideoSizeChangedOfMediaPlayer(mp, width, height);
        }
    };

    final private MediaPlayer.OnSeekCompleteListener _onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            _onSeekCompleteOfMediaPlayer(mp);
        }
    };

    final private MediaPlayer.OnCompletionListener _onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            _onCompletionOfMediaPlayer(mp);
        }
    };
}
