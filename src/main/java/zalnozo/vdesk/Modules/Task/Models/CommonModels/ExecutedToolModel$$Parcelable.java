/*
 * Wraps an ExecutedToolModel so it can travel through an Android Parcel under the Parceler
 * ParcelWrapper contract. Writing puts -1 for a null model, or 1 followed by the fields. Reading
 * mirrors that order in the Parcel constructor, which CREATOR calls. getParcel returns the wrapped
 * model.
 */
package zalnozo.vdesk.Modules.Task.Models.CommonModels;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class ExecutedToolModel$$Parcelable
		implements Parcelable, ParcelWrapper<ExecutedToolModel>
{

	public static final Creator$$6 CREATOR = new Creator$$6();
	private ExecutedToolModel executedToolModel$$0;

	public ExecutedToolModel$$Parcelable(Parcel parcel$$0)
	{
		// A leading -1 means the model was written as null; any other value means the fields
		// follow.
		executedToolModel$$0 = parcel$$0.readInt() == -1 ? null
				: readprimesoft_vdesk_Modules_Task_Models_CommonModels_ExecutedToolModel(parcel$$0);
	}

	public ExecutedToolModel$$Parcelable(ExecutedToolModel executedToolModel$$2)
	{
		executedToolModel$$0 = executedToolModel$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$1, int flags)
	{
		if (executedToolModel$$0 == null)
		{
			parcel$$1.writeInt(-1);
		} else
		{
			parcel$$1.writeInt(1);
			writeprimesoft_vdesk_Modules_Task_Models_CommonModels_ExecutedToolModel(executedToolModel$$0, parcel$$1, flags);
		}
	}

	private ExecutedToolModel readprimesoft_vdesk_Modules_Task_Models_CommonModels_ExecutedToolModel(Parcel parcel$$2)
	{
		ExecutedToolModel executedToolModel$$1 = new ExecutedToolModel();
		// Two ints are read for a non-null Boolean, the marker and then the value: 1,1 gives true
		// and 1,0 gives false. A null written as -1 uses only one int.
		executedToolModel$$1.first = parcel$$2.readInt() < 0 ? null : parcel$$2.readInt() == 1;
		// Parcel reads are positional, so the String has to come after the Boolean, in the same
		// order the write side used.
		executedToolModel$$1.second = parcel$$2.readString();
		return executedToolModel$$1;
	}

	private void writeprimesoft_vdesk_Modules_Task_Models_CommonModels_ExecutedToolModel
			(ExecutedToolModel executedToolModel$$3, Parcel parcel$$3,
			 int flags$$0)
	{
		// Null is written as the single int -1; otherwise 1 is written, then 1 for true or 0 for
		// false. This matches the two reads on the read side.
		if (executedToolModel$$3.first == null)
		{
			parcel$$3.writeInt(-1);
		} else
		{
			parcel$$3.writeInt(1);
			parcel$$3.writeInt(executedToolModel$$3.first ? 1 : 0);
		}
		parcel$$3.writeString(executedToolModel$$3.second);
	}

	@Override
	public ExecutedToolModel getParcel()
	{
		return executedToolModel$$0;
	}

	@Override
	public int describeContents()
	{
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	static private final class Creator$$6
			implements Parcelable.Creator<ExecutedToolModel$$Parcelable>
	{

		@Override
		public ExecutedToolModel$$Parcelable createFromParcel(Parcel parcel$$4)
		{
			return new ExecutedToolModel$$Parcelable(parcel$$4);
		}

		@Override
		public ExecutedToolModel$$Parcelable[] newArray(int size)
		{
			return new ExecutedToolModel$$Parcelable[size];
		}
	}
}
