/*
 * Stands in for Google Play services' fused location provider, the program on a phone that serves
 * FusedLocationProviderClient (managers/LocationTracker.kt) and is not on this machine.
 *
 * A Robolectric shadow of LocationServices, switched on for every run in
 * src/test/resources/robolectric.properties. Its client is a Proxy over the FusedLocationProviderClient
 * interface with the members the app calls: requestLocationUpdates(LocationRequest, LocationCallback,
 * Looper) listens to the system LocationManager's fused provider at the request's interval and hands
 * each fix to the callback as a LocationResult, on the given looper (null: the caller's); a second
 * request with the same callback replaces the first; removeLocationUpdates(LocationCallback) ends it.
 * Fixes come from ShadowLocationManager.simulateLocation with a Location of provider "fused".
 */
package com.calbevo.stubs;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocationServices.class)
public class ShadowLocationServices {
    /** Each callback's listener on the LocationManager; the same listener again replaces its request. */
    private static final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        LocationManager manager = context.getSystemService(LocationManager.class);
        return (FusedLocationProviderClient) Proxy.newProxyInstance(
                FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[] {FusedLocationProviderClient.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("requestLocationUpdates") && args.length == 3
                            && args[1] instanceof LocationCallback) {
                        LocationRequest request = (LocationRequest) args[0];
                        LocationCallback callback = (LocationCallback) args[1];
                        LocationListener listener = listeners.computeIfAbsent(callback, c -> location ->
                                c.onLocationResult(LocationResult.create(Collections.singletonList(location))));
                        manager.requestLocationUpdates(LocationManager.FUSED_PROVIDER, request.getIntervalMillis(),
                                request.getMinUpdateDistanceMeters(), listener, (Looper) args[2]);
                    } else if (method.getName().equals("removeLocationUpdates") && args[0] instanceof LocationCallback) {
                        LocationListener listener = listeners.remove(args[0]);
                        if (listener != null) manager.removeUpdates(listener);
                    } else {
                        throw new UnsupportedOperationException(method.toString());
                    }
                    return Tasks.forResult(null);
                });
    }
}
