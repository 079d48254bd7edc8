/*
 * Adds nothing to the shared transform, group name and tint fields.
 */
package lorvario.common.gdx.api.render.model.info;

public class ClipRendererInfo extends AbstractRendererInfo {
}
