package lorvario.common.gdx.api.graphics.atlas;

public class AtlasRegionInfo {}

