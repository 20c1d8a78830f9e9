/*
 * Maps a value linearly between ranges; for example, scaleBetween(5, 0, 10, 100, 200) gives 150.
 */
package zalnozo.vdesk.Utils;

public class MathUtils {

    public static float scaleBetween(float unscaledNum, float minAllowed, float maxAllowed, float min, float max) {
        return min + (max - min) / (maxAllowed - minAllowed) * (unscaledNum - minAllowed);
    }
}
