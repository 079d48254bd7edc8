package lorvario.common.gdx.api.render.model.clip;

public class AbstractClipRenderer<C extends lorvario.common.api.clip.model.AbstractClip, P extends lorvario.common.api.clip.model.AbstractClipPlayer<C>> extends lorvario.common.gdx.api.render.model.AbstractGdxRenderer {}

