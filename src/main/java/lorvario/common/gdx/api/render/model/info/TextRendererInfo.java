package lorvario.common.gdx.api.render.model.info;

public class TextRendererInfo extends AbstractRendererInfo {}

