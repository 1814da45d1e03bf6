package kr.ixtevio.lib.zoneplayer.gui.video.activity;

/**
 * 재생 URI (ACTION_VIEW) 로 시작하는 플레이어 화면
 */
public class ZonePlayerActivity extends Dog2Activity {
}
