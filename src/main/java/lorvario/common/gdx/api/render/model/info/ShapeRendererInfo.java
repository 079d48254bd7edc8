package lorvario.common.gdx.api.render.model.info;

public class ShapeRendererInfo extends AbstractRendererInfo {}

