package kr.ixtevio.lib.zoneplayer.service.settings;

/**
 * 화면 그룹 id 설정. 앱이 상속한다.
 */
public class GroupSettings {
}
