/*
 * Looks up a message string by an integer key; implementations define the mapping.
 */
package lorvario.common.api.local;

public interface Messages {

    String get(int i);

}
