/*
 * Single callback whose result is typed as Object, so a receiver must cast it.
 */
package zalnozo.vdesk.Modules.Task.Interfaces;

public interface ImageUrlListener {
    void result(Object str);
}
