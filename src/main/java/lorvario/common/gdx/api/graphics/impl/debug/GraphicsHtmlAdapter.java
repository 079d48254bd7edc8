package lorvario.common.gdx.api.graphics.impl.debug;

public class GraphicsHtmlAdapter {}

