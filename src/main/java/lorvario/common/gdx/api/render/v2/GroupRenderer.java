package lorvario.common.gdx.api.render.v2;

public class GroupRenderer extends TransformRenderer {}

