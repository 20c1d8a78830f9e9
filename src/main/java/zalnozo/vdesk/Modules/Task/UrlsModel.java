/*
 * A named list of strings with no members beyond ArrayList's.
 */
package zalnozo.vdesk.Modules.Task;

import java.util.ArrayList;

public class UrlsModel extends ArrayList<String> {

}
