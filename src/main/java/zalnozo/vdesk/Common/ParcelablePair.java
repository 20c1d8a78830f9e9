/*
 * Makes a String-to-String Pair parcelable. It writes the first and second values as two strings
 * and builds a new Pair from them when reading.
 */
package zalnozo.vdesk.Common;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pair;

public class ParcelablePair implements Parcelable {

    public Pair<String,String> Data;

    public ParcelablePair()
    {

    }

    public ParcelablePair(Pair<String,String> data)
    {
        this.Data = data;
    }

    public static final Parcelable.Creator<ParcelablePair> CREATOR = new Parcelable.Creator<ParcelablePair>() {

        public ParcelablePair createFromParcel(Parcel in) {
            return new ParcelablePair(in);
        }

        public ParcelablePair[] newArray(int size) {

            return new ParcelablePair[size];
        }

    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Data must be set before writing, or this line throws. The order, first then second,
        // matches the key-then-value read in the Parcel constructor.
        dest.writeString(Data.first);
        dest.writeString(Data.second);
    }

    private ParcelablePair(Parcel in) {
        String key = in.readString();
        String value = in.readString();
        Data = new Pair<String, String>(key, value);
    }
}
