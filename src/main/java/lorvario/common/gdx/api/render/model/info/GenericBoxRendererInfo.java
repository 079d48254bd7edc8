package lorvario.common.gdx.api.render.model.info;

public class GenericBoxRendererInfo extends AbstractRendererInfo {}

