/*
 * Six value kinds, from boolean to object, as enum constants.
 */
package lorvario.util.xpr;

public enum XprValType {
	booleanType, doubleType, floatType, intType, longType, objectType
}
