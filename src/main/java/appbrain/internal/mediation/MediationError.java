/*
 * Failure reasons for mediated ads, each tied to the MediatedAdResult value recorded for it in
 * event protos.
 */
package appbrain.internal.mediation;

import com.zalnonex.mediation.proto.MediationSdkProto;

public enum MediationError {
    ADAPTER_NOT_FOUND(MediationSdkProto.MediatedAdResult.ADAPTER_NOT_FOUND),
    NO_FILL(MediationSdkProto.MediatedAdResult.NO_FILL),
    ERROR(MediationSdkProto.MediatedAdResult.ERROR),
    TIMEOUT(MediationSdkProto.MediatedAdResult.TIMEOUT),
    ;

    /**
     * Copied into an event's result list by onLoadFailed and onShowFailed.
     */
    final MediationSdkProto.MediatedAdResult result;

    MediationError(MediationSdkProto.MediatedAdResult result) {
        this.result = result;
    }
}
