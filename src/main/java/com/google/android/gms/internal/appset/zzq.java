/*
 * A continuation that passes each finished task, with the stored zzr, to the static zzr.zza.
 */
package com.google.android.gms.internal.appset;

import g7.b_2;
import g7.h_2;

public final class zzq implements b_2 {
    public final zzr zza;

    public zzq(zzr processor) {
        this.zza = processor;
    }

    @Override
    public final Object then(h_2 task) {
        return zzr.zza(this.zza, task);
    }
}
