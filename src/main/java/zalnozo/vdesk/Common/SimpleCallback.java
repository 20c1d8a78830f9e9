/*
 * Callback with no arguments, called when some operation has finished.
 */
package zalnozo.vdesk.Common;

public interface SimpleCallback {
    void finished();
}
