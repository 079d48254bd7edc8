package lorvario.common.gdx.api.tfx;

public class TfxRenderer extends lorvario.common.gdx.api.render.model.AbstractGdxRenderer {}

