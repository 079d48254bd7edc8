package lorvario.common.gdx.assets;

public enum AssetsEvent { jobFailed }

