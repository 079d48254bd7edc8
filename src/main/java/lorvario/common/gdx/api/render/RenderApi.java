package lorvario.common.gdx.api.render;

public interface RenderApi {}

