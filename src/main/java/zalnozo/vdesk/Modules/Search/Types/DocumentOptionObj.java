/*
 * Read-only record for one document option: a display name, an icon key, a numeric id and a row
 * key, exposed only through getters.
 */
package zalnozo.vdesk.Modules.Search.Types;

class DocumentOptionObj {
    private String icon;
    private String name;
    private int id;
    private String rowKey;

    public int getId() {
        return id;
    }

    public String getRowKey() {
        return rowKey;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
