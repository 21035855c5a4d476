/* STAND-IN: the connection to Play Billing's service (see PlayBillingClient). */
package app.billing.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class BillingServiceConnection implements ServiceConnection {
  public final Object lock = new Object();
  public Object listener;
  public boolean disconnected;

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
  }
}
