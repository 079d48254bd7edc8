/*
 * Adds a LabelDef to the shared transform and tint fields.
 */
package lorvario.common.gdx.api.render.model.info;

import lorvario.common.gdx.api.gdxlayout.model.LabelDef;

public class TextRendererInfo extends AbstractRendererInfo {

	public LabelDef label;
}
