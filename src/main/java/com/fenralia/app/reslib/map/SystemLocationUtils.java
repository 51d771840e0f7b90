/*
 * Gets a device position from the platform LocationManager and geocodes it on a worker thread
 * before reporting it. startLocation checks permission and returns the newest cached fix unless
 * continuous updates are asked for; otherwise it picks an enabled provider and registers a
 * listener, with a timeout for single requests. report turns each fix into an SLocation with
 * address fields before it calls the listener. getLocationName and getFromLocation use the shared
 * geocoder field, through its listener API from SDK 33 and on a plain thread below that, and
 * answer through the main handler.
 */
package com.fenralia.app.reslib.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Locates the device with the platform LocationManager and turns the position into an address
 * with the platform Geocoder. Every result is reported on the main thread, and a located result
 * is also kept as the app's global location.
 */
public class SystemLocationUtils {

    private static final String TAG = "SystemLocationUtils";
    /** A single request that gets no fix within this time ends with callBack(null, null). */
    private static final long SINGLE_UPDATE_TIMEOUT = 15000L;
    /**
     * Continuous updates are asked for at most every 10 seconds and every 10 metres of movement.
     */
    private static final long MIN_TIME = 10000L;
    private static final float MIN_DISTANCE = 10f;

    private final Context context;
    private final SLocationListener listener;
    private final LocationManager locationManager;
    /**
     * Carries the single-request timeout and every posted callback; its looper is also passed to
     * the LocationManager, so fixes arrive on the same thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The listener now registered with the LocationManager, kept so removeUpdates can unregister
     * it; null when nothing is pending.
     */
    private LocationListener updateListener;
    /**
     * Set only during a single request and cleared by removeUpdates, which the first fix calls, so
     * a fix that arrives in time cancels the null report.
     */
    private Runnable timeout;
    private final Geocoder geocoder;

    public SystemLocationUtils(Context context, SLocationListener listener) {
        Context app = context.getApplicationContext();
        // The application context is held when there is one, so the helper does not keep a
        // caller's Activity.
        this.context = app != null ? app : context;
        this.listener = listener;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        this.geocoder = new Geocoder(this.context, Locale.getDefault());
    }

    /**
     * Without continuous, a last known location is reported at once and only when there is none a
     * single fresh fix is asked for. With continuous, fresh fixes are reported until removeUpdates.
     */
    @SuppressLint("MissingPermission")
    public void startLocation(final boolean continuous) {
        // Either location permission is enough; with neither, or with no LocationManager, the
        // caller still gets callBack(null, null), posted rather than called directly.
        if (locationManager == null || !hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            post(null);
            return;
        }
        Location last = lastKnownLocation();
        // A continuous request ignores the cached fix and waits for fresh ones.
        if (last != null && !continuous) {
            post(last);
            return;
        }
        String provider = enabledProvider();
        if (provider == null) {
            post(null);
            return;
        }
        // Any earlier registration and timeout are cleared first, so this instance has only one
        // listener pending at a time.
        removeUpdates();
        updateListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // A single request unregisters itself and cancels its timeout before it reports,
                // so the timeout cannot report null after a fix.
                if (!continuous) {
                    removeUpdates();
                }
                report(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            if (continuous) {
                locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, updateListener, Looper.getMainLooper());
            } else {
                locationManager.requestSingleUpdate(provider, updateListener, Looper.getMainLooper());
                timeout = new Runnable() {
                    @Override
                    public void run() {
                        removeUpdates();
                        report(null);
                    }
                };
                handler.postDelayed(timeout, SINGLE_UPDATE_TIMEOUT);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w(TAG, "request location failed", e);
            // The listener was never registered, so it is only forgotten, not removed.
            updateListener = null;
            post(null);
        }
    }

    public void removeUpdates() {
        if (timeout != null) {
            handler.removeCallbacks(timeout);
            timeout = null;
        }
        if (updateListener != null && locationManager != null) {
            locationManager.removeUpdates(updateListener);
        }
        updateListener = null;
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The newest of the providers' last fixes, or null.
     */
    @SuppressLint("MissingPermission")
    private Location lastKnownLocation() {
        Location best = null;
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        for (String provider : providers) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                // The newest fix time wins: a GPS fix at time 100 and a network fix at time 200
                // give the network fix.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // The provider is missing, or GPS needs the fine permission.
            }
        }
        return best;
    }

    /**
     * The network provider answers fastest, so it is asked first. GPS is only used with the fine
     * permission, which it requires.
     */
    private String enabledProvider() {
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        // Without the fine permission GPS is skipped even when it is enabled, so a caller with
        // only coarse permission needs the network provider or gets null.
        if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        return null;
    }

    private void post(final Location location) {
        // Posting makes the answer arrive on a later turn of the main loop, even when
        // startLocation already has it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                report(location);
            }
        });
    }

    private void report(Location location) {
        // No fix means no SLocation: the global location is left as it was and the listener gets
        // two nulls.
        if (location == null) {
            if (listener != null) {
                listener.callBack(null, null);
            }
            return;
        }
        SLocation loc = new SLocation();
        loc.latitude = location.getLatitude();
        loc.longitude = location.getLongitude();
        // Geocoding blocks, so it runs on a new thread and the result is handed back to the main
        // thread afterwards.
        new Thread(() -> {
            if (Geocoder.isPresent()) {
                try {
                    List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(loc.latitude, loc.longitude, 1);
                    // When no address comes back, loc keeps only its coordinates and loc.address
                    // stays null, which the listener receives as its second argument.
                    if (list != null && !list.isEmpty()) {
                        fillAddress(loc, list.get(0));
                    }
                } catch (IOException | IllegalArgumentException e) {
                    // No address service or no network: the coordinates are still reported.
                    Log.w(TAG, "geocode failed", e);
                }
            }
            // The global location and the callback are set together on the main thread, after
            // geocoding has finished or failed.
            handler.post(() -> {
                AppFactoryGlobalConfig.setLocation(loc);
                if (listener != null) {
                    listener.callBack(loc, loc.address);
                }
            });
        }).start();
    }

    /**
     * The geocoder has no administrative code, so adCode stays unset. Municipalities have no
     * locality, so the city falls back to the sub-admin and then the admin area.
     */
    private static void fillAddress(SLocation loc, Address a) {
        loc.province = a.getAdminArea();
        loc.city = firstNotEmpty(a.getLocality(), a.getSubAdminArea(), a.getAdminArea());
        loc.district = a.getSubLocality();
        String street = a.getThoroughfare();
        // A negative max index means the address has no lines at all.
        String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
        if (TextUtils.isEmpty(line)) {
            StringBuilder sb = new StringBuilder();
            for (String part : new String[]{loc.province, loc.city, loc.district, street}) {
                // A part already contained in the text is skipped: when city fell back to the
                // admin area it equals province, so province A, city A, district B and street C
                // build ABC.
                if (!TextUtils.isEmpty(part) && sb.indexOf(part) < 0) {
                    sb.append(part);
                }
            }
            line = sb.toString();
        }
        loc.addrStr = line;
        SAddress address = new SAddress();
        address.address = line;
        address.province = loc.province;
        address.city = loc.city;
        address.district = loc.district;
        address.street = street;
        loc.address = address;
    }

    /**
     * Returns the first value that is neither null nor empty, or null when none is.
     */
    private static String firstNotEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    /** Places whose names match name, looked up off the main thread. */
    public void getLocationName(final String name, final SGeocoderListener call) {
        getLocationName(name, 0, call);
    }

    /**
     * The page-th 10 places (from 0) whose names match name. The geocoder has no paging, so the
     * first (page + 1) * 10 are asked for and the earlier pages dropped.
     */
    public void getLocationName(final String name, final int page, final SGeocoderListener call) {
        // Page 1 asks for 20 and drops the first 10; with 12 results it passes on items 10 and 11,
        // and a page past the end passes an empty list.
        final int max = (page + 1) * 10;
        SGeocoderListener paged = new SGeocoderListener() {
            @Override
            public void success(List<Address> result) {
                call.success(result.subList(Math.min(page * 10, result.size()), result.size()));
            }

            @Override
            public void error() {
                call.error();
            }
        };
        // From SDK 33 the geocoder answers through a listener whose results are reposted to the
        // main thread; below that, the blocking call runs on a thread of its own.
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(name, max, listener(paged));
        } else {
            geocode(paged, () -> geocoder.getFromLocationName(name, max));
        }
    }

    /** The addresses at a point, looked up off the main thread. */
    public void getFromLocation(final double latitude, final double longitude, final SGeocoderListener call) {
        if (Build.VERSION.SDK_INT >= 33) {
            // Up to 10 addresses, without paging.
            geocoder.getFromLocation(latitude, longitude, 10, listener(call));
        } else {
            geocode(call, () -> geocoder.getFromLocation(latitude, longitude, 10));
        }
    }

    @RequiresApi(33)
    private Geocoder.GeocodeListener listener(final SGeocoderListener call) {
        return new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                handler.post(() -> call.success(addresses));
            }

            @Override
            public void onError(String errorMessage) {
                handler.post(call::error);
            }
        };
    }

    /**
     * Lets geocode run either blocking lookup and catch its IOException in one place.
     */
    private interface Lookup {
        List<Address> run() throws IOException;
    }

    private void geocode(final SGeocoderListener call, final Lookup lookup) {
        new Thread(() -> {
            List<Address> list = null;
            try {
                list = lookup.run();
            } catch (IOException | IllegalArgumentException e) {
                Log.w(TAG, "geocode failed", e);
            }
            final List<Address> result = list;
            handler.post(() -> {
                // A failed lookup leaves result null and calls error; an empty list still counts
                // as success.
                if (result == null) call.error();
                else call.success(result);
            });
        }).start();
    }
}
