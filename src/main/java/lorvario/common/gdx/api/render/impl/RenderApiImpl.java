/*
 * Builds renderer objects from renderer info descriptions, which can be loaded by id from info
 * resources. createRenderer picks a branch by the info's subtype and takes a renderer from one of
 * four pools or from the particle API. It fills in the type-specific data, then applies the shared
 * id, color and transform through initRenderer. init() must run before any get or create call,
 * because the pools stay null until it runs. Each pool factory stores that pool's field in the
 * renderers it makes.
 */
package lorvario.common.gdx.api.render.impl;

import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.gdx.api.AbstractGdxApi;
import lorvario.common.gdx.api.gdxlayout.GdxLayoutApi;
import lorvario.common.gdx.api.gdxlayout.model.LabelDef;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.particle.ParticleApi;
import lorvario.common.gdx.api.particle.model.ParticleEffectRenderer;
import lorvario.common.gdx.api.particle.model.ParticleEffectRendererInfo;
import lorvario.common.gdx.api.render.RenderApi;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.render.model.TextRenderer;
import lorvario.common.gdx.api.render.model.TextureRenderer;
import lorvario.common.gdx.api.render.model.clip.transform.TransformClipRenderer;
import lorvario.common.gdx.api.render.model.info.AbstractRendererInfo;
import lorvario.common.gdx.api.render.model.info.ClipRendererInfo;
import lorvario.common.gdx.api.render.model.info.CompositeRendererInfo;
import lorvario.common.gdx.api.render.model.info.TextRendererInfo;
import lorvario.common.gdx.api.render.model.info.TextureRendererInfo;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;

public class RenderApiImpl extends AbstractGdxApi implements RenderApi
{
    /**
     * The resource path is the prefix, the id and the suffix, so id "hero" loads
     * "renderers/hero.renderer".
     */
    public static final String RENDERER_PREFIX = "renderers/";

    public static final String RENDERER_SUFFIX = ".renderer";

    /**
     * Like the other pool fields, this stays null until init() assigns it.
     */
    Pool<CompositeRenderer> compositeRendererPool;

    @Autowired
    public GdxLayoutApi gdxLayoutApi;

    @Autowired
    public GraphicsApi graphicsApi;

    @Autowired
    public InfoApi infoApi;

    @Autowired
    public ParticleApi particleApi;

    @Autowired
    public PoolApi poolApi;
    Pool<TextRenderer> textRendererPool;

    Pool<TextureRenderer> textureRendererPool;

    Pool<TransformClipRenderer> transformClipRendererPool;

    @Override
    public RenderableActor createRenderableActor()
    {
        return new RenderableActor();
    }

    /**
     * Returns a fully initialized renderer, and the caller chooses T. The cast is unchecked, so a
     * wrong T fails with ClassCastException where the result is used.
     */
    @Override
    public <T extends AbstractGdxRenderer> T createRenderer(AbstractRendererInfo info)
    {
        assert info != null;
        AbstractGdxRenderer r;
        if (info instanceof CompositeRendererInfo)
        {
            CompositeRendererInfo cri = cast(info);
            CompositeRenderer cr = getCompositeRenderer();
            // Children are built depth first by recursion, so each child, and its own children, is
            // fully initialized before being added. The nesting depth is limited only by the info
            // tree.
            for (AbstractRendererInfo rendererInfo : cri.renderers)
            {
                AbstractGdxRenderer createdRenderer = cast(createRenderer(rendererInfo));
                cr.add(createdRenderer);
            }
            r = cr;
        }
        else if (info instanceof TextureRendererInfo)
        {
            TextureRendererInfo cri = cast(info);
            TextureRenderer cr = getTextureRenderer();
            cr.region = graphicsApi.getAtlasRegion(cri.atlas, cri.region);
            r = cr;
        }
        else if (info instanceof TextRendererInfo)
        {
            // createTextRenderer sets only the label, so the shared fields come from initRenderer
            // below.
            r = createTextRenderer(cast(info));
        }
        else if (info instanceof ClipRendererInfo)
        {
            // Clip info carries nothing extra here, so only the shared fields from initRenderer
            // are applied.
            r = getTransformClipRenderer();
        }
        else if (info instanceof ParticleEffectRendererInfo)
        {
            ParticleEffectRendererInfo per = cast(info);
            ParticleEffectRenderer cr = particleApi.getParticleEffectRenderer();
            // The effect pool is chosen by effect and atlas, and one effect instance is then taken
            // from it for this renderer.
            cr.effectPool = particleApi.obtainEffectPool(per.effect, per.atlas);
            cr.effect = cr.effectPool.get();
            r = cr;
        }
        else
        {
            // Any info subtype not matched above, including a bare AbstractRendererInfo, is
            // rejected here.
            throw new RuntimeException("Unexpected renderer info: " + info);
        }
        initRenderer(r, info);
        return cast(r);
    }

    @Override
    public <T extends AbstractRendererInfo> T getRendererInfo(String id)
    {
        // Always loads as AbstractRendererInfo, and the caller's T decides the unchecked cast.
        return cast(infoApi.loadInfo(AbstractRendererInfo.class, RENDERER_PREFIX + id + RENDERER_SUFFIX));
    }

    /**
     * Reuses the pooled renderer's existing label and resets its bounds, style and alignment from
     * the LabelDef. Called directly, it leaves id, color and transform untouched.
     */
    @Override
    public TextRenderer createTextRenderer(TextRendererInfo info)
    {
        TextRenderer textRenderer = getTextRenderer();
        LabelEx labelEx = textRenderer.label;
        LabelDef des = info.label;
        labelEx.setBounds(des.x, des.y, des.width, des.height);
        labelEx.setStyle(gdxLayoutApi.getLabelStyle(des));
        labelEx.setAlignment(des.labelAlign, des.lineAlign);
        return textRenderer;
    }

    /**
     * Unlike createTextRenderer, this also applies id, color and transform.
     */
    @Override
    public TextureRenderer createTextureRenderer(TextureRendererInfo textureRendererInfo)
    {
        TextureRenderer textureRenderer = getTextureRenderer();
        textureRenderer.region = graphicsApi.getAtlasRegion(textureRendererInfo.atlas, textureRendererInfo.region);
        initRenderer(textureRenderer, textureRendererInfo);
        return textureRenderer;
    }

    @Override
    public CompositeRenderer getCompositeRenderer()
    {
        return compositeRendererPool.get();
    }

    @Override
    public TextRenderer getTextRenderer()
    {
        return textRendererPool.get();
    }

    @Override
    public TextureRenderer getTextureRenderer()
    {
        return textureRendererPool.get();
    }

    @Override
    public TransformClipRenderer getTransformClipRenderer()
    {
        return transformClipRendererPool.get();
    }

    @Override
    public void init()
    {
        // The parent's init runs first, before the pools are requested.
        super.init();

        // The factory reads compositeRendererPool when it is invoked, not when it is created.
        compositeRendererPool = poolApi.getPool(CompositeRenderer.class, new Callable.CR<CompositeRenderer>()
        {
            @Override
            public CompositeRenderer call()
            {
                CompositeRenderer compositeRenderer = new CompositeRenderer();
                compositeRenderer.pool = cast(compositeRendererPool);
                return compositeRenderer;
            }
        });
        textureRendererPool = poolApi.getPool(TextureRenderer.class, new Callable.CR<TextureRenderer>()
        {
            @Override
            public TextureRenderer call()
            {
                TextureRenderer pooledTextureRenderer = new TextureRenderer();
                pooledTextureRenderer.pool = cast(textureRendererPool);
                return pooledTextureRenderer;
            }
        });
        textRendererPool = poolApi.getPool(TextRenderer.class, new Callable.CR<TextRenderer>()
        {
            @Override
            public TextRenderer call()
            {
                TextRenderer textRenderer = new TextRenderer();
                // Every new label starts with empty text and the default skin; createTextRenderer
                // later replaces its style.
                Skin defaultSkin = graphicsApi.getDefaultSkin();
                textRenderer.label = new LabelEx("", defaultSkin);
                textRenderer.pool = cast(textRendererPool);
                return textRenderer;
            }
        });
        transformClipRendererPool = poolApi.getPool(TransformClipRenderer.class,
                new Callable.CR<TransformClipRenderer>()
                {
                    @Override
                    public TransformClipRenderer call()
                    {
                        // Clip renderers are obtained through getBean rather than new, unlike the
                        // other pooled renderers.
                        TransformClipRenderer bean = getBean(TransformClipRenderer.class);
                        bean.pool = cast(transformClipRendererPool);
                        return bean;
                    }
                });
    }

    /**
     * Copies the shared info fields onto a renderer. Every createRenderer branch ends here, and so
     * does createTextureRenderer.
     */
    void initRenderer(AbstractGdxRenderer r, AbstractRendererInfo info)
    {
        r.id = info.id;
        // With no color in the info, the renderer keeps whatever color it already holds.
        if (info.color != null)
        {
            r.color.set(info.color);
        }
        // The arguments go in the order scaleX, shearY, shearX, scaleY, translateX, translateY.
        r.postTransform.setTransform(info.scaleX, info.shearY, info.shearX, info.scaleY, info.translateX,
                info.translateY);
    }
}
