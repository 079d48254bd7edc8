package lorvario.util.html.d3js;

import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.LangHelper;
import lorvario.util.math.PointFloat;

public class D3Data extends AbstractIdEntity {
	public final Array<PointFloat> points = LangHelper.array();

	public D3CurveType curve = D3CurveType.curveCatmullRom;

	public void addPoint(float x, float y) {
		PointFloat pf = new PointFloat(x, y);
		points.add(pf);
	}

	public boolean addPointIfMissing(float x, float y) {
		for(PointFloat pf : points) {
			if(pf.x == x) {
				return false;
			}
		}

		addPoint(x, y);

		return true;
	}

	public void sortByX() {
		points.sort(PointFloat.COMPARATOR_X);
	}

}
