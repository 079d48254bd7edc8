/*
 * Plain settings bean whose public fields hold layout, font, language and widget timing values;
 * its one method returns the localization package names.
 */
package lorvario.common.gdx;

import com.badlogic.gdx.graphics.Pixmap;

/**
 * Game settings read from info/GameInfo: the layout size, fonts, languages and widget timings.
 */
public class GameInfo {

	public String appId;
	public String appPackage;
	public int width;
	public int height;
	public boolean keepAspectRatio;
	public boolean keepWidth;
	public float maxRatio;
	public boolean fontsLinearFilter;
	public String defaultSkin;
	/**
	 * A boxed Float, so unlike the other numeric fields it can be null.
	 */
	public Float ninePatchScale;
	public String fontCharacters;
	public Pixmap.Format fontsTextureFormat;
	public int fontsTextureWidth;
	public int fontsTextureHeight;
	public String defaultLanguage;
	public String[] supportedLanguages;
	public String atlasParticles;
	public float dialogFadeTime;
	public float labelFitScaleMin;
	public float labelFitScaleStep;
	public float buttonAnimationDelay;
	public float buttonVisualPressedDuration;
	public String[] localizaionPackages;

	public String[] getLocalizaionPackages() {
		return localizaionPackages;
	}
}
