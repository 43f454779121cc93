/* Stand-in for the AMap location and search SDKs (com.amap.api:location, com.amap.api:search), which no registry
 * serves: the members the app calls. Location comes from Android's LocationManager; search and geocoding answer
 * from standin.PlaceBook only. */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import standin.PlaceBook;

/** Reports the device's last known fix every interval while started. */
public class AMapLocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            deliver();
            main.postDelayed(this, option.getInterval());
        }
    };

    /**
     * Never throws here, whereas the real client's constructor throws when the privacy-consent
     * calls have not been made first.
     */
    public AMapLocationClient(Context context) throws Exception { this.context = context.getApplicationContext(); }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public boolean isStarted() { return started; }

    public void startLocation() {
        started = true;
        main.post(tick);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(tick);
    }

    public void onDestroy() { stopLocation(); }

    @SuppressWarnings("MissingPermission")
    private void deliver() {
        if (listener == null) return;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException ignored) {
            // no location permission: reported as a failed fix
        }
        AMapLocation fix;
        if (best == null) {
            fix = new AMapLocation("lbs", AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        } else {
            // Coordinates stay as the provider gave them, while the real client returns GCJ-02
            // ones inside mainland China.
            fix = new AMapLocation(best);
            PlaceBook.Place p = option.isNeedAddress() ? PlaceBook.nearest(best.getLatitude(), best.getLongitude(), 500) : null;
            if (p != null) fix.setAddress(p.address, p.city, p.district);
        }
        listener.onLocationChanged(fix);
    }
}
