/*
 * Holds one dropdown row: the label shown, the value behind it, and whether the row is a section
 * header rather than a selectable element.
 */
package zalnozo.vdesk.Modules.Tools.ToolScene.Controllers.Combo;

public class ComboAdapterResponseModel{
    private String label;
    private String value;
    public boolean mIsHeader;

    public ComboAdapterResponseModel(String label, String value, boolean mIsHeader) {
        this.mIsHeader = mIsHeader;
        this.label = label;
        this.value = value;
    }

    public boolean isHeader(){
        return mIsHeader;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
