package lorvario.common.gdx.api.render.model.info;

public class CompositeRendererInfo extends AbstractRendererInfo {}

