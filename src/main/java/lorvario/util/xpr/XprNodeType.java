/*
 * The three node kinds an expression node reports through getNodeType.
 */
package lorvario.util.xpr;

public enum XprNodeType {
	val, function, mathOperation
}
