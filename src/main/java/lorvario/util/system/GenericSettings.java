/*
 * Empty class that declares no fields or methods of its own.
 */
package lorvario.util.system;

public class GenericSettings {
}
