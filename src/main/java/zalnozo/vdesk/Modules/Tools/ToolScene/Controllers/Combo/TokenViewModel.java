package zalnozo.vdesk.Modules.Tools.ToolScene.Controllers.Combo;

import java.io.Serializable;

/**
 * A combo option shown as a token: its label, its value and, in grouped lists, its group header.
 * Tokens are equal when their values are.
 */
public class TokenViewModel implements Serializable {
    private String label;
    private String value;
    /**
     * Null unless setHeader is called.
     */
    private String header;

    public TokenViewModel(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    @Override
    public boolean equals(Object o) {
        // Values compare by String.valueOf, so two null values are equal, and a null value equals
        // the text "null".
        return o instanceof TokenViewModel && String.valueOf(value).equals(String.valueOf(((TokenViewModel) o).value));
    }

    @Override
    public int hashCode() {
        // Hashes the same string form that equals compares, which keeps the two consistent.
        return String.valueOf(value).hashCode();
    }

    @Override
    public String toString() {
        return label;
    }
}
