/*
 * Parcelable holder for a page message's text and its type string.
 */
package zalnozo.vdesk.VDeskAPI.Models.UtilityModels;

import org.parceler.Parcel;

@Parcel
public class PageMessageResponse {
    public String text;
    public String type;
}
