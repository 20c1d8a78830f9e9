/*
 * Maps a token string to a hash string; implementations may throw any exception.
 */
package zalnozo.vdesk.Modules.Task.Interfaces;

public interface IDocumentHashProvider {
    String getHash(String token) throws Exception;
}
