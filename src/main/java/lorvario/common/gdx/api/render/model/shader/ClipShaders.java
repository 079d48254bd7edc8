package lorvario.common.gdx.api.render.model.shader;

public class ClipShaders {}

