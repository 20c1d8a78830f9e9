/*
 * Extends the String label/value pair with a GAUResponse link, which Gson reads from the JSON key
 * href. The @Parcel annotation makes it parcelable.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;

@Parcel
public class LabelValuePairWithLink extends LabelValuePairString{
    @SerializedName("href")
    public GAUResponse link;
}
