package lorvario.common.gdx.api.render.model;

public interface ViewportOptimizedRendererListener {}

