package lorvario.common.gdx.api.box2d.model.userdata;

public class Box2DObj {}

