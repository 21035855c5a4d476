/*
 * Runs an app set ID call on a connected client by sending a request built from two nulls, with a
 * zzo callback that settles the given task source.
 */
package com.google.android.gms.internal.appset;

import com.google.android.gms.common.api.internal.p_2;
import com.google.android.gms.common.internal.b_2;

import g7.i_2;

import q6.c_2;

public final class zzm implements p_2 {
    public final zzp zza;

    public zzm(zzp client) {
        this.zza = client;
    }

    @Override
    public final void accept(Object client, Object task) {
        zzp client2 = this.zza;
        b_2 serviceClient = (zzd) client;
        i_2 taskSource = (i_2) task;
        ((zzg) serviceClient.getService()).zzc(new c_2(null, null), new zzo(client2, taskSource));
    }
}
