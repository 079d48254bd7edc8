package lorvario.common.gdx.api.box2d;

public interface Box2DApi {}

