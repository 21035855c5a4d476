/*
 * Wraps an IBinder under the app set service interface name and offers one call, which writes a
 * request and then a callback into a parcel taken from the parent class.
 */
package com.google.android.gms.internal.appset;

import android.os.IBinder;
import android.os.Parcel;

import q6.c_2;

public final class zzg extends zza {
    public zzg(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.appset.internal.IAppSetService");
    }

    // Sends the request and callback as binder transaction 1
    public final void zzc(c_2 appSetIdRequest, zzf appSetInfoCallback) {
        Parcel parcel = zza();
        zzc.zzb(parcel, appSetIdRequest);
        zzc.zzc(parcel, appSetInfoCallback);
        zzb(1, parcel);
    }
}
