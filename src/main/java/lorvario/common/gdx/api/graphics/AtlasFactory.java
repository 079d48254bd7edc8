/*
 * Contract for returning a texture atlas by name.
 */
package lorvario.common.gdx.api.graphics;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public interface AtlasFactory {
	
	public TextureAtlas getTextureAtlas(String name);

}
