/*
 * Carries a String name and an int value through a Parcel. toString returns the name, so anything
 * that shows items through toString shows the name.
 */
package zalnozo.vdesk.Common;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pair;

public class ParcelableKeyValueInt implements Parcelable {

    public String name;
    public int data;

    public String toString()
    {
        return name;
    }

    public ParcelableKeyValueInt()
    {

    }

    public ParcelableKeyValueInt(Pair<String,Integer> data)
    {
        this.name = data.first;
        // This unboxes the Integer, so a null second value throws NullPointerException.
        this.data = data.second;
    }

    public static final Parcelable.Creator<ParcelableKeyValueInt> CREATOR = new Parcelable.Creator<ParcelableKeyValueInt>() {

        public ParcelableKeyValueInt createFromParcel(Parcel in) {
            return new ParcelableKeyValueInt(in);
        }

        public ParcelableKeyValueInt[] newArray(int size) {

            return new ParcelableKeyValueInt[size];
        }

    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(data);
    }

    private ParcelableKeyValueInt(Parcel in) {
        name = in.readString();
        data = in.readInt();
    }
}
