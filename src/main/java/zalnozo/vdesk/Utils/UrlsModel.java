/*
 * A plain list of URL strings with no behavior beyond ArrayList.
 */
package zalnozo.vdesk.Utils;

import java.util.ArrayList;

public class UrlsModel extends ArrayList<String>{
}
