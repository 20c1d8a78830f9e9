/*
 * Declares a single operation for releasing the connection an implementer holds.
 */
package zalnozo.vdesk.Database;

public interface IConnectionCloseable {
    void closeConnection();
}
