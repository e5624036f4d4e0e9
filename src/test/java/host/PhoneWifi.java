package host;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * The phone's WifiManager: reconnect() joins no network by itself. The phone is on a network
 * only when Host.wifi finds the enabled one's password right.
 */
@Implements(WifiManager.class)
public class PhoneWifi extends ShadowWifiManager {
    @Implementation
    @Override
    protected boolean reconnect() {
        return getLastEnabledNetwork() != null;
    }
}
