package lorvario.common.gdx.api.render.model.clip.transform;

public class TransformClipRenderer extends lorvario.common.gdx.api.render.model.clip.AbstractClipRenderer<lorvario.common.api.clip.model.transform.TransformClip, lorvario.common.api.clip.model.transform.TransformClipPlayer> {}

