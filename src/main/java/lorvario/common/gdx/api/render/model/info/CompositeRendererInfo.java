package lorvario.common.gdx.api.render.model.info;

public class CompositeRendererInfo extends AbstractRendererInfo {

	public AbstractRendererInfo[] renderers;

	/**
	 * Direct children only; null when none has the id.
	 */
	public AbstractRendererInfo findChild(String id) {
		return findEntity(renderers, id);
	}
}
