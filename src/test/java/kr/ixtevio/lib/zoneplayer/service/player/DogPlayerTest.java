/*
 * Tests the playback engine in Robolectric the way the player activity drives it. Each test
 * creates a player through DogPlayerFactory and uses prepare to attach the recorder and wait until
 * the source is prepared. It then works the controls and moves PlayerHost's clock forward. The
 * recorder turns listener calls into strings in events and copies the latest time and duration
 * into fields, so the assertions read them after each advance. setUp restores the shadow decoder
 * and Wi-Fi before every test, so one test's network or decoder changes do not carry into the
 * next.
 */
package kr.ixtevio.lib.zoneplayer.service.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import kr.ixtevio.lib.zoneplayer.PlayerHost;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.service.player.needs.SourceData;
import kr.ixtevio.lib.zoneplayer.service.receiver.NetworkStateReceiver.NetworkState;
import kr.ixtevio.lib.zoneplayer.service.state.PlayerState;
import kr.ixtevio.lib.zoneplayer.service.state.SeekState;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;

/** The engine as the player activity drives it: DogPlayerFactory, MediaPlayer2 on ShadowMediaPlayer, ExoPlayer2. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerHost.MediaPlayerWithSpeed.class)
public class DogPlayerTest {
    /**
     * Serves as the stream source in most tests and as the url parameter of the scheme intents in
     * the factory test.
     */
    private static final String URL = "https://example.com/lecture.mp4";
    private final Context context = PlayerHost.context();
    /**
     * Filled by the recorder for the whole test; the checks use contains or containsAll, so they
     * do not depend on order, and a mark index is used where only later entries count.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Written only by onChangeDuration, so it holds the latest duration the player reported.
     */
    private long duration;
    /**
     * Written only by onChangeCurrentTime; the player has to report progress for it to move.
     */
    private long position;

    /**
     * State and seek enums are recorded by name, as in "STATE_PAUSED" or "START_SEEK". A player
     * event is recorded with its continue time, as in "CONTINUE_TIME_DIALOG 45000". Video size
     * changes are ignored.
     */
    private final DogPlayerListener recorder = new DogPlayerListener() {
        @Override public void onAirplaneMode() { events.add("airplane"); }
        @Override public void onDisableAllNetwork() { events.add("no network"); }
        @Override public void onPermissionMobileNetwork() { events.add("mobile"); }
        @Override public void onRetrySource(PlayerErrorType type, int errorCount) { events.add("retry " + type); }
        @Override public void onAgainWatchingAtFirst() { events.add("first"); }
        @Override public void onDogPlayerEvent(DogPlayerEvent event) { events.add(event + " " + event.getContinueTime()); }
        @Override public void onChangeVideoSize(int width, int height) { }
        @Override public void onChangeSeekState(SeekState state) { events.add(state.name()); }
        @Override public void onChangePlayerState(PlayerState state) { events.add(state.name()); }
        @Override public void onChangePlaybackSpeed(float playbackSpeed) { events.add("speed " + playbackSpeed); }
        @Override public void onChangeCurrentTime(long curTime) { position = curTime; }
        @Override public void onChangeDuration(long duration, long curTime) { DogPlayerTest.this.duration = duration; }
    };

    @Before
    public void setUp() {
        // Gives the shadow decoder the known PlayerHost.DURATION, which the first test compares
        // against the reported duration.
        PlayerHost.decoder(PlayerHost.DURATION);
        PlayerHost.network(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Fails the test if source2 rejects the source or if isPrepared never turns true. The resume
     * test calls it again on the same player to load a new source.
     */
    private DogPlayer prepare(DogPlayer player, SourceData source) {
        player.addDogPlayerListener(recorder);
        assertTrue(player.source2(source));
        assertTrue(PlayerHost.until(player::isPrepared));
        return player;
    }

    @Test
    public void playsASourceThroughItsControlsToTheEnd() {
        // Decoder mode 0 gives the MediaPlayer engine; the last SourceData argument 0 means there
        // is no resume position.
        DogPlayer player = prepare(DogPlayerFactory.createDogPlayerCompat(context, 0, false), new SourceData(URL, "A", false, 0));
        player.playContinueTime(true);
        PlayerHost.advance(2000);
        assertTrue(player.isPlaying());
        assertEquals(PlayerHost.DURATION, duration);
        // After 2000 ms of clock, 1500 ms leaves room for the delay between start and the first
        // reported time.
        assertTrue(position >= 1500);
        assertTrue(events.containsAll(List.of("STATE_SET_SOURCE", "STATE_PREPARED", "STATE_PLAYING")));

        player.pause();
        // advance(0) lets the work posted by pause run before the check, without adding playback
        // time.
        PlayerHost.advance(0);
        assertFalse(player.isPlaying());
        assertTrue(events.contains("STATE_PAUSED"));
        assertTrue(player.seekTo(30000));
        PlayerHost.advance(0);
        assertEquals(30000, player.currentTime());
        assertTrue(events.containsAll(List.of("START_SEEK", "ENDED_SEEK")));
        player.fastForward();
        PlayerHost.advance(0);
        // fastForward from 30000 lands on 40000, and fastRewind below goes back to 30000, so each
        // step is 10000 ms.
        assertEquals(40000, player.currentTime());
        player.fastRewind();
        PlayerHost.advance(0);
        assertEquals(30000, player.currentTime());
        player.setPlaybackSpeedDelta(true);
        PlayerHost.advance(0);
        // One upward delta from the default 1.0 gives 1.1.
        assertTrue(events.contains("speed 1.1"));

        player.play();
        // Starts from 30000, so 31000 ms of clock reaches 61000. STATE_ENDED therefore needs
        // PlayerHost.DURATION to be no more than that.
        PlayerHost.advance(31000);
        assertTrue(events.contains("STATE_ENDED"));
        assertTrue(player.isFinished());
        // Once the player is finished, a seek is refused.
        assertFalse(player.seekTo(0));
        player.release();
    }

    @Test
    public void anErrorWhilePlayingAsksForARetry() {
        // getDevice exposes the underlying MediaPlayer, so its shadow can schedule an IO error
        // 5000 ms into playback.
        DogPlayer player = prepare(DogPlayerFactory.createDogPlayerCompat(context, 0, false), new SourceData(URL, "A", false, 0));
        ((ShadowMediaPlayer) Shadow.extract(player.getDevice())).getMediaInfo().scheduleErrorAtOffset(5000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        player.playContinueTime(true);
        // Advancing 6000 ms passes the scheduled error; the engine is expected to report it as a
        // retry of type OTHERS.
        PlayerHost.advance(6000);
        assertTrue(events.contains("retry OTHERS"));
        player.release();
    }

    @Test
    public void aResumePositionIsAskedForOrSoughtTo() {
        // A resume position of 45000 with the dialog still enabled: playContinueTime only raises
        // the question and does not start playback.
        DogPlayer player = prepare(DogPlayerFactory.createDogPlayerCompat(context, 0, false), new SourceData(URL, "A", false, 45000));
        player.playContinueTime(true);
        PlayerHost.advance(0);
        assertTrue(events.contains("CONTINUE_TIME_DIALOG 45000"));
        assertFalse(player.isPlaying());

        // the same source again (no question): in front it seeks there and plays
        SourceData again = new SourceData(URL, "A", false, 45000);
        // With the dialog disabled, the same call goes straight to the saved position.
        again.setDisableContinueTimeDialog(true);
        prepare(player, again).playContinueTime(true);
        PlayerHost.advance(500);
        assertTrue(player.isPlaying());
        // Uses at least 45000 because 500 ms of playing may already have passed the seek target.
        assertTrue(player.currentTime() >= 45000);

        // in the background, when it was not playing, it only seeks there
        again = new SourceData(URL, "A", false, 45000);
        again.setDisableContinueTimeDialog(true);
        // Marks the current size so that the STATE_PAUSED check below sees only events from this
        // third load.
        int mark = events.size();
        prepare(player, again).playContinueTime(false);
        PlayerHost.advance(500);
        assertFalse(player.isPlaying());
        // The position is exact here because nothing plays after the seek.
        assertEquals(45000, player.currentTime());
        assertTrue(events.subList(mark, events.size()).contains("STATE_PAUSED"));
        player.release();
    }

    @Test
    public void controlsAreRefusedWithAToastAndAListenerCall() {
        DogPlayer player = prepare(DogPlayerFactory.createDogPlayerCompat(context, 0, false), new SourceData(URL, "A", false, 0));

        // While a capture is detected, seekTo fails and shows the capture toast.
        // CANCEL_DETECT_CAPTURE lifts the block so the next check meets only its own condition.
        player.setOnDogPlayerEvent(DogPlayerEvent.DETECT_CAPTURE);
        assertFalse(player.seekTo(1000));
        assertEquals(context.getString(R.string.dialog_message_detect_capture), ShadowToast.getTextOfLatestToast());
        player.setOnDogPlayerEvent(DogPlayerEvent.CANCEL_DETECT_CAPTURE);

        // An active display cast blocks fastForward with its own message.
        player.setDetectDisplayCast(true);
        assertFalse(player.fastForward());
        assertEquals(context.getString(R.string.dialog_message_miracast_detect), ShadowToast.getTextOfLatestToast());
        player.setDetectDisplayCast(false);

        // Airplane mode stops play before the player starts and calls onAirplaneMode.
        player.setAirplaneMode(true);
        player.play();
        assertFalse(player.isPlaying());
        assertEquals(context.getString(R.string.dialog_message_network_is_not_enabled), ShadowToast.getTextOfLatestToast());
        player.setAirplaneMode(false);

        // With no network a seek is refused and onDisableAllNetwork is called. No toast text is
        // checked here.
        player.setNetworkState(NetworkState.NONE);
        assertFalse(player.seekTo(1000));
        // Mobile data without an allowance refuses play with the network warning and calls
        // onPermissionMobileNetwork.
        player.setNetworkState(NetworkState.MOBILE);
        player.play();
        assertFalse(player.isPlaying());
        assertEquals(context.getString(R.string.popup_message_network_warning), ShadowToast.getTextOfLatestToast());
        assertTrue(events.containsAll(List.of("airplane", "no network", "mobile")));
        player.release();
    }

    @Test
    public void theFactoryPicksTheEngineByDecoderModeAndScheme() {
        // With no intent, decoder mode 0 gives MediaPlayer2 and mode 1 gives ExoPlayer2.
        assertTrue(DogPlayerFactory.createDogPlayerCompat(context, 0, false) instanceof MediaPlayer2);
        assertTrue(DogPlayerFactory.createDogPlayerCompat(context, 1, false) instanceof ExoPlayer2);

        // Saves decoder mode 1, which the intent overload below follows for the app scheme.
        ConfigurationManager.setDecoderMode(context, 1);
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.app_scheme) + "://play?url=" + URL));
        assertTrue(DogPlayerFactory.createDogPlayerCompat(context, app, false) instanceof ExoPlayer2);
        // the player's own scheme always gets MediaPlayer, without speed control
        Intent own = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.scheme_player_base) + "://play?url=" + URL));
        // The player's own scheme gives MediaPlayer2 even though the saved decoder mode is 1.
        DogPlayer player = DogPlayerFactory.createDogPlayerCompat(context, own, false);
        assertTrue(player instanceof MediaPlayer2);
        assertFalse(player.isEnableSpeed());
        // Speed is disabled, so the request is ignored and the speed stays at 1.0.
        player.setPlaybackSpeed(1.5f);
        assertEquals(1.0f, player.getPlaybackSpeed(), 0.001);
    }

    @Test
    public void exoPlayerTakesASourceAndClampsASeekNearTheEnd() throws IOException {
        // A 60-second silent WAV from local storage, so ExoPlayer2 can prepare it without a
        // network.
        DogPlayer player = prepare(DogPlayerFactory.createDogPlayerCompat(context, 1, false),
                new SourceData(PlayerHost.silentWav(60).getPath(), "W", true, 0));
        assertEquals(60000, player.duration());
        // A seek to 58500 on a 60000 ms source ends at 57000, which is 3000 ms before the end. The
        // seek to 30000 below shows that targets far from the end are kept as given.
        assertTrue(player.setRealSeekTo(58500));
        assertEquals(57000, player.currentTime());
        assertTrue(player.setRealSeekTo(30000));
        assertEquals(30000, player.currentTime());
        player.release();
    }

    @Test
    public void networkRulesAndTheMobileAllowanceLatch() {
        DogPlayer player = DogPlayerFactory.createDogPlayerCompat(context, 0, false);
        // A fresh player with no source and no network state set reports OK.
        assertEquals(PlayerNetworkState.OK, player.isCanPlayOnNetwork());
        player.setNetworkState(NetworkState.WIFI);
        assertEquals(PlayerNetworkState.OK, player.isCanPlayOnNetwork());
        player.setNetworkState(NetworkState.NONE);
        assertEquals(PlayerNetworkState.NO_NETWORK, player.isCanPlayOnNetwork());
        player.setNetworkState(NetworkState.MOBILE);
        // Mobile data needs permission, and airplane mode then takes priority over it.
        assertEquals(PlayerNetworkState.PERMISSION_MOBILE, player.isCanPlayOnNetwork());
        player.setAirplaneMode(true);
        assertEquals(PlayerNetworkState.AIRPLANE_MODE, player.isCanPlayOnNetwork());
        // OK carries a value of at least 1.
        assertTrue(PlayerNetworkState.OK.getValue() >= 1);

        // a downloaded file plays without any network
        player.setNetworkState(NetworkState.NONE);
        // A local path with no network still reports OK.
        player.source2(new SourceData("/data/lecture.mp4", "L", true, 0));
        assertEquals(PlayerNetworkState.OK, player.isCanPlayOnNetwork());

        // once the saved preference allows mobile data, this player keeps the allowance
        DogPlayer mobile = DogPlayerFactory.createDogPlayerCompat(context, 0, false);
        mobile.setNetworkState(NetworkState.MOBILE);
        // Once the saved allow_data_network preference is true, this player reports OK. Clearing
        // the preference afterwards does not take that back, while a new player still asks.
        // allowNetworkState grants the allowance to a single player without the preference.
        context.getSharedPreferences("zoneplayer_configuration", Context.MODE_PRIVATE).edit().putBoolean("allow_data_network", true).commit();
        assertEquals(PlayerNetworkState.OK, mobile.isCanPlayOnNetwork());
        context.getSharedPreferences("zoneplayer_configuration", Context.MODE_PRIVATE).edit().putBoolean("allow_data_network", false).commit();
        assertEquals(PlayerNetworkState.OK, mobile.isCanPlayOnNetwork());
        DogPlayer other = DogPlayerFactory.createDogPlayerCompat(context, 0, false);
        other.setNetworkState(NetworkState.MOBILE);
        assertEquals(PlayerNetworkState.PERMISSION_MOBILE, other.isCanPlayOnNetwork());
        other.allowNetworkState();
        assertEquals(PlayerNetworkState.OK, other.isCanPlayOnNetwork());
    }

    @Test
    public void speedStaysWithinItsBounds() {
        DogPlayer player = prepare(DogPlayerFactory.createDogPlayerCompat(context, 0, false), new SourceData(URL, "A", false, 0));
        // Requests above the range are clamped to 2.0, and the device's PlaybackParams carry the
        // same value.
        player.setPlaybackSpeed(3.0f);
        assertEquals(2.0f, player.getPlaybackSpeed(), 0.001);
        assertEquals(2.0f, ((MediaPlayer) player.getDevice()).getPlaybackParams().getSpeed(), 0.001);
        // Delta steps stop at the bounds: up at 2.0 stays at 2.0 and down at 0.5 stays at 0.5. One
        // step up from 0.5 gives 0.6.
        player.setPlaybackSpeedDelta(true);
        assertEquals(2.0f, player.getPlaybackSpeed(), 0.001);
        player.setPlaybackSpeed(0.1f);
        assertEquals(0.5f, player.getPlaybackSpeed(), 0.001);
        player.setPlaybackSpeedDelta(false);
        assertEquals(0.5f, player.getPlaybackSpeed(), 0.001);
        player.setPlaybackSpeedDelta(true);
        assertEquals(0.6f, player.getPlaybackSpeed(), 0.001);
        player.release();
    }

    @Test
    public void maxTimeKeepsTheFurthestPositionReached() {
        DogPlayer player = prepare(DogPlayerFactory.createDogPlayerCompat(context, 0, false), new SourceData(URL, "A", false, 0));
        player.playContinueTime(true);
        PlayerHost.advance(20000);
        // After 20000 ms, 19000 allows for the reporting delay. Seeking back to 5000 must not
        // lower the maximum, and playback continues after the seek.
        assertTrue(player.getStudyMod().getMaxTime() >= 19000);
        player.seekTo(5000);
        PlayerHost.advance(1000);
        assertTrue(player.getStudyMod().getMaxTime() >= 19000);
        assertTrue(player.isPlaying());
        player.release();
    }
}
