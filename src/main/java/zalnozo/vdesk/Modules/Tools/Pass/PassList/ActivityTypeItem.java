/*
 * One activity type with its id and name, plus the logins listed under it.
 */
package zalnozo.vdesk.Modules.Tools.Pass.PassList;

import java.util.ArrayList;

public class ActivityTypeItem {
    public String name;
    public int id;

    public ArrayList<LoginItem> loginItems = new ArrayList<>();

    public static class LoginItem {
        public int id;
        public String name;
    }
}
