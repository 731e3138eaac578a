/*
 * Writes and reads ServiceRequest objects as a series of fields, each tagged with a numeric id,
 * inside a length-prefixed header. writeFields puts each field under its id between beginHeader
 * and finishHeader. createFromParcel reads tagged fields in any order until the header's end
 * position, and any field it does not meet keeps a default value. The ids on both sides must
 * match: 1 to 8 and 10 to 15 are used, and 9 is used by neither.
 */
package max;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ServiceRequestCreator implements Parcelable.Creator {
    public static void writeFields(ServiceRequest request, Parcel dest, int flags) {
        // The position returned here must be handed to finishHeader after the last field, which
        // closes the header around everything written between the two calls.
        int streamPosition = CoroutineUtils.beginHeader(dest, 20293);
        CoroutineUtils.writeInt(dest, 1, request.version);
        CoroutineUtils.writeInt(dest, 2, request.serviceId);
        CoroutineUtils.writeInt(dest, 3, request.clientLibraryVersion);
        CoroutineUtils.writeString(dest, 4, request.callingPackage);
        CoroutineUtils.writeBinder(dest, 5, request.accountAccessor);
        CoroutineUtils.writeTypedArray(dest, 6, request.scopes, flags);
        CoroutineUtils.writeBundle(dest, 7, request.extras);
        CoroutineUtils.writeParcelable(dest, 8, request.account, flags);
        // No field is written under id 9. If a reader meets an id 9 field from another writer, it
        // skips that field through its default branch.
        CoroutineUtils.writeTypedArray(dest, 10, request.defaultFeatures, flags);
        CoroutineUtils.writeTypedArray(dest, 11, request.apiFeatures, flags);
        CoroutineUtils.writeBoolean(dest, 12, request.telemetryRequested);
        CoroutineUtils.writeInt(dest, 13, request.gmsApiVersion);
        CoroutineUtils.writeBoolean(dest, 14, request.connectionInfoRequested);
        CoroutineUtils.writeString(dest, 15, request.attributionTag);
        CoroutineUtils.finishHeader(dest, streamPosition);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        String callingPackage = null;
        IBinder accountAccessor = null;
        Account account = null;
        String attributionTag = null;
        // Checks the object header and returns the parcel position where this object's data ends.
        // The loop below stops there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Each local variable starts at the value the request gets when its field is absent.
        // Scopes and both feature arrays use the ServiceRequest defaults, extras is an empty
        // Bundle, reference fields are null, and numbers are 0 or false.
        Scope[] scopes = ServiceRequest.DEFAULT_SCOPES;
        Bundle extras = new Bundle();
        Feature[] defaultFeatures = ServiceRequest.DEFAULT_FEATURES;
        // apiFeatures starts as the same default array as defaultFeatures. Each one is replaced
        // only when its own field, 11 or 10, is present.
        Feature[] apiFeatures = defaultFeatures;
        boolean telemetryRequested = false;
        int gmsApiVersion = 0;
        boolean connectionInfoRequested = false;
        int serviceId = 0;
        int clientLibraryVersion = 0;
        int version = 0;
        while (parcel.dataPosition() < end) {
            // Each field starts with an int header. The low 16 bits hold the field id and the rest
            // is used by the reader to find the field's size.
            int header = parcel.readInt();
            // Casting to char keeps only the low 16 bits, which are the field id. The full header
            // is still passed to each reader method.
            switch ((char) header) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    serviceId = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    clientLibraryVersion = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    callingPackage = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    accountAccessor = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 6:
                    scopes = SafeParcelReader.createTypedArray(parcel, header, Scope.CREATOR);
                    break;
                case 7:
                    extras = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 8:
                    account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
                    break;
                case 10:
                    defaultFeatures = SafeParcelReader.createTypedArray(parcel, header, Feature.CREATOR);
                    break;
                case 11:
                    apiFeatures = SafeParcelReader.createTypedArray(parcel, header, Feature.CREATOR);
                    break;
                case 12:
                    telemetryRequested = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 13:
                    gmsApiVersion = SafeParcelReader.readInt(parcel, header);
                    break;
                case 14:
                    connectionInfoRequested = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 15:
                    attributionTag = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by their size, so a parcel that carries extra fields
                    // can still be read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading did not finish exactly at the end position, for example when a field's
        // stated size did not match its content.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The arguments must follow the ServiceRequest constructor's parameter order. Two fields
        // of the same type in the wrong order would compile but swap their values.
        return new ServiceRequest(version, serviceId, clientLibraryVersion, callingPackage, accountAccessor, scopes, extras, account, defaultFeatures, apiFeatures, telemetryRequested, gmsApiVersion, connectionInfoRequested, attributionTag);
    }

    @Override
    public final Object[] newArray(int size) {
        // Parcelable needs a typed array, so this returns ServiceRequest[] rather than Object[].
        return new ServiceRequest[size];
    }
}
