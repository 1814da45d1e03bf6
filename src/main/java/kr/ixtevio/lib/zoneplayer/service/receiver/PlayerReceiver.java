/*
 * Forwards previous/next source broadcasts to one Listener, rebuilding the intent stored as a URI
 * string under INTENT_DATA. start sets the listener and passes a filter for both actions to the
 * parent; stop clears it first. Shared synchronization keeps deliveries from racing a listener
 * swap.
 */
package kr.ixtevio.lib.zoneplayer.service.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.net.URISyntaxException;

import kr.ixtevio.lib.zoneplayer.gui.video.activity.Base2Activity;

public class PlayerReceiver extends DogBroadcastReceiver {
	public interface Listener{
		public void onPlayerReceiver(Intent intent);
	}

	public final static String ACTION_PREVIOUS_SOURCE = "ixtevio.zoneplayer.ACTION_PREVIOUS_SOURCE";
	public final static String ACTION_NEXT_SOURCE = "ixtevio.zoneplayer.ACTION_NEXT_SOURCE";

	public final static String INTENT_DATA = "ixtevio.zoneplayer.INTENT_DATA";

	private long lastSourceTime;
	private Listener listener;

	public PlayerReceiver(Base2Activity activity){
		super(activity);
		lastSourceTime = 0;
	}
	public synchronized PlayerReceiver start(Listener listener){
		this.listener = listener;

		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_PREVIOUS_SOURCE);
		filter.addAction(ACTION_NEXT_SOURCE);
		super.start(filter);

		return this;
	}
	@Override
	public synchronized void stop(){
		this.listener = null;

		super.stop();
	}

	@Override
    public synchronized void onReceive(Context context, Intent intent) {
		if (listener == null || intent == null) return;
		
		String action = intent.getAction();

		switch (action) {
			case ACTION_PREVIOUS_SOURCE:
			case ACTION_NEXT_SOURCE: {
				long curTime = System.currentTimeMillis();
				// With lastSourceTime at 10000, a tap at 11000 fails (9500 > 10000 is false) and
				// is dropped, while one at 11501 passes.
				if (curTime - 1500 > lastSourceTime) { // 1.5초 안의 연속 클릭은 무시.
					String strIntent = intent.getStringExtra(INTENT_DATA);
					try {
						// The received action replaces the parsed one so the listener can tell
						// previous from next.
						Intent i = Intent.parseUri(strIntent, Intent.URI_INTENT_SCHEME);
						i.setAction(action);
						listener.onPlayerReceiver(i);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
				// Updated even for dropped taps, so steady tapping keeps being ignored.
				lastSourceTime = curTime;
			}
			break;

			default: {
				listener.onPlayerReceiver(intent);
			}
			break;
		}
	}
}
