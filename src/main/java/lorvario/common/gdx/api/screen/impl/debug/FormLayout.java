/*
 * Lets a bound model choose how many columns its form uses.
 */
package lorvario.common.gdx.api.screen.impl.debug;

public interface FormLayout {
    int getColumns();
}
