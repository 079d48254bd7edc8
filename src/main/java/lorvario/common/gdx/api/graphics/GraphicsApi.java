package lorvario.common.gdx.api.graphics;

public class GraphicsApi {}

