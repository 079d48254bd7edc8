/*
 * Lists D3 curve interpolations by their D3 names.
 */
package lorvario.util.html.d3js;

public enum D3CurveType {
	curveCatmullRom
}
