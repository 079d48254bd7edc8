/*
 * Checks that the Gdx annotation handler fills a @GdxButton ToggleButton field with a ToggleButton
 * whose style is the ToggleButtonStyle named "default" in the default skin. The test creates a
 * context with the annotation manager and GdxReflectionAnnotationHandler as eager beans. It then
 * registers a GraphicsApi holding that skin and requests the Toggles bean, whose field gets filled
 * when it is created.
 */
package lorvario.common.gdx.annotations.programs.field.factory;

import static org.junit.Assert.assertSame;

import java.util.ArrayList;

import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.ToggleButton;

import lorvario.common.gdx.GameInfo;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.programs.GdxReflectionAnnotationHandler;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.context.reflect.ReflectionContext;
import lorvario.context.reflect.annot.ReflectionAnnotationManager;
import lorvario.context.reflect.def.BeanDef;
import lorvario.context.reflect.def.ContextDef;

public class GdxButtonProgramTest {

	public static class Toggles {
		@GdxButton
		public ToggleButton toggle;
	}

	@Test
	public void aToggleButtonFieldGetsAToggleButtonWithTheSkinsToggleStyle() {
		// Gdx.app is static and stays set once a headless app exists, so the app is created only
		// on the first run in the JVM.
		if (Gdx.app == null) {
			new HeadlessApplication(new ApplicationAdapter() {
			});
		}
		ContextDef def = new ContextDef();
		def.beans = new ArrayList<BeanDef>();
		for (Class<?> type : new Class<?>[] { ReflectionAnnotationManager.class, GdxReflectionAnnotationHandler.class }) {
			BeanDef bean = new BeanDef();
			bean.className = type.getName();
			bean.lazy = false;
			def.beans.add(bean);
		}
		ReflectionContext context = new ReflectionContext();
		context.create(def);
		GraphicsApi graphicsApi = new GraphicsApi();
		graphicsApi.info = new GameInfo();
		// The one name "default" serves as the default skin name, the key in the skins map and the
		// style's name in the skin, and the lookup needs all three to agree.
		graphicsApi.info.defaultSkin = "default";
		Skin skin = new Skin();
		ToggleButton.ToggleButtonStyle style = new ToggleButton.ToggleButtonStyle();
		skin.add("default", style);
		graphicsApi.skins.put("default", skin);
		// GraphicsApi is registered before Toggles is first requested, which is when its annotated
		// field gets filled.
		context.registerBean(GraphicsApi.class, graphicsApi);

		// assertSame proves the button uses the registered style object itself, not a copy with
		// equal values.
		assertSame(style, context.getBean(Toggles.class).toggle.getStyle());
	}
}
