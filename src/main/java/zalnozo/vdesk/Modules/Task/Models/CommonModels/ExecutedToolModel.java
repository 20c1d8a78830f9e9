/*
 * Plain pair of a nullable Boolean and a String, annotated for Parceler. The no-argument
 * constructor lets the parcel reader create the object and then set the public fields.
 */
package zalnozo.vdesk.Modules.Task.Models.CommonModels;

import org.parceler.Parcel;

@Parcel
public class ExecutedToolModel {
    public Boolean first;
    public String second;

    public ExecutedToolModel() {
    }

    public ExecutedToolModel(Boolean first, String second) {
        this.first = first;
        this.second = second;
    }
}
