/*
 * Fixes the player options this app uses by overriding library defaults with constants. Popup,
 * sound, HDMI, media-router and previous/next source features are turned off. DRM error dialogs
 * and moving to the next media source without a dialog are kept on. The one computed value is the
 * resume prompt, which picks audio or video wording from the first media URL.
 */
package kr.co.ixtevio.kasi.zoneplayer.settings;

import android.content.Context;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;

public class CustomPlayerSettings extends PlayerSettings {
    @Override
    public boolean getUsePopupPlayerMenu() {
        return false;
    }

    @Override
    public boolean getUseSoundPlayerMenu() {
        return false;
    }

    @Override
    public boolean getUseHDMIReceiver() {
        return false;
    }

    @Override
    public boolean getUseMediaRouter() {
        return false;
    }

    @Override
    public String getParsePlayDataDecode() {
        return null;
    }

    @Override
    public boolean getParseDownloadPlayDataIsCert() {
        return false;
    }

    @Override
    public boolean getUseParseDRMPlainResponse() {
        return true;
    }

    @Override
    public String getLMSTimerTaskCodeFalse(){
        return "0";
    }

    @Override
    public boolean getUseDialogDRMError() {
        return true;
    }

    @Override
    public int getValueDialogDRMError() {
        return 0;
    }

    @Override
    public boolean getUseNextSource() {
        return false;
    }

    @Override
    public boolean getUsePrevSource() {
        return false;
    }

    @Override
    public boolean getAutoNextMediaSourceWithoutDialog() {
        return true;
    }

    @Override
    public boolean getAllowDataNetworkDefault() {
        return false;
    }

    @Override
    public String getDialogPlayContinueMessage(Context context, ZonePlayerData zonePlayerData
            , String lastPlayTimeString) {
        // Reads only element 0 of arrayListMrl, so an empty list throws; when StringUtil.contains
        // finds ".mp3" in that URL, as in .../a.mp3?t=1, the audio wording is used, otherwise the
        // video wording.
        if(StringUtil.contains(zonePlayerData.arrayListMrl.get(0).url, ".mp3"))
            return "기존에 재생했던 오디오입니다. " + lastPlayTimeString + "부터 이어서 재생하시겠습니까?";
        else
            return "기존에 재생했던 영상 콘텐츠입니다. " + lastPlayTimeString + "부터 이어서 재생하시겠습니까?";
    }
}
