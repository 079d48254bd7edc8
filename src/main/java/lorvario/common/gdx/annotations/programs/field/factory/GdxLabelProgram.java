/*
 * Turns a GdxLabel annotation into a Label stored in the annotated field, either directly through
 * process or as a generated createLabel assignment. Both paths resolve the two alignment strings
 * through the same helpers and pass the field name along with skin, style, text, wrap, font scale,
 * fit and ex flags. At runtime a LabelEx result also gets its fit scale minimum and step from the
 * game info.
 */
package lorvario.common.gdx.annotations.programs.field.factory;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.badlogic.gdx.utils.Align;

import lorvario.common.gdx.GameInfo;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.gen.GdxGeneratedAnnotationManager;
import lorvario.common.gdx.annotations.programs.field.AbtractGdxFieldAnnotationProgram;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.reflect.annot.ReflectionLayer;

public class GdxLabelProgram extends AbtractGdxFieldAnnotationProgram<GdxLabel> {

	/**
	 * Resolves lineAlign to an Align bit mask; an empty string keeps Align.left, and Align.left is
	 * also the default handed to getAlign.
	 */
	int getLineAlign() {
		int lineAlign = Align.left;
		String align = annot.lineAlign();
		if (!isEmpty(align)) {
			lineAlign = ActorHelper.getAlign(align, Align.left);
		}
		return lineAlign;
	}

	int getLabelAlign() {
		int labelAlign = Align.left;
		String align = annot.align();
		if (!isEmpty(align)) {
			labelAlign = ActorHelper.getAlign(align, Align.left);
		}
		return labelAlign;
	}

	@Override
	public ReflectionLayer getLayer() {
		return ReflectionLayer.FIELD_FACTORY;
	}

	public void process(Object target) throws Exception {
		int lineAlign = getLineAlign();
		int labelAlign = getLabelAlign();

		Label c = GdxGeneratedAnnotationManager.createLabel(getGraphicsApi(), annot.skin(), annot.style(),
		        annotContext.fieldName, annot.text(), annot.wrap(), lineAlign, labelAlign, annot.fontScale(), annot.fit(),
		        annot.ex());

		GraphicsApi graphicsApi = getGraphicsApi();
		GameInfo info = graphicsApi.info;

		GameInfo gameInfo = getGameInfo();

		// Only LabelEx carries fitScaleMin and fitScaleStep, so any other Label result is stored
		// as built.
		if (c instanceof LabelEx) {
			LabelEx ex = (LabelEx) c;
			ex.fitScaleMin = gameInfo.labelFitScaleMin;
			ex.fitScaleStep = gameInfo.labelFitScaleStep;
		}

		annotContext.setFieldValue(target, c);
	}

	@Override
	protected void generateCode() {
		int lineAlign = getLineAlign();
		int labelAlign = getLabelAlign();
		addFieldAssign("createLabel", annot.skin(), annot.style(), annotContext.fieldName, annot.text(), annot.wrap(),
		        lineAlign, labelAlign, annot.fontScale(), annot.fit(), annot.ex());
	}

	public Class<GdxLabel> getAnnotType() {
		return GdxLabel.class;
	}
}
