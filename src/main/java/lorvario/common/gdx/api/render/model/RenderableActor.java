package lorvario.common.gdx.api.render.model;

public class RenderableActor extends com.badlogic.gdx.scenes.scene2d.Actor {}

