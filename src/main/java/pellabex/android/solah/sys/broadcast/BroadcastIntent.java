package pellabex.android.solah.sys.broadcast;

/**
 * 화면에 전하는 방송 (PaperCompat.onBroadcast)
 */
public class BroadcastIntent {
}
