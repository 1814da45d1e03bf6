package kr.ixtevio.lib.zoneplayer.data;

/**
 * 강의 목차 항목
 */
public class IndexData {
}
