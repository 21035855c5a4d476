/*
 * Turns the service's reply into a task result. A status code of zero or less completes the task
 * source with an info object built from the reply's two fields, or with null when no info arrived.
 * Any other code fails the task with an exception that wraps the status.
 */
package com.google.android.gms.internal.appset;

import com.google.android.gms.common.api.Status;

import g7.i_2;

import q6.b_2;
import q6.e_2;

final class zzo extends zze {
    final i_2 zza;

    public zzo(zzp client, i_2 taskSource) {
        super();
        this.zza = taskSource;
    }

    @Override
    public final void zzb(Status status, e_2 appSetIdInfo) {
        b_2 info = null;
        if (appSetIdInfo != null) {
            info = new b_2(appSetIdInfo.e, appSetIdInfo.f);
        }
        i_2 taskSource = this.zza;
        // A positive status code means failure
        if (status.f <= 0) {
            taskSource.a(info);
        } else {
            taskSource.a.l(new com.google.android.gms.common.api.b_2(status));
        }
    }
}
