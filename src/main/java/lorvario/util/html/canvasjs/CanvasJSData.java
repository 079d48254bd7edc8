/*
 * Holds one chart series. Points collected with addPoint are copied into dataPoints by
 * prepareGsonFields, which CanvasJSChart.htmlReport calls before serializing the chart.
 */
package lorvario.util.html.canvasjs;

import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.math.PointFloat;

public class CanvasJSData extends AbstractIdEntity {
	
	public PointFloat[] dataPoints;
	public String name;
	public boolean showInLegend;
	
	public final transient Array<PointFloat> pts = new Array<PointFloat>();
	
	public int lineThickness = 1;		
	public String type = "line";
	
	public void addPoint(float x, float y) {
		pts.add(new PointFloat(x, y));
	}
	
	public void prepareGsonFields() {
		dataPoints = pts.toArray(PointFloat.class);
	}

}
