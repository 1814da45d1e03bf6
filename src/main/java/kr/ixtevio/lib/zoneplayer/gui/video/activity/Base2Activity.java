/*
 * Gives the player screens a shared base: onCreate builds the DogPlayer from the launch intent and
 * the subclass's isAirplaneMode answer, and the lifecycle callbacks keep created, resumed and
 * destroyed flags under the instance lock so any thread can poll them. Subclasses must supply
 * isAirplaneMode and onBeginPlayer. The intent is cached so getIntent and setIntent stay in step.
 * Download-or-online checks combine the intent's host with a local-file flag from the player or
 * from a given source.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.data.IntentDataDefine;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParserListener;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayer;
import kr.ixtevio.lib.zoneplayer.service.player.DogPlayerFactory;
import kr.ixtevio.lib.zoneplayer.service.player.needs.SourceData;
import kr.ixtevio.lib.zoneplayer.widget.PlayerDialog;

public abstract class Base2Activity extends AppCompatActivity implements PlayerDialog.Listener, IntentDataParserListener, BaseInterface, IntentDataDefine {
    public static final String TAG_NAME = "Base2Activity";

    /**
     * Assigned in onCreate before the created flag is set, so methods such as isEnableSpeedPlayer
     * expect it non-null once the activity is created; subclasses may replace it.
     */
    protected DogPlayer player2;
    private boolean isActivityResume = false;
    private boolean isActivityCreated = false;
    private boolean isActivityDestroyed = false;
    private boolean _isRunningPlayerStarter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player is built before isActivityCreated can return true, so a caller that sees that
        // flag also sees an assigned player.
        player2 = DogPlayerFactory.createDogPlayerCompat(this, getIntent(), isAirplaneMode());

        synchronized (this) {
            isActivityCreated = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        synchronized (this) {
            isActivityResume = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        synchronized (this) {
            isActivityResume = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Both flags change together under the lock and before super.onDestroy, so a poller never
        // sees created and destroyed both true.
        synchronized (this) {
            isActivityCreated = false;
            isActivityDestroyed = true;
        }
        super.onDestroy();
    }

    protected boolean isEnablePopupPlayer() {
        // The popup player is offered only on API 26 (O) and above; subclasses can override this.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
    protected boolean isEnableSoundPlayer() {
        return true;
    }
    protected boolean isEnableSpeedPlayer() {
        return player2.isEnableSpeed();
    }

    public synchronized boolean isActivityResume() {
        return isActivityResume;
    }

    public synchronized boolean isActivityCreated() {
        return isActivityCreated;
    }

    public synchronized boolean isActivityDestroyed() {
        return isActivityDestroyed;
    }

    public abstract boolean isAirplaneMode();

    public abstract void onBeginPlayer(boolean isDecoderMode);

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Every two-argument registration through this activity is marked exported on API 26 and
        // above; older versions use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //API level 26
            return super.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter);
        }
    }

    public synchronized DogPlayer getPlayer() {
        return player2;
    }

    public boolean isDownloadPlay() {
        // True when the launch URI's host equals the host_download_play string resource, or else
        // when the current player reports a local file; with no URI and a null player the result
        // is false, so isOnlinePlay reports true.
        if (getIntent().getData() != null && StringUtil.equals(getIntent().getData().getHost(), getString(R.string.host_download_play))) {
            return true;
        }

        if (player2 != null && player2.isLocalFile()) {
            return true;
        }

        return false;
    }

    /**
     * Same host test, but the local-file check uses the given source instead of the player, so a
     * source can be judged without the current player.
     */
    public boolean isDownloadPlay(SourceData sourceData) {
        if (getIntent().getData() != null && StringUtil.equals(getIntent().getData().getHost(), getString(R.string.host_download_play))) {
            return true;
        }

        if (sourceData != null && sourceData.isLocalFile()) {
            return true;
        }

        return false;
    }

    public boolean isOnlinePlay() {
        return !isDownloadPlay();
    }

    public synchronized void setIsRunningPlayerStarter(boolean value) {
        _isRunningPlayerStarter = value;
    }

    public synchronized boolean isRunningPlayerStarter() {
        return _isRunningPlayerStarter;
    }

    protected void log(String str) {
        Log.v(">>>>>>", "[Base2Activity] " + str);
    }

    private Intent currentIntent = null;

    @Override
    public synchronized Intent getIntent() {
        // The first call caches the launch intent, and later calls return that object until
        // setIntent replaces it.
        if (currentIntent == null) {
            currentIntent = super.getIntent();
        }
        return currentIntent;
    }

    @Override
    public synchronized void setIntent(Intent newIntent) {
        // Updates the framework intent and the cache together so both return the same object.
        super.setIntent(newIntent);
        currentIntent = newIntent;
    }

    public boolean custom_IsVisibleHelpButton() {
        return false;
    }

    public void custom_OnClickHelpButton() {
    }

    public void setRealOnlinePlay() {
    }
}
