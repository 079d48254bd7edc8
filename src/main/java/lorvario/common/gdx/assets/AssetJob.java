package lorvario.common.gdx.assets;

public class AssetJob {}

