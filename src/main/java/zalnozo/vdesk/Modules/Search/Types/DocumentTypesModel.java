/*
 * Concrete list type of key/value document types, so the parser and the cache lookup can name a
 * class.
 */
package zalnozo.vdesk.Modules.Search.Types;

import java.util.ArrayList;

import zalnozo.vdesk.Common.ParcelableKeyValueInt;

public class DocumentTypesModel extends ArrayList<ParcelableKeyValueInt> {
}
