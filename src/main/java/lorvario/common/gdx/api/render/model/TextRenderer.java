package lorvario.common.gdx.api.render.model;

public class TextRenderer extends AbstractGdxRenderer {}

