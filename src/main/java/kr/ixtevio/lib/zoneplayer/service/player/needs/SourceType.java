/*
 * Classifies a source by its path: the query and fragment are cut off, and a case-insensitive
 * ".m3u8" ending means M3U8, so "a.M3U8?x=1" is M3U8.
 */
package kr.ixtevio.lib.zoneplayer.service.player.needs;

import java.util.Locale;

/**
 * 소스 종류: 주소의 경로로 구분한다.
 */
public enum SourceType {
	M3U8,
	OTHERS;

	public static SourceType fromUrl(String url) {
		if (url != null && url.split("[?#]")[0].toLowerCase(Locale.US).endsWith(".m3u8")) {
			return M3U8;
		}
		return OTHERS;
	}
}
