package kr.ixtevio.lib.zoneplayer.data;

import kr.ixtevio.lib.zoneplayer.service.player.needs.SourceData;

/**
 * 실행 인텐트의 재생 정보 해석
 */
public interface IntentDataParserListener {
	/** 재생 정보가 없거나 재생할 주소가 없으면 null */
	ZonePlayerData initData();

	SourceData parseSourceData(ZonePlayerData data);
}
