/*
 * Gathers the shared libgdx glue for the game: it records which thread is the gdx thread and
 * offers ways to check it, post work to it or run work there and wait. It builds the global batch
 * and shape renderer in init and clears them on application dispose, and counts spine draw and
 * update calls between renderBegin and renderEnd. It also loads textures, atlases and properties
 * through Gdx.files, optionally via a replaceable texture factory, and reads image sizes from file
 * headers. Most state is held in public static fields shared by all callers.
 */
package lorvario.common.gdx.util;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListenerAdapter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.MockBatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import lorvario.common.api.time.model.TimeLog;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.GdxDebugSettings;
import lorvario.common.gdx.util.debug.BatchDump;
import lorvario.common.gdx.util.xpr.GdxEvalAction;
import lorvario.common.gdx.util.xpr.GdxEvalActor;
import lorvario.common.gdx.util.xpr.GdxEvalInterpolation;
import lorvario.util.io.IOHelper;
import lorvario.util.io.StreamFactory;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.FilteredExecutor;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.ValueOrError;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.math.Dir;
import lorvario.util.xpr.Xpr;
import lorvario.util.xpr.XprContext;
import lorvario.util.xpr.XprMathEval;

public class GdxHelper {

	public static Thread gdxThread;
	/**
	 * Transparent black, built from the packed RGBA value 0.
	 */
	public static final Color COLOR_0 = new Color(0);

	/**
	 * An empty drawable used where a widget needs a non-null drawable that paints nothing, as in
	 * createImageFit.
	 */
	public static final BaseDrawable NULL_DRAWABLE = new BaseDrawable();

	public static final Filter<Thread> GDX_THREAD_FILTER = new Filter<Thread>() {

		@Override
		public boolean accept(Thread value) {
			// Compares with gdxThread as it is now, so the filter follows each renderBegin update
			// of that field.
			return value == gdxThread;
		}

		@Override
		public String toString() {
			return "GDX_THREAD_FILTER";
		}
	};

	/**
	 * Executes by posting to the gdx application; accept lets callers run inline when they are
	 * already on that thread.
	 */
	public static final FilteredExecutor GDX_EXECUTOR = new FilteredExecutor() {

		@Override
		public void execute(Runnable runnable) {
			post(runnable);
		}

		@Override
		public boolean accept() {
			return isGdxThread();
		}
	};

	/**
	 * Use it for assets with {@link #getInputStream(String)} in case of missing
	 * files.
	 */
	public static final StreamFactory internalFileStreamFactory = new StreamFactory() {

		@Override
		public InputStream getInputStream(String file) throws IOException {
			// Read failures are turned into exceptions by libgdx, not by the handle lookup, so
			// only the read call is inside the try.
			FileHandle handle = getFiles().internal(file);
			BufferedInputStream is;
			try {
				is = handle.read(4096);
				return is;
			} catch (Exception e) {
				String message = e.getMessage();
				// Only failures whose message starts with one of these prefixes become an
				// IOException; any other failure goes to throwRuntime.
				if (message != null && (message.startsWith("File not found") || message.startsWith("Error reading file:"))) {
					String error = "File not found: " + file;
					throw new IOException(error, e);
				}
				LangHelper.throwRuntime(file, e);
				// Keeps the method compiling, since the compiler can't see whether throwRuntime
				// returns.
				return null;
			}
		}
	};

	public static FileHandle internalFile(String path) {
		return getFiles().internal(path);
	}

	public static FileHandle externalFile(String path) {
		return getFiles().external(path);
	}

	public static Files getFiles() {
		// The field is read once into a local, so a concurrent reset to null can't cause a null
		// call between the check and the run.
		Runnable callback = gdxFilesCallback;
		if (callback != null) {
			callback.run();
		}
		return Gdx.files;
	}

	/**
	 * Optional hook, run before every Gdx.files access made through getFiles, internalFile and
	 * externalFile.
	 */
	public static Runnable gdxFilesCallback;

	public static boolean isGdxThread() {
		// False before init or renderBegin has set gdxThread, on every thread.
		return gdxThread != null && Thread.currentThread() == gdxThread;
	}

	public static final Runnable gdxThreadValidator = new Runnable() {

		@Override
		public void run() {
			validateGdxThread();
		}
	};

	public static void assertGdxThread() {
		if (!isGdxThread()) {
			throw new RuntimeException("Not gdx thread");
		}
	}

	public static boolean dumpBatch;
	public static PolygonSpriteBatch psBatch;
	public static Batch batch;
	public static ShapeRenderer shapeRenderer;

	public static int renderCalls;

	public static int spineDrawCalls;
	public static int spineUpdateCalls;

	public static GdxDebugSettings debugSettings;

	public static boolean isAndroid() {
		return isGdxApp(Application.ApplicationType.Android);
	}

	public static boolean isIOS() {
		return isGdxApp(Application.ApplicationType.iOS);
	}

	public static boolean isDesktop() {
		return isGdxApp(Application.ApplicationType.Desktop);
	}

	public static boolean isHeadlessDesktop() {
		// Also true when no application exists at all, so init picks the mock batch in that case.
		return Gdx.app == null || isGdxApp(Application.ApplicationType.HeadlessDesktop);
	}

	public static boolean isGdxApp(Application.ApplicationType gdx) {
		return Gdx.app != null && Gdx.app.getType() == gdx;
	}

	public static void clearGraphics() {
		clearGraphics(0, 0, 0, 1);
	}

	public static void clearGraphics(Color clear) {
		clearGraphics(clear.r, clear.g, clear.b, clear.a);
	}

	public static void clearGraphics(float r, float g, float b, float a) {
		Gdx.graphics.getGL20();
		GL20 gl = Gdx.gl;
		gl.glClearColor(r, g, b, a);
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
	}

	/**
	 * If not null, shader will be placed on stack.
	 * 
	 */
	static final Array<ShaderProgram> drawStackShaders = new Array<ShaderProgram>(4);

	/**
	 * Must be paired with afterDraw given the same shader, or one just as non-null; a null shader
	 * pushes nothing. Nested calls with shaders A then B leave [default, A] on the stack, and the
	 * two afterDraw calls restore A, then the default.
	 */
	public static void beforeDraw(Batch batch, float parentAlpha, ShaderProgram shader) {
		if (shader != null) {
			ShaderProgram existing = batch.getShader();
			drawStackShaders.add(existing);
			batch.setShader(shader);
		}
	}

	public static void afterDraw(Batch batch, float parentAlpha, ShaderProgram shader) {
		if (shader != null) {
			int index = drawStackShaders.size - 1;
			// Pops the shader saved by the matching beforeDraw, so the calls nest like brackets;
			// an unpaired afterDraw with a shader pops another pair's entry or fails on an empty
			// stack.
			ShaderProgram existing = drawStackShaders.removeIndex(index);
			batch.setShader(existing);
		}
	}

	public static void init() {
		// Whichever thread calls init becomes the gdx thread until renderBegin records another.
		gdxThread = Thread.currentThread();
		if (isHeadlessDesktop()) {
			batch = MockBatch.getInstance();
		} else {
			batch = psBatch = new PolygonSpriteBatch(2500, createDefaultShader()) {
				final int MAX = 12500;

				@Override
				public void draw(Texture texture, float[] spriteVertices, int offset, int count) {
					// draw large vertex arrays in chunks of MAX
					while (count > MAX) {
						// For count 30000 the loop passes 12500 and 12500, then the final call
						// passes 5000.
						super.draw(texture, spriteVertices, offset, MAX);
						offset += MAX;
						count -= MAX;
					}
					super.draw(texture, spriteVertices, offset, count);
				}

				@Override
				public void flush() {
					int renders = renderCalls;
					super.flush();
					// Dumps only when the counter changed during super.flush, so flushes that
					// leave renderCalls as it was leave no entry.
					if (renders != renderCalls) {
						batchDump.onFlush(renderCalls);
					}
				}

			};
			shapeRenderer = new ShapeRenderer();
			// The batch and the shape renderer are disposed with the application and their
			// references are cleared. Code that runs after dispose sees null.
			Gdx.app.addLifecycleListener(new LifecycleListenerAdapter() {
				@Override
				public void dispose() {
					try {
						// Both disposals sit in one try, so a failure in the batch skips the shape
						// renderer, but the fields below are still cleared.
						batch.dispose();
						shapeRenderer.dispose();
					} catch (Exception e) {
					}
					psBatch = null;
					batch = null;
					shapeRenderer = null;
				}
			});
		}

	}

	public static final BatchDump batchDump = new BatchDump();

	public static ShaderProgram createDefaultShader() {
		ShaderProgramEx shader = new ShaderProgramEx("attribute vec4 a_position;\nattribute vec4 a_color;\nattribute vec2 a_texCoord0;\nuniform mat4 u_projTrans;\nvarying vec4 v_color;\nvarying vec2 v_texCoords;\n\nvoid main()\n{\n   v_color = a_color;\n   v_color.a = v_color.a * (255.0/254.0);\n   v_texCoords = a_texCoord0;\n   gl_Position =  u_projTrans * a_position;\n}\n",
				"varying vec4 v_color;\nvarying vec2 v_texCoords;\nuniform sampler2D u_texture;\nvoid main()\n{\n  gl_FragColor = v_color * texture2D(u_texture, v_texCoords);\n}");
		shader.setName("GdxHelper.defaultShader");
		// Named so the shader can be told apart from others, and validated right away so a shader
		// fault shows up when it is created, not at first draw.
		shader.validate(true);
		return shader;
	}

	public static Properties loadProperties(String file) {
		FileHandle handle = GdxHelper.internalFile(file);
		// A missing file gives null, not an exception.
		if (handle.exists()) {
			String text = handle.readString();
			return IOHelper.loadProperties(text);
		}
		return null;
	}

	public static TextureAtlasEx loadTextureAtlas(String path) {
		TimeLog.Event event = TimeLog.begin("loadTextureAtlas", path);
		long time = System.nanoTime();
		try {
			// A path "ui/main" resolves to atlases/ui/main.atlas, and page images are looked up in
			// the atlas file's directory.
			String atlasPath = "atlases/" + path + ".atlas";
			FileHandle atlasHandle = GdxHelper.internalFile(atlasPath);
			FileHandle imagesDir = atlasHandle.parent();
			boolean flip = false;
			TextureAtlas.TextureAtlasData data = new TextureAtlas.TextureAtlasData(atlasHandle, imagesDir, flip);
			Array<TextureAtlas.TextureAtlasData.Page> pages = data.getPages();
			for (int i = 0; i < pages.size; i++) {
				TextureAtlas.TextureAtlasData.Page page = pages.get(i);
				// Page textures are loaded here through textureFactory before the atlas is built,
				// so a replaced factory decides how every page texture is made.
				page.texture = loadTexture(page.textureFile);
			}
			TextureAtlasEx ex = new TextureAtlasEx(data);
			ex.name = path;
			// Nanoseconds divided by 1000000 give whole milliseconds; 2500000 ns becomes 2.
			ex.loadDuration = (System.nanoTime() - time) / 1000000;
			ex.loadTime = System.currentTimeMillis();
			return ex;
		} finally {
			// Runs on failure too, so each begun time event is ended.
			TimeLog.end(event);
		}
	}

	public static Texture loadTexture(FileHandle textureFile) {
		return textureFactory.call(textureFile);
	}

	public static final Callable.CRP<Texture, FileHandle> DEFAULT_TEXTURE_FACTORY = new Callable.CRP<Texture, FileHandle>() {

		@Override
		public Texture call(FileHandle file) {
			return new Texture(file);
		}
	};

	/**
	 * Replaceable at runtime; loadTexture, getTextureRegion and loadTextureAtlas all create
	 * textures through whatever it holds when they run.
	 */
	public static Callable.CRP<Texture, FileHandle> textureFactory = DEFAULT_TEXTURE_FACTORY;

	public static TextureRegion getTextureRegion(FileHandle handle) {
		Texture texture = GdxHelper.loadTexture(handle);
		return new TextureRegion(texture);
	}

	/**
	 * Sentinel that marks a result slot as not yet filled, kept apart from a null that a callback
	 * may return.
	 */
	static final Object NOTHING = new Object();

	private static XprContext xprContext;

	public static XprContext getXprContext() {
		// Built lazily on first use and then reused; the check is not synchronized, so the first
		// call should come from one thread.
		if (xprContext == null) {
			xprContext = new XprContext();
			xprContext.register(XprMathEval.class);
			xprContext.register(GdxEvalActor.class);
			xprContext.register(GdxEvalAction.class);
			xprContext.register(GdxEvalInterpolation.class);
		}
		return xprContext;
	}

	@SuppressWarnings("unchecked")
	public static <T> T eval(Xpr expression) {
		// The cast is unchecked; a wrong T fails only where the caller uses the result.
		return (T) expression.eval(getXprContext()).getObject();
	}

	/**
	 * 
	 * @param callback
	 *            the callback to execute.
	 * @param timeout
	 *            wait timeout in millis. 0 waits until the callback is done.
	 * @return result of callback call or an exception catched during callback
	 *         execution.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T runInUIAndWait(final Callable.CR<T> callback, long timeout) {
		// On the gdx thread the callback runs directly: posting and waiting would block the thread
		// that runs posted work.
		if (isGdxThread()) {
			return callback.call();
		}
		// The one-element array is both the lock and the result slot shared with the posted
		// runnable.
		final Object[] result = new Object[] { NOTHING, };
		Object r;
		synchronized (result) {
			Gdx.app.postRunnable(new Runnable() {

				@Override
				public void run() {
					synchronized (result) {
						// The posted runnable runs the callback only while the slot still holds
						// NOTHING, so after the caller gives up it does nothing.
						if (result[0] == NOTHING) {
							Object value;
							try {
								value = callback.call();
							} catch (Throwable e) {
								// Throwables are stored as the result and handled once back on the
								// calling thread.
								value = e;
							}
							result[0] = value;
							result.notify();
						}
					}
				}
			});
			try {
				// A timeout of 0 waits until notify; 500 gives up after about half a second, and
				// an interrupt also ends the wait early.
				result.wait(timeout);
			} catch (InterruptedException e) {
				// ok, no reaction
			}
			r = result[0];
			// Anything but NOTHING stops the posted runnable from running it a second time.
			result[0] = null;
		}
		if (r == NOTHING) {
			// The callback ran neither in time nor at all, so it runs here on the calling thread,
			// with the lock released: the UI thread's posted runnable waits for that lock, and a
			// callback that waits for the UI thread in turn would never end.
			try {
				r = callback.call();
			} catch (Throwable e) {
				r = e;
			}
		}
		// Any Throwable result goes to LangHelper.handleRuntime, whether it was thrown or returned
		// by the callback.
		if (r instanceof Throwable) {
			LangHelper.handleRuntime((Throwable) r);
		}
		return (T) r;

	}

	public static <T> T runInUIAndWait(Callable.CR<T> cr) {
		return runInUIAndWait(cr, 0);
	}

	public static void post(Runnable logic) {
		Gdx.app.postRunnable(logic);
	}

	/**
	 * Returns true only on the gdx thread, where nothing is posted and the caller has to run the
	 * runnable itself.
	 */
	public static boolean postIf(Runnable runnable) {
		if (!isGdxThread()) {
			post(runnable);
			return false;
		} else {
			return true;
		}
	}

	public static void postOrRun(Runnable runnable) {
		if (postIf(runnable)) {
			runnable.run();
		}
	}

	/**
	 * Queue filled by postInternal and drained by runnablesRun, always under its own lock.
	 */
	private static final Array<Runnable> runnables = LangHelper.array();

	private static final Runnable runnablesRun = new Runnable() {

		// Reused on every drain, so the drain must not run on two threads at once.
		final Array<Runnable> tmp = LangHelper.array();

		@Override
		public void run() {
			synchronized (runnables) {
				// Copied and cleared under the lock, then run outside it, so runnables may call
				// postInternal without blocking; those land in the next batch.
				tmp.addAll(runnables);
				runnables.clear();
			}
			try {
				for (Runnable runnable : tmp) {
					runnable.run();
				}
			} catch (Throwable e) {
				try {
					// The first throw ends the batch: later runnables in tmp are dropped and the
					// error goes to the game instance.
					GdxContextGame.instance.handle(e);
				} finally {
					tmp.clear();
				}
			}
			tmp.clear();
		}
	};

	/**
	 * 
	 * @return the runnable that runs the queue if the queue was empty, else null.
	 */
	public static Runnable postInternal(Runnable r) {
		Runnable result;
		synchronized (runnables) {
			result = null;
			// Only the add that finds the queue empty gets the drain runnable, so the caller posts
			// one drain for each batch, not one per runnable.
			if (runnables.size == 0) {
				result = runnablesRun;
			}
			runnables.add(r);
		}
		return result;
	}

	public static void renderBegin() {
		// Updated each frame, so the gdx thread is whichever thread renders; the counters start
		// again at zero each frame.
		gdxThread = Thread.currentThread();
		spineDrawCalls = 0;
		spineUpdateCalls = 0;
	}

	public static void renderEnd() {
		// A batch dump request lasts for at most one frame.
		dumpBatch = false;
	}

	public static void spineDraw(SkeletonRenderer r, Batch batch, Skeleton skeleton) {
		r.draw(batch, skeleton);
		spineDrawCalls++;
	}

	/**
	 * Game time per animation state that has not been applied yet because updates were skipped.
	 */
	static final ObjectFloatMap<AnimationState> spineUpdateTimeBuffers = new ObjectFloatMap<AnimationState>();

	public static void spineUpdate(AnimationState animation, float delta, Skeleton skeleton) {
		// getAndIncrement returns the old buffered time and stores old plus delta, so adding delta
		// again gives the new total.
		float updateTimeBuffer = spineUpdateTimeBuffers.getAndIncrement(animation, 0, delta) + delta;
		// Updates when the buffered time exceeds its limit, when the per-frame call cap is 0 (no
		// cap), or while this frame is under the cap. With cap 10, the eleventh call with delta
		// 0.016 is skipped unless 0.016 exceeds the limit; next frame it updates with 0.032 and
		// resets to 0. Needs debugSettings set.
		if (updateTimeBuffer > debugSettings.spineUpdateTimeBufferMax || debugSettings.spineUpdateCallsMax == 0
				|| spineUpdateCalls < debugSettings.spineUpdateCallsMax) {
			animation.update(updateTimeBuffer);
			spineUpdateTimeBuffers.put(animation, 0);
			animation.apply(skeleton);
			skeleton.updateWorldTransform();
			spineUpdateCalls++;
		}
	}

	public static int getAlign(Dir dir) {
		switch (dir) {
		case C:
			return Align.center;
		case E:
			return Align.right;
		case N:
			return Align.top;
		case NE:
			return Align.topRight;
		case NW:
			return Align.topLeft;
		case S:
			return Align.bottom;
		case SE:
			return Align.bottomRight;
		case SW:
			return Align.bottomLeft;
		case W:
			return Align.left;
		}
		// Reached only for a value with no case above.
		return -1;
	}

	public static Dir getDir(int alignValue) {
		switch (alignValue) {
		case Align.center:
			return Dir.C;
		case Align.right:
			return Dir.E;
		case Align.top:
			return Dir.N;
		case Align.topRight:
			return Dir.NE;
		case Align.topLeft:
			return Dir.NW;
		case Align.bottom:
			return Dir.S;
		case Align.bottomRight:
			return Dir.SE;
		case Align.bottomLeft:
			return Dir.SW;
		case Align.left:
			return Dir.W;
		}
		// Alignment values not listed, such as combined flags other than the four corners, give
		// null.
		return null;
	}

	public static Color applyColor(Color color, Color size) {
		if (color == null) {
			return null;
		}
		if (size == null) {
			return color.cpy();
		} else {
			// Fills and returns the given target; with no target a new copy is returned, and a
			// null source gives null.
			return size.set(color);
		}
	}

	public static boolean isDebug() {
		return GdxContextGame.instance != null && GdxContextGame.instance.isDebug();
	}

	public static void validateGdxThread() {
		LangHelper.validate(isGdxThread());
	}

	public static void validateNotGdxThread() {
		LangHelper.validate(!isGdxThread());
	}

	public static <T> void setInGdxThread(final Holder<T> holder, final T value) {
		if (isGdxThread()) {
			// On the gdx thread the value is set now; from another thread it is set later, so a
			// read right after this call may still see the old value.
			holder.setValue(value);
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					holder.setValue(value);
				}
			});
		}
	}

	public static void setInGdxThread(final MBooleanHolder holder, final boolean value) {
		if (isGdxThread()) {
			holder.setBoolean(value);
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					holder.setBoolean(value);
				}
			});
		}
	}

	public static Drawable cloneDrawable(Drawable in) {
		Drawable out;
		// TiledDrawable is tested before TextureRegionDrawable because in libgdx it extends that
		// class and would otherwise be copied as the wrong type.
		if (in instanceof TiledDrawable) {
			out = new TiledDrawable((TiledDrawable) in);
		} else if (in instanceof TextureRegionDrawable) {
			out = new TextureRegionDrawable((TextureRegionDrawable) in);
		} else if (in instanceof NinePatchDrawable) {
			out = new NinePatchDrawable((NinePatchDrawable) in);
		} else if (in instanceof SpriteDrawable) {
			out = new SpriteDrawable((SpriteDrawable) in);
		} else {
			LangHelper.throwNotImplemented();
			// Reached only if throwNotImplemented returns, and then the input itself is returned,
			// not a copy.
			out = in;
		}
		return out;
	}

	public static Image createImageFit() {
		return new Image(NULL_DRAWABLE, Scaling.fit);
	}

	public static <T> T runInUiThread(final Callable.CR<T> callback) {
		final ValueOrError result = ValueOrError.create();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Object value = callback.call();
					result.setValue(value);
				} catch (Exception e) {
					result.setError(e);
				}
			}
		};
		Gdx.app.postRunnable(runnable);
		return (T) result.getResult();
	}

	public static void runInUiThread(final Runnable r) {
		Runnable run = new Runnable() {

			@Override
			public void run() {
				try {
					LangHelper.safeRun(r);
				} finally {
					// Locks the runnable itself, the object the caller waits on.
					synchronized (this) {
						notifyAll();
					}
				}
			}
		};
		// The lock is held from before the post until wait releases it, so notifyAll can't come
		// before the wait begins. Must not be called on the gdx thread, which would wait for a
		// runnable that only it can run.
		synchronized (run) {
			Gdx.app.postRunnable(run);
			LangHelper.wait(run);
		}
	}

	public static ImageInfo readImageInfo(FileHandle handle) {
		// 24 is the read buffer size in bytes, which covers the header bytes that readImageInfo
		// reads.
		InputStream is = handle.read(24);
		return readImageInfo(is);
	}

	public static ImageInfo readImageInfo(InputStream is) {
		ImageInfo result = new ImageInfo();
		try {
			int c1 = is.read();
			int c2 = is.read();
			if (c1 == 0xFF && c2 == 0xD8) {
				result.type = ImageType.jpeg;
				long len;
				int type;
				// Walks the marker segments: each starts with 0xFF, a type byte and a two-byte
				// big-endian length; a stream that breaks this pattern gives null.
				while (is.read() == 0xFF) {
					type = is.read();

					len = is.read() << 8 | is.read();

					if (type == 0xC0) {
						// Skips one byte after the length, then reads height before width, each as
						// two big-endian bytes.
						is.skip(1);

						result.height = is.read() << 8 | is.read();
						result.width = is.read() << 8 | is.read();
						return result;
					} else {
						// The length counts its own two bytes, which were already read; a length
						// of 16 leaves 14 bytes to skip.
						len -= 2;
						// skip may stop at the end of the stream's buffer, so it is repeated.
						long n;
						while (len > 0 && (n = is.skip(len)) > 0) {
							len -= n;
						}
					}
				}
				return null;
			} else if (c1 == 0x89 && c2 == 0x50) {
				// After the two signature bytes, 14 more are skipped, so width and height are read
				// as big-endian 32-bit values from byte offsets 16 and 20.
				is.skip(14);
				result.width = getInt((byte) is.read(), (byte) is.read(), (byte) is.read(), (byte) is.read());
				result.height = getInt((byte) is.read(), (byte) is.read(), (byte) is.read(), (byte) is.read());
				return result;
			} else {
				return null;
			}
		} catch (IOException e) {
			// Any read failure gives null, like an unknown format; the stream is closed in every
			// case.
			return null;
		} finally {
			IOHelper.safeClose(is);
		}
	}

	static int getInt(final byte b0, final byte b1, final byte b2, final byte b3) {
		// Combines four bytes big-endian, the first being most significant: 0, 0, 1, 0 gives 256.
		return (b0 << 24) | (b1 << 16) | (b2 << 8) | (b3 & 0xFF);
	}
}
