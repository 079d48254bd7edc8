/*
 * Writes a CanvasJS chart into an HTML report. htmlReport emits a script that, on window load,
 * builds a CanvasJS.Chart for the element with this id from the chart serialized to JSON. It then
 * emits a div with that id, sized by height and width. Series are built with addData and copied
 * into data just before serialization. prepare writes the script tag that loads the CanvasJS
 * library the emitted script calls.
 */
package lorvario.util.html.canvasjs;

import com.badlogic.gdx.utils.Array;

import lorvario.util.gdx.json.GdxJsonBeanIO;
import lorvario.util.html.HtmlReportWriter;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.StringHelper;

public class CanvasJSChart extends AbstractIdEntity implements HtmlReportWriter {
	public CanvasJSData[] data;
	public boolean animationEnabled;
	public boolean zoomEnabled;
	public String theme;
	public final transient Array<CanvasJSData> dataArray = new Array<CanvasJSData>();
	public final CanvasJSText title = new CanvasJSText();
	public final CanvasJSAxis axisX = new CanvasJSAxis();
	public final CanvasJSAxis axisY = new CanvasJSAxis();

	public transient String height = "300px";
	public transient String width = "100%";

	public CanvasJSChart() {
	}

	public CanvasJSChart(String id) {
		this.id = id;
	}

	public static void prepare(HtmlWriter w) {
		w.scriptSrc("http://canvasjs.com/assets/script/canvasjs.min.js");
	}

	@Override
	public void htmlReport(HtmlWriter w) {
		w.script().plain("window.addEventListener('load', function () {").plain("var chart = new CanvasJS.Chart(\"")
				.plain(id).plain("\", ");
		// The series are snapshotted at this point, so the output includes every series added
		// before this call, with their points copied in by prepareGsonFields.
		this.data = dataArray.toArray(CanvasJSData.class);
		for (CanvasJSData e : this.data) {
			e.prepareGsonFields();
		}
		String text = GdxJsonBeanIO.toString(this);
		w.plain(text);
		w.plain("); chart.render();");
		w.plain("}, false);").endScript();

		String style = StringHelper.format("height: %s; width: %s;", height, width);
		w.div().attrId(id).attrStyle(style).endDiv();
	}

	public CanvasJSData addData() {
		CanvasJSData result = new CanvasJSData();
		CanvasJSChart.this.dataArray.add(result);
		return result;
	}

}
