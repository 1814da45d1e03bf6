package kr.ixtevio.lib.zoneplayer.data;

/**
 * 재생 정보로 받은 워터마크
 */
public class WatermarkConfig {
	public String text;
}
