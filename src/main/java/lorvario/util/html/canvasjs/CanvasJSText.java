/*
 * Title text and font options, held by CanvasJSChart as its title and serialized with the chart.
 */
package lorvario.util.html.canvasjs;

import lorvario.util.lang.AbstractIdEntity;

public class CanvasJSText extends AbstractIdEntity {
	public String text;
	public String fontColor;
	public String fontFamily;
	public String fontWeight;
	public Integer fontSize;
	public Integer padding;
}
