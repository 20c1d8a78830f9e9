/*
 * Callback that receives the cumulative number of bytes transferred, as CountingTypedFile calls
 * it.
 */
package zalnozo.vdesk.VDeskAPI.Models.UtilityModels;

public interface ProgressListener {
    void transferred(long numBytes);
}
