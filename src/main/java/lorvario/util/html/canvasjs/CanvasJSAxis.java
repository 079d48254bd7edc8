/*
 * Axis style options held by CanvasJSChart as axisX and axisY and serialized with the chart.
 */
package lorvario.util.html.canvasjs;

import lorvario.util.lang.AbstractIdEntity;

public class CanvasJSAxis extends AbstractIdEntity {
	public String labelFontColor;
	public String lineColor;
	public String tickColor;
	public Integer lineThickness;
	public String titleFontColor;
	public Float minimum;
}
