/*
 * Marker type for apis; it declares no methods.
 */
package lorvario.common.api;

public interface Api {
}
