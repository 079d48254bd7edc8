package lorvario.common.gdx.api.render.model;

public class CompositeRenderer extends AbstractGdxRenderer {}

