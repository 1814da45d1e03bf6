/*
 * Registers for Bluetooth ACL-connected broadcasts and hands each received intent unchanged to the
 * listener given at construction, which does any further filtering.
 */
package kr.ixtevio.lib.zoneplayer.service.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import kr.ixtevio.lib.zoneplayer.gui.video.activity.Base2Activity;

// 블루투스 이벤트 관리
public class BluetoothReceiver extends DogBroadcastReceiver {
  private Base2Activity activity;
  private OnReceiveListener onReceiveListener;

  public interface OnReceiveListener {
     void onReceive(Context context, Intent intent);
  }

  public BluetoothReceiver(Base2Activity activity, OnReceiveListener listener) {
    super(activity);
    this.activity = activity;
    onReceiveListener = listener;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // 블루투스 처리
    if(onReceiveListener != null) {
      onReceiveListener.onReceive(context, intent);
    }
  }

  /**
   * Only ACTION_ACL_CONNECTED is registered, so disconnections are not delivered; stop is
   * inherited from the base class.
   */
  public void start() {
    super.start(new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));
  }
}
