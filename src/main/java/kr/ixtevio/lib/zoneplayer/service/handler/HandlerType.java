/*
 * Integer codes that tell apart the messages a player handler receives; each code must stay
 * distinct because the handler switches on the value alone.
 */
package kr.ixtevio.lib.zoneplayer.service.handler;

/**
 * Yesterday2Activity.playerHandler 메시지 종류
 */
public class HandlerType {
	public static final int SURFACE_SIZE = 1;
	public static final int PREPARED = 2;
	public static final int HIDE_OVERLAY = 3;
}
