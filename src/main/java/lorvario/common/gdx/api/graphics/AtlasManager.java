/*
 * Builds texture atlas regions on demand from packed tables instead of atlas description files.
 * Each region has a name hash, four bound values and an atlas index in parallel arrays, plus
 * optional split values. The anonymous TextureAtlas resolves a name by its hash, loads that
 * atlas's PNG once per atlas index, creates the region and caches it. The tables must be filled
 * before any lookup. Both HttpProcessor callbacks have empty bodies.
 */
package lorvario.common.gdx.api.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ByteArray;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ShortArray;

import lorvario.context.annotations.Configured;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.LangHelper;
import lorvario.util.net.http.HttpProcessor;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class AtlasManager extends AbstractEntity implements HttpProcessor {

    @Configured
    public transient GraphicsApi graphicsApi;

	/**
	 * Indexed by the values in regionAtlases; each name maps to the texture atlases/<name>.png.
	 */
	public Array<String> atlasNames = LangHelper.array();

    /**
     * Parallel tables: region i has hash regionHashes[i], bounds regionBounds[4i] to [4i+3] and
     * atlas regionAtlases[i].
     */
    public Array<String> regionNames = LangHelper.array();
    public IntArray regionHashes = new IntArray();
    public ShortArray regionBounds = new ShortArray(); // x, y, width, height
    public ByteArray regionAtlases = new ByteArray();

    /**
     * splitIndices lists the region indices that have splits; entry k owns splitValues[4k] to
     * [4k+3].
     */
    public IntArray splitIndices = new IntArray();
    public ShortArray splitValues = new ShortArray(); // left, right, top, bottom
	
    

    /**
     * Caches keyed by name hash and by atlas index, so each region and each texture is created
     * once.
     */
    final transient IntMap<TextureAtlas.AtlasRegion> regions = new IntMap<TextureAtlas.AtlasRegion>();

    final transient IntMap<Texture> textures = new IntMap<Texture>();

    public final transient TextureAtlas atlas = new TextureAtlas() {

        @Override
        public Sprite createSprite(String name) {

            AtlasRegion region = findRegion(name);


            return new Sprite(region);
        }

        @Override
        public AtlasRegion findRegion(String name) {

            // Names are matched only by String.hashCode against regionHashes.
            int key = name.hashCode();

            AtlasRegion region = AtlasManager.this.regions.get(key);

            if (region == null) {

                int regionIndex = regionHashes.indexOf(key);
                assert regionIndex != -1;

                int atlasIndex = regionAtlases.get(regionIndex);


                Texture texture = AtlasManager.this.textures.get(atlasIndex);
                if (texture == null) {

                    String atlasName = atlasNames.get(atlasIndex);

                    out("loading texture:" + atlasName);

                    String texturePath = "atlases/" + atlasName + ".png";
                    FileHandle file = Gdx.files.internal(texturePath);

                    texture = graphicsApi.getTexture(file);

                    AtlasManager.this.textures.put(atlasIndex, texture);
                }

                // Region 3, for example, reads its bounds from entries 12 to 15.
                int regionBoundsIndex = regionIndex * 4;

                int x = regionBounds.get(regionBoundsIndex++);
                int y = regionBounds.get(regionBoundsIndex++);
                int width = regionBounds.get(regionBoundsIndex++);
                int height = regionBounds.get(regionBoundsIndex++);

                region = new AtlasRegion(texture, x, y, width, height);

                // With splitIndices [5, 9], region 9 is at position 1 and reads splitValues 4 to
                // 7.
                int splitIndex = splitIndices.indexOf(regionIndex);
                if (splitIndex != -1) {

                    splitIndex *= 4;

                    int[] split = new int[4];
                    split[0] = splitValues.get(splitIndex++);
                    split[1] = splitValues.get(splitIndex++);
                    split[2] = splitValues.get(splitIndex++);
                    split[3] = splitValues.get(splitIndex++);

                    // libGDX reads the "split" value of an atlas region when building a nine-patch
                    // from it.
                    region.names = new String[] {"split"};
                    region.values = new int[][] {split};

                }

                AtlasManager.this.regions.put(key, region);

            }

            return region;
        }

    };


    @Override
    public void processRequest(HttpRequest request) {
    }


    @Override
    public void processResponse(HttpResponse response, HtmlWriter html) {
    }

}
