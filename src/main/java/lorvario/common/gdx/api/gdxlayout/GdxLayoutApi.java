package lorvario.common.gdx.api.gdxlayout;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.badlogic.gdx.scenes.scene2d.ui.LabelExStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ShearedTextureDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

import java.util.WeakHashMap;

import lorvario.common.api.io.IOApi;
import lorvario.common.api.layout.AbstractLayoutDefFactory;
import lorvario.common.api.layout.AbstractLayoutFactory;
import lorvario.common.api.layout.LayoutApi;
import lorvario.common.api.local.LocalApi;
import lorvario.common.api.view.View;
import lorvario.common.api.view.ViewApi;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.AbstractGdxApi;
import lorvario.common.gdx.api.gdxlayout.GdxLayoutApi;
import lorvario.common.gdx.api.gdxlayout.model.ActorDef;
import lorvario.common.gdx.api.gdxlayout.model.ContainerDef;
import lorvario.common.gdx.api.gdxlayout.model.GroupDef;
import lorvario.common.gdx.api.gdxlayout.model.ImageDef;
import lorvario.common.gdx.api.gdxlayout.model.LabelDef;
import lorvario.common.gdx.api.gdxlayout.model.ProgressBarDef;
import lorvario.common.gdx.api.gdxlayout.model.ScrollDef;
import lorvario.common.gdx.api.gdxlayout.model.SliderDef;
import lorvario.common.gdx.api.gdxlayout.model.StackDef;
import lorvario.common.gdx.api.gdxlayout.model.WidgetGroupDef;
import lorvario.common.gdx.api.gdxlayout.model.table.BoxDef;
import lorvario.common.gdx.api.gdxlayout.model.table.ButtonDef;
import lorvario.common.gdx.api.gdxlayout.model.table.CellDef;
import lorvario.common.gdx.api.gdxlayout.model.table.RowDef;
import lorvario.common.gdx.api.gdxlayout.model.table.TableDef;
import lorvario.common.gdx.api.gdxlayout.model.table.VBoxDef;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.model.transition.ActorState;
import lorvario.common.gdx.api.screen.model.transition.ActorTransition;
import lorvario.common.gdx.api.screen.model.transition.ActorTransitionController;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.LazyProxy;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

/**
 * Builds scene2d actors from ActorDef trees and registers itself ahead of the other layout
 * factories in init().
 */
public class GdxLayoutApi extends AbstractGdxApi {

	public static final String BOTTOM = "bottom";

	public static final String CENTER = "center";

	public static final String LEFT = "left";

	public static final String RIGHT = "right";

	public static final String TOP = "top";

	public static final String X = "x";

	public static final String Y = "y";

	@Autowired
	GdxContextGame game;

	@Autowired
	GraphicsApi graphicsApi;

	@Autowired
	IOApi ioApi;

	@Autowired
	LayoutApi layoutApi;

	@Autowired
	LocalApi localApi;

	@Autowired
	LazyProxy<ActorTransitionController> transitionController;

	@Autowired
	ViewApi viewApi;

	/**
	 * Weak keys let a view's slide states go away once the view is unreachable. Keyed by the same
	 * bean passed to processActor.
	 */
	final WeakHashMap<Object, Array<ActorState>> actorStateMap = new WeakHashMap<Object, Array<ActorState>>();

	final AbstractLayoutDefFactory<ActorDef> layoutDefFactory = new AbstractLayoutDefFactory<ActorDef>(

	) {
		@Override
		public ActorDef getLayout(String resource) {
			ActorDef layout = ioApi.readBean(ActorDef.class, resource);
			return layout;
		}
	};

	/**
	 * Scratch buffer reused by every getLabelStyle call for the style key.
	 */
	final StringBuilder sb = new StringBuilder();

	public AbstractLayoutFactory<Actor, ActorDef> layoutFactory = new AbstractLayoutFactory<Actor, ActorDef>(

	) {
		@Override
		public Class<Actor> getComponentType() {
			return Actor.class;
		}

		@Override
		public <T extends Actor> T getComponentByRef(Object bean, String ref) {
			T result = super.getComponentByRef(bean, ref);
			// A name already set on the referenced actor is kept. The ref only names actors that
			// have none.
			if (result.getName() == null) {
				result.setName(ref);
			}
			return result;
		}

		@Override
		public Actor createComponent(ActorDef def, Object bean, Actor actor) {
			assert bean instanceof ModelAwareGdxView;
			assert GdxHelper.isGdxThread();
			// Subtypes must be tested before their supertypes: BoxDef, ButtonDef and TableDef are
			// TableDefs, TableDef and StackDef are WidgetGroupDefs, and every def is an ActorDef.
			// Moving a broader check up would send subtypes to the wrong builder.
			if (def instanceof ProgressBarDef) {
				actor = createProgressBar((ProgressBarDef) def, bean, (ProgressBar) actor);
			} else

			if (def instanceof ScrollDef) {
				actor = createScrollPane((ScrollDef) def, bean, (ScrollPane) actor);
			} else

			if (def instanceof SliderDef) {
				actor = createSlider((SliderDef) def, bean, (Slider) actor);
			} else

			if (def instanceof StackDef) {
				actor = createStack((StackDef) def, bean, (Stack) actor);
			} else

			if (def instanceof ButtonDef) {
				actor = createButton((ButtonDef) def, bean, (Button) actor);
			} else

			if (def instanceof BoxDef) {
				actor = createBox((BoxDef) def, bean, (Table) actor, def instanceof VBoxDef);
			} else

			if (def instanceof TableDef) {
				actor = createTable((TableDef) def, bean, (Table) actor);
			} else

			if (def instanceof ImageDef) {
				actor = createImage((ImageDef) def, bean, (Image) actor);
			} else

			if (def instanceof LabelDef) {
				actor = createLabel((LabelDef) def, bean, (Label) actor);
			} else

			if (def instanceof ContainerDef) {
				actor = createContainer((ContainerDef) def, bean, (Container<Actor>) actor);
			} else

			if (def instanceof WidgetGroupDef) {
				actor = createWidgetGroup((WidgetGroupDef) def, bean, (WidgetGroup) actor);
			} else

			if (def instanceof GroupDef) {
				// If an existing actor is not a Group, it is kept as is and only processActor runs
				// on it.
				if (actor == null || actor instanceof Group) {
					actor = createGroup((GroupDef) def, bean, (Group) actor);
				}
			} else

			if (def instanceof ActorDef) {
				actor = createActor(def, bean, (Actor) actor);
			} else {
				LangHelper.throwRuntime("Unexpected layout: " + def);
			}
			// Runs after the type builder. The def's width and height therefore overwrite any size
			// the builder set, including a pack() result.
			processActor(actor, def, bean);
			return actor;
		};

		@Override
		public boolean assignComponent(Actor actor, Object bean) {
			boolean result = false;
			if (bean instanceof Screen) {
				Screen screen = (Screen) bean;
				Stage stage = screen.getStage();
				// Only Screen beans are handled. The actor fills the stage and gets one layout
				// pass. Any other bean returns false.
				actor.setSize(stage.getWidth(), stage.getHeight());
				stage.addActor(actor);

				if (actor instanceof Layout) {
					Layout gdxLayout = (Layout) actor;
					gdxLayout.layout();
				}
				result = true;
			}
			return result;
		}

	};

	final Callable.CP2<View<?>, Boolean> viewShowListener = new Callable.CP2<View<?>, Boolean>() {

		@Override
		public void call(View<?> view, Boolean show) {
			// Every actor declared with a slide for this view slides in on show and out on hide.
			Array<ActorState> states = actorStateMap.get(view);
			if (states != null) {
				ActorTransitionController tc = transitionController.get();
				for (ActorState state : states) {
					tc.showActor(state, show, ActorTransition.SLIDE);
				}
			}
		}
	};

	final IntMap<LabelExStyle> labelStyles = new IntMap<LabelExStyle>();

	@Override
	public void init() {
		super.init();
		// Inserting at index 0 makes these factories take precedence over any registered before.
		layoutApi.layoutDefFactories.insert(0, layoutDefFactory);
		layoutApi.layoutFactories.insert(0, layoutFactory);

		viewApi.getViewShowListeners().add(viewShowListener);
	}

	Actor createComponent(ActorDef def, Object bean) {
		return layoutFactory.createComponent(def, bean);
	}

	Actor getComponentByRef(Object bean, String ref) {
		return layoutFactory.getComponentByRef(bean, ref);
	}

	private void processActor(Actor actor, ActorDef def, Object bean) {
		if (StringHelper.isEmpty(actor.getName())) {
			actor.setName(def.id);
		}
		actor.setWidth(def.width);
		actor.setHeight(def.height);

		// Position is an offset added to the current x/y, so processing an existing actor again
		// moves it again. Size, scale and rotation are absolute.
		actor.setX(actor.getX() + def.x);
		actor.setY(actor.getY() + def.y);
		actor.setScaleX(def.scaleX);
		actor.setScaleY(def.scaleY);
		actor.setRotation(def.rotation);

		// Anchors are fractions of the size set above, e.g. 0.5 on width 200 gives origin 100.
		// Explicit originX/originY below are applied later and win.
		if (def.originAnchorX != null) {
			float originX = def.originAnchorX * actor.getWidth();
			actor.setOriginX(originX);
		}

		if (def.originAnchorY != null) {
			float originY = def.originAnchorY * actor.getHeight();
			actor.setOriginY(originY);
		}

		if (def.originX != null) {
			actor.setOriginX(def.originX);
		}

		if (def.originY != null) {
			actor.setOriginY(def.originY);
		}

		if (def.visible != null) {
			actor.setVisible(def.visible);
		}

		// Any non-null id replaces the name, including one set from a ref.
		if (def.id != null) {
			actor.setName(def.id);
		}

		if (def.touchable != null) {
			actor.setTouchable(def.touchable);
		}

		// Alpha is applied first. A color then sets all four channels from the packed int, so when
		// both are given the color's alpha wins.
		if (def.alpha != null) {
			actor.getColor().a = def.alpha;
		}
		if (def.color != null) {
			actor.getColor().set(def.color.intValue());
		}

		// One state is added per processed actor, so processing the same def twice registers two
		// states for the bean.
		if (def.slide != null) {
			ActorTransitionController tc = transitionController.get();
			Array<ActorState> states = actorStateMap.get(bean);
			if (states == null) {
				states = new Array<ActorState>(8);
				actorStateMap.put(bean, states);
			}

			ActorState state = tc.createActorState(actor, def.slide);
			states.add(state);
		}
	}

	ProgressBar createProgressBar(ProgressBarDef def, Object bean, ProgressBar actor) {
		// A fresh style is built on every call. A missing background falls back to an empty
		// BaseDrawable, while the other parts may stay null.
		ProgressBarEx.ProgressBarExStyle style = new ProgressBarEx.ProgressBarExStyle();
		style.background = getDrawableSafe(def.background);
		if (style.background == null) {
			style.background = new BaseDrawable();
		}
		style.disabledBackground = getDrawableSafe(def.disabledBackground);
		style.fill = getDrawableSafe(def.fill);
		style.disabledFill = getDrawableSafe(def.disabledFill);
		style.foreground = getDrawableSafe(def.foreground);
		style.disabledForeground = getDrawableSafe(def.disabledForeground);

		if (actor == null) {
			boolean vertical = def.vertical;
			// New bars get range 0..1 with step 0.01. An existing bar only gets the new style and
			// keeps its range.
			actor = new ProgressBarEx(0, 1, 0.01f, vertical, style);
		} else {
			actor.setStyle(style);
		}
		return actor;
	}

	Drawable getDrawableSafe(String regionRef) {
		// A null or empty ref yields null without a lookup.
		return StringHelper.isEmpty(regionRef) ? null : graphicsApi.getDrawable(regionRef);
	}

	private Label createLabel(LabelDef def, Object bean, Label label) {
		String text = def.text;
		// The localized message replaces def.text only when the def has an id, the label has no
		// text yet and a message exists.
		if (def.id != null) {
			if (label == null || StringHelper.isEmpty(label.getText())) {
				String message = localApi.getMessage(ModelAwareGdxView.getComponentKey(bean, game), def.id);
				if (message != null) {
					text = message;
				}
			}
		}

		Label.LabelStyle style = getLabelStyle(def);

		if (label == null) {
			label = new LabelEx(text, style);
		} else {
			label.setStyle(style);
		}

		// Text already on a reused label is kept.
		if (label.getText().length == 0) {
			label.setText(text);
		}
		label.setTouchable(Touchable.disabled);

		label.setAlignment(def.labelAlign, def.lineAlign);
		label.setWrap(true);

		return label;
	}

	@Override
	public Label.LabelStyle getLabelStyle(LabelDef def) {
		Label.LabelStyle result;
		// A generated style is only used when neither skin nor style is given and fontFace is set.
		// It is cached by the hash of the style key, and every label with that key shares one
		// instance.
		if (def.skin == null && def.style == null) {
			if (def.fontFace != null) {
				def.computeStyleKey(sb);
				int hash = StringHelper.hash(sb);
				result = labelStyles.get(hash);
				if (result == null) {
					LabelExStyle style = new LabelExStyle();
					if (def.fontColor != null) {
						style.fontColor = new Color(def.fontColor.intValue());
					}
					if (def.shadowColor != null) {
						style.shadowColor = new Color(def.shadowColor.intValue());
						// An unset shadow offset means 0.
						style.shadowX = def.shadowX == null ? 0 : def.shadowX;
						style.shadowY = def.shadowY == null ? 0 : def.shadowY;
					}
					style.font = graphicsApi.getFont(def.fontFace, def.fontSize, def.lineSpacing);
					labelStyles.put(hash, style);
					result = style;
				}
			} else {
				// Without a font face, the default skin's unnamed LabelStyle is used.
				result = getStyle(Label.LabelStyle.class, null, (String) null);
			}
		} else {
			result = getStyle(Label.LabelStyle.class, def.style, getSkin(def.skin));
		}
		return result;
	}

	private Image createImage(ImageDef def, Object bean, Image image) {
		if (image == null) {
			image = new Image();
		}
		Drawable drawable = null;
		// Region takes precedence over tile. If neither is set, a reused image keeps its drawable.
		if (def.region != null) {
			drawable = graphicsApi.getDrawable(def.region);
			// Shear is only applied to unrotated texture-region drawables; other drawables are
			// used unsheared.
			if (def.rotation == 0 && (def.shearX != null || def.shearY != null)) {
				if (drawable instanceof TextureRegionDrawable) {
					TextureRegionDrawable trd = (TextureRegionDrawable) drawable;
					// an unset shear axis means no shear on that axis
					float shearX = def.shearX == null ? 0 : def.shearX;
					float shearY = def.shearY == null ? 0 : def.shearY;
					drawable = new ShearedTextureDrawable(trd, shearX, shearY);
				}
			}
		} else if (def.tile != null) {
			TextureRegion region = graphicsApi.getAtlasRegion(def.tile);
			drawable = new TiledDrawable(region);
		}

		if (drawable != null) {
			image.setDrawable(drawable);
		}
		return image;
	}

	private WidgetGroup createWidgetGroup(WidgetGroupDef def, Object bean, WidgetGroup group) {
		if (group == null) {
			group = new WidgetGroup();
		}

		// Children are added before sizing so that pack() below measures them.
		createGroup(def, bean, group);

		if (def.prefWidth != null) {
			group.setWidth(def.prefWidth);
		}
		if (def.prefHeight != null) {
			group.setHeight(def.prefHeight);
		}
		if (def.pack) {
			group.pack();
		}
		return group;
	}

	private Group createGroup(GroupDef def, Object bean, Group group) {
		if (group == null) {
			group = new Group();
		}

		if (!LangHelper.isEmpty(def.children)) {
			for (ActorDef cdef : def.children) {
				Actor actor = createComponent(cdef, bean);
				group.addActor(actor);
			}
		}
		return group;
	}

	private Container<Actor> createContainer(ContainerDef def, Object bean, Container<Actor> container) {
		if (container == null) {
			container = new Container<Actor>();
		}
		// Both the cell size, via width()/height(), and the container's own size are set.
		container.width(def.width);
		container.setWidth(def.width);
		container.height(def.height);
		container.setHeight(def.height);

		if (def.clip != null) {
			container.setClip(def.clip);
		}

		if (!LangHelper.isEmpty(def.children)) {
			// A container takes exactly one child; more fails validation.
			validate(def.children.size() == 1, "Single actor expected for container %s", def);
			ActorDef childDef = def.children.get(0);
			Actor child = createComponent(childDef, bean);
			container.setActor(child);
		}
		return container;
	}

	private Actor createActor(ActorDef def, Object bean, Actor actor) {
		return actor == null ? new Actor() : actor;
	}

	private Slider createSlider(SliderDef def, Object bean, Slider actor) {
		if (actor == null) {
			Slider.SliderStyle style = getStyle(Slider.SliderStyle.class, def.skin, def.style);
			// New sliders are horizontal with range 0..100 and step 1. An existing slider is
			// returned unchanged.
			actor = new Slider(0, 100, 1, false, style);
		}
		return actor;
	}

	private Stack createStack(StackDef def, Object bean, Stack stack) {
		if (stack == null) {
			stack = new Stack();
		}

		createWidgetGroup(def, bean, stack);

		return stack;
	}

	private ScrollPane createScrollPane(ScrollDef def, Object bean, ScrollPane scrollPane) {

		if (scrollPane == null) {
			scrollPane = new ScrollPane(null);
		}

		// A reused pane keeps its style unless a skin or style is given.
		if (def.skin != null || def.style != null) {
			ScrollPane.ScrollPaneStyle style = getStyle(ScrollPane.ScrollPaneStyle.class, def.style, getSkin(def.skin));
			scrollPane.setStyle(style);
		}

		Actor content = null;
		if (!LangHelper.isEmpty(def.children)) {
			// Only the first child becomes the pane's widget.
			assert def.children.size() == 1;
			content = createComponent(def.children.get(0), bean);
		}
		if (content != null) {
			scrollPane.setWidget(content);
		}
		return scrollPane;
	}

	private <T> T getStyle(Class<T> type, String name, Skin skin) {
		// A null name selects the skin's unnamed style for the type.
		return name == null ? skin.get(type) : skin.get(name, type);
	}

	private <T> T getStyle(Class<T> type, String skinName, String styleName) {
		Skin skin = getSkin(skinName);
		T style = getStyle(type, styleName, skin);
		return style;
	}

	private Skin getSkin(String name) {
		// A null name selects the default skin.
		return name == null ? graphicsApi.getDefaultSkin() : graphicsApi.getSkin(name);
	}

	private Button createButton(ButtonDef def, Object bean, Button button) {
		Skin skin = null;
		// The type picks the class only when a new button is created. IMAGE_TEXT buttons cannot be
		// created here and end in throwNotImplemented.
		if (button == null) {
			skin = getSkin(def.skin);
			ButtonDef.Type type = LangHelper.nvl(def.type, ButtonDef.Type.DEFAULT);
			switch (type) {
			case DEFAULT:
				Button.ButtonStyle style;
				style = StringHelper.isEmpty(def.style) ? skin.get(Button.ButtonStyle.class) : skin
						.get(def.style, Button.ButtonStyle.class);
				button = new ButtonEx(style);
				break;
			case IMAGE:
				if (StringHelper.isEmpty(def.style)) {
					button = new ImageButton(skin);
				} else {
					button = new ImageButton(skin, def.style);
				}
				break;
			default:
				LangHelper.throwNotImplemented();
				break;
			}
			assert button != null;
		}
		assert button != null;
		// Layout stays disabled here; nothing below turns it back on.
		button.setLayoutEnabled(false);
		// When a style is named it is applied again below, looked up by type. For a reused button
		// this is the only place its style changes.
		if (def.style != null) {
			if (def.skin != null) {
				skin = getSkin(def.skin);
			} else {
				if (skin == null) {
					skin = graphicsApi.getDefaultSkin();
				}
			}
			ButtonDef.Type type = def.type == null ? ButtonDef.Type.DEFAULT : def.type;
			switch (type) {
			case DEFAULT:
				Button.ButtonStyle buttonStyle = skin.get(def.style, Button.ButtonStyle.class);
				button.setStyle(buttonStyle);
				break;
			case IMAGE:
				ImageButton.ImageButtonStyle imageButtonStyle = skin.get(def.style, ImageButton.ImageButtonStyle.class);
				button.setStyle(imageButtonStyle);
				break;
			case IMAGE_TEXT:
				ImageTextButton.ImageTextButtonStyle imageTextButtonStyle = skin.get(def.style,
						ImageTextButton.ImageTextButtonStyle.class);
				button.setStyle(imageTextButtonStyle);
				break;
			}
		}

		createTable(def, bean, button);
		return button;
	}

	private Actor createBox(BoxDef def, Object bean, Table table, boolean vbox) {
		Table table1 = preprocessTable(def, bean, table);

		if (!LangHelper.isEmpty(def.children)) {
			for (Object obj : def.children) {
				// In a vertical box each child starts a new row. In a horizontal box all children
				// share the current row.
				if (vbox) {
					table1.row();
				}
				// Children that are neither CellDef nor ActorDef are skipped.
				if (obj instanceof CellDef) {
					CellDef cellDef = LangHelper.cast(obj);
					createCell(cellDef, table1, bean);
				} else if (obj instanceof ActorDef) {
					ActorDef actorDef = LangHelper.cast(obj);
					Actor content = createComponent(actorDef, bean);
					table1.add(content);
				}
			}
		}
		return table1;
	}

	private Table createTable(TableDef def, Object bean, Table table) {
		Table table1 = preprocessTable(def, bean, table);

		if (def.skin != null) {
			Skin skin = getSkin(def.skin);
			table1.setSkin(skin);
		}

		// Also adds def.children as plain actors, not cells, and applies prefWidth/prefHeight and
		// pack before the rows are built.
		createWidgetGroup(def, bean, table1);

		if (!LangHelper.isEmpty(def.rows)) {
			for (RowDef row : def.rows) {
				// Each RowDef starts a new table row before its cells.
				table1.row();
				if (!LangHelper.isEmpty(row.cells)) {
					for (CellDef cellDef : row.cells) {
						createCell(cellDef, table1, bean);
					}
				}
			}
		}

		// A second pack() so the size covers the rows added above.
		if (def.pack) {
			table1.pack();
		}

		return table1;
	}

	/**
	 * @param table
	 *            may be null
	 * @return new or old table
	 */
	private Table preprocessTable(TableDef def, Object bean, Table table) {
		if (table == null) {
			table = new Table();
		}

		if (Boolean.TRUE.equals(def.debug)) {
			table.debug();
		}

		if (def.skin != null) {
			table.setSkin(graphicsApi.getSkin(def.skin));
		}

		if (def.clip != null) {
			table.setClip(def.clip);
		}

		if (def.defaults != null) {
			applyCellProperties(table.defaults(), def.defaults, null);
		}

		if (def.backgroundPatch != null) {
			NinePatch np = graphicsApi.getNinePatch(def.backgroundPatch);
			NinePatchDrawable npd = new NinePatchDrawable(np);
			table.setBackground(npd);
		}

		// Applied after the nine-patch, so it wins when both are given.
		if (def.backgroundDrawable != null) {
			Drawable drawable = (def.skin == null ? graphicsApi.getDefaultSkin() : graphicsApi.getSkin(def.skin))
					.getDrawable(def.backgroundDrawable);
			table.setBackground(drawable);
		}

		return table;
	}

	private Cell<?> createCell(CellDef cellDef, Table table, Object bean) {
		Actor actor = null;
		// Sources are checked in order: child ref, childActor, first of children, then text. If
		// none is set, the cell is added with a null actor. An empty children array fails at index
		// 0.
		if (cellDef.child != null) {
			actor = getComponentByRef(bean, cellDef.child);
		} else if (cellDef.childActor != null) {
			actor = createComponent(cellDef.childActor, bean);
		} else if (cellDef.children != null) {
			ActorDef child = cellDef.children[0];
			actor = createComponent(child, bean);
		} else if (cellDef.text != null) {
			Skin skin;
			if (cellDef.skin == null) {
				skin = graphicsApi.getDefaultSkin();
			} else {
				skin = graphicsApi.getSkin(cellDef.skin);
			}
			if (cellDef.style == null) {
				actor = new Label(cellDef.text, skin);
			} else {
				actor = new Label(cellDef.text, skin, cellDef.style);
			}
		}
		Cell<?> cell = table.add(actor);

		applyCellProperties(cell, cellDef, actor);

		return cell;
	}

	void applyCellProperties(Cell<?> cell, CellDef def, Actor content) {
		if (def.width != null) {
			cell.width(def.width);
		}
		if (def.height != null) {
			cell.height(def.height);
		}
		// Percent sizes are applied after absolute ones and replace them.
		if (def.widthPercent != null) {
			cell.width(Value.percentWidth(def.widthPercent));
		}
		if (def.heightPercent != null) {
			cell.height(Value.percentHeight(def.heightPercent));
		}
		if (def.fill != null) {
			if (def.fill.contains(X)) {
				cell.fillX();
			}
			if (def.fill.contains(Y)) {
				cell.fillY();
			}
		}
		if (def.expand != null) {
			if (def.expand.contains(X)) {
				cell.expandX();
			}
			if (def.expand.contains(Y)) {
				cell.expandY();
			}
		}
		if (def.align != null) {
			// Keywords match as substrings, so "top left" applies both. Center is applied first
			// and the others follow it.
			if (def.align.indexOf(CENTER) != -1) {
				cell.center();
			}
			if (def.align.indexOf(TOP) != -1) {
				cell.top();
			}
			if (def.align.indexOf(LEFT) != -1) {
				cell.left();
			}
			if (def.align.indexOf(BOTTOM) != -1) {
				cell.bottom();
			}
			if (def.align.indexOf(RIGHT) != -1) {
				cell.right();
			}
		}
		if (def.colspan != null) {
			cell.colspan(def.colspan);
		}
		if (def.pad != null) {
			cell.pad(def.pad);
		}
		if (def.padBottom != null) {
			cell.padBottom(def.padBottom);
		}
		if (def.padTop != null) {
			cell.padTop(def.padTop);
		}
		if (def.padLeft != null) {
			cell.padLeft(def.padLeft);
		}
		if (def.padRight != null) {
			cell.padRight(def.padRight);
		}
		if (def.space != null) {
			// Truncated to int, so 2.5 becomes 2.
			cell.space(def.space.intValue());
		}
		if (def.spaceBottom != null) {
			cell.spaceBottom(def.spaceBottom);
		}
		if (def.spaceTop != null) {
			cell.spaceTop(def.spaceTop);
		}
		if (def.spaceLeft != null) {
			cell.spaceLeft(def.spaceLeft);
		}
		if (def.spaceRight != null) {
			cell.spaceRight(def.spaceRight);
		}
		// Uses the actor's size at this moment; later resizing of the actor does not update the
		// cell.
		if (def.sizeToActor && content != null) {
			cell.size(content.getWidth(), content.getHeight());
		}
	}

}
