package lorvario.common.gdx.api.gdxlayout;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.badlogic.gdx.scenes.scene2d.ui.LabelExStyle;
import com.badlogic.gdx.scenes.scene2d.ui.LayoutTable;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPaneEx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

import java.util.WeakHashMap;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.layout.AbstractLayoutDefFactory;
import lorvario.common.api.layout.AbstractLayoutFactory;
import lorvario.common.api.layout.LayoutApi;
import lorvario.common.api.local.LocalApi;
import lorvario.common.api.view.View;
import lorvario.common.api.view.ViewApi;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.AbstractGdxApi;
import lorvario.common.gdx.api.gdxlayout.model.ActorDef;
import lorvario.common.gdx.api.gdxlayout.model.ActorTransformDef;
import lorvario.common.gdx.api.gdxlayout.model.GroupDef;
import lorvario.common.gdx.api.gdxlayout.model.HorizontalGroupDef;
import lorvario.common.gdx.api.gdxlayout.model.ImageDef;
import lorvario.common.gdx.api.gdxlayout.model.LabelDef;
import lorvario.common.gdx.api.gdxlayout.model.LabelStyleDef;
import lorvario.common.gdx.api.gdxlayout.model.ParticleDef;
import lorvario.common.gdx.api.gdxlayout.model.PlayerAction;
import lorvario.common.gdx.api.gdxlayout.model.ProgressBarDef;
import lorvario.common.gdx.api.gdxlayout.model.ScrollDef;
import lorvario.common.gdx.api.gdxlayout.model.SpineActorDef;
import lorvario.common.gdx.api.gdxlayout.model.StackDef;
import lorvario.common.gdx.api.gdxlayout.model.TfxDef;
import lorvario.common.gdx.api.gdxlayout.model.WidgetGroupDef;
import lorvario.common.gdx.api.gdxlayout.model.table.BoxDef;
import lorvario.common.gdx.api.gdxlayout.model.table.ButtonDef;
import lorvario.common.gdx.api.gdxlayout.model.table.CellDef;
import lorvario.common.gdx.api.gdxlayout.model.table.LayoutTableDef;
import lorvario.common.gdx.api.gdxlayout.model.table.RowDef;
import lorvario.common.gdx.api.gdxlayout.model.table.TableDef;
import lorvario.common.gdx.api.gdxlayout.model.table.VBoxDef;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.particle.model.ParticleEffectActor;
import lorvario.common.gdx.api.screen.model.transition.ActorState;
import lorvario.common.gdx.api.screen.model.transition.ActorTransition;
import lorvario.common.gdx.api.screen.model.transition.ActorTransitionController;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.tfx.TfxActor;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.LazyProxy;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.BeanFactory;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.NameHash;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.math.Dir;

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

	/** reads the layouts; set by the launcher before the context starts */
	public static BeanFactory beanFactory;

	public final GenericPayloadEventManager<GdxLayoutEvent> events = GenericPayloadEventManager.create(this);

	/** the def and actor of the actorLayoutCreated event being fired */
	public transient ActorDef eventActorDef;

	public transient Actor eventActor;

	/** buttons and images get their origin in their centre */
	public boolean centerButtonOrigin, centerImageOrigin;

	@Info("labelStyles")
	public InfoSet<LabelStyleDef> labelStyleDefs;

	@Autowired
	GdxContextGame game;

	@Autowired
	GraphicsApi graphicsApi;

	@Autowired
	LayoutApi layoutApi;

	@Autowired
	LocalApi localApi;

	@Autowired
	LazyProxy<ActorTransitionController> transitionController;

	@Autowired
	public GdxViewApi viewApi;

	/**
	 * Weak keys let a view's slide states go away once the view is unreachable. Keyed by the same
	 * bean passed to processActor.
	 */
	public final WeakHashMap<Object, Array<ActorState>> actorStateMap = new WeakHashMap<Object, Array<ActorState>>();

	final AbstractLayoutDefFactory<ActorDef> layoutDefFactory = new AbstractLayoutDefFactory<ActorDef>(

	) {
		@Override
		public ActorDef getLayout(String resource) {
			return beanFactory.getBean(ActorDef.class, resource);
		}
	};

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
			assert bean instanceof GenericBean;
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

			if (def instanceof StackDef) {
				actor = createStack((StackDef) def, bean, (Stack) actor);
			} else

			if (def instanceof HorizontalGroupDef) {
				actor = createHorizontalGroup((HorizontalGroupDef) def, bean, (HorizontalGroup) actor);
			} else

			if (def instanceof LayoutTableDef) {
				actor = createWidgetGroup((LayoutTableDef) def, bean, actor == null ? new LayoutTable() : (LayoutTable) actor);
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

			if (def instanceof SpineActorDef) {
				actor = actor == null ? getBean(SpineActor.class) : actor;
				if (((SpineActorDef) def).name != null) {
					((SpineActor) actor).loadClipSet(((SpineActorDef) def).name);
				}
			} else

			if (def instanceof TfxDef) {
				actor = createTfx((TfxDef) def, actor == null ? getBean(TfxActor.class) : (TfxActor) actor);
			} else

			if (def instanceof ParticleDef) {
				actor = createParticle((ParticleDef) def, (ParticleEffectActor) actor);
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
				actor = createActor(def, bean, actor);
			} else {
				LangHelper.throwRuntime("Unexpected layout: " + def);
			}
			// Runs after the type builder. The def's width and height therefore overwrite any size
			// the builder set, including a pack() result.
			processActor(actor, def, bean);
			eventActorDef = def;
			eventActor = actor;
			events.fireEvent(GdxLayoutEvent.actorLayoutCreated, GdxLayoutApi.this);
			eventActorDef = null;
			eventActor = null;
			return actor;
		};

		/** a Screen takes its root as its view, which puts it on the stage */
		@Override
		public boolean assignComponent(Actor actor, Object bean) {
			return false;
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

		getBean(ViewApi.class).getViewShowListeners().add(viewShowListener);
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

		if (centerButtonOrigin && actor instanceof Button || centerImageOrigin && actor instanceof Image) {
			actor.setOrigin(Align.center);
		}

		// An origin of 0,0 in the transform keeps the one set above.
		ActorTransformDef transform = def.transform;
		if (transform != null) {
			actor.setScale(transform.scaleX, transform.scaleY);
			actor.setRotation(transform.rotation);
			if (transform.originX != 0 || transform.originY != 0) {
				actor.setOrigin(transform.originX, transform.originY);
			}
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
		style.knob = def.knob == null ? null : getDrawableSafe(def.knob.region);
		style.disabledKnob = getDrawableSafe(def.disabledKnob);
		style.knobBefore = getDrawableSafe(def.knobBefore);
		style.knobAfter = getDrawableSafe(def.knobAfter);
		style.disabledKnobBefore = getDrawableSafe(def.disabledKnobBefore);
		style.disabledKnobAfter = getDrawableSafe(def.disabledKnobAfter);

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

	Drawable getDrawableSafe(NameHash region) {
		// A null or empty name yields null without a lookup.
		return region == null || StringHelper.isEmpty(region.name) ? null : graphicsApi.getDrawable(region.name);
	}

	private Label createLabel(LabelDef def, Object bean, Label label) {
		String text = def.text;
		// The localized message replaces def.text only when the def has a textId or an id, the label
		// has no text yet and a message exists.
		String textId = def.textId == null ? def.id : def.textId;
		if (textId != null) {
			if (label == null || StringHelper.isEmpty(label.getText())) {
				String message = bean instanceof LabelMessageFactory ? ((LabelMessageFactory) bean).getMessage(textId)
						: localApi.getMessage(ModelAwareGdxView.getComponentKey(bean, game), textId);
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
		label.setWrap(!Boolean.FALSE.equals(def.wrap));
		if (def.fitText != null && label instanceof LabelEx) {
			((LabelEx) label).fit = def.fitText;
		}

		return label;
	}

	/**
	 * The style def named by def.style, made once per name and shared; the default skin's
	 * LabelStyle without one.
	 */
	public Label.LabelStyle getLabelStyle(LabelDef def) {
		if (def.style == null) {
			return getStyle(Label.LabelStyle.class, null, (String) null);
		}
		LabelExStyle result = labelStyles.get(def.style.hash);
		if (result == null) {
			LabelStyleDef styleDef = labelStyleDefs.getByIdHash(def.style.hash, def.style.name);
			result = new LabelExStyle();
			result.font = graphicsApi.getFont(styleDef.fontFace, styleDef.fontSize, styleDef.lineSpacing);
			if (styleDef.fontColor != null) {
				result.fontColor = new Color(styleDef.fontColor.intValue());
			}
			if (styleDef.borderColor != null) {
				result.outlineColor = new Color(styleDef.borderColor.intValue());
			}
			if (styleDef.shadowColor != null) {
				result.shadowColor = new Color(styleDef.shadowColor.intValue());
				// An unset shadow offset means 0.
				result.shadowX = styleDef.shadowX == null ? 0 : styleDef.shadowX;
				result.shadowY = styleDef.shadowY == null ? 0 : styleDef.shadowY;
			}
			labelStyles.put(def.style.hash, result);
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
			drawable = graphicsApi.getDrawable(def.region.name);
		} else if (def.tile != null) {
			TextureRegion region = graphicsApi.getAtlasRegion(def.tile.name);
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

	private Actor createActor(ActorDef def, Object bean, Actor actor) {
		return actor == null ? new Actor() : actor;
	}

	private HorizontalGroup createHorizontalGroup(HorizontalGroupDef def, Object bean, HorizontalGroup group) {
		if (group == null) {
			group = new HorizontalGroup();
		}
		if (def.pad != null) {
			group.pad(def.pad);
		}
		if (def.space != null) {
			group.space(def.space);
		}
		// C centres; the other directions pick the side or corner they point to.
		if (def.align != null) {
			Dir d = def.align;
			group.align((d.vx < 0 ? Align.left : d.vx > 0 ? Align.right : 0) | (d.vy > 0 ? Align.top : d.vy < 0 ? Align.bottom : 0)
					| (d == Dir.C ? Align.center : 0));
		}
		createWidgetGroup(def, bean, group);
		return group;
	}

	/** plays the effect after def.delay seconds */
	private TfxActor createTfx(final TfxDef def, final TfxActor actor) {
		if (def.lib != null && def.effect != null) {
			actor.addAction(Actions.sequence(Actions.delay(def.delay), Actions.run(new Runnable() {
				@Override
				public void run() {
					actor.playEffect(def.lib, def.effect);
				}
			})));
		}
		return actor;
	}

	private ParticleEffectActor createParticle(ParticleDef def, ParticleEffectActor actor) {
		if (actor == null) {
			actor = getBean(ParticleEffectActor.class);
		}
		if (def.effect != null) {
			actor.bind(actor.particleApi.obtainEffect(def.effect, def.atlas));
			if (def.action == PlayerAction.play) {
				actor.play();
			} else if (def.action == PlayerAction.loop) {
				actor.loop();
			}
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
			scrollPane = new ScrollPaneEx(null);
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
		return getStyle(type, styleName, skin);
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
		// Layout stays disabled while the button is built and is turned back on after its table.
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
		button.setLayoutEnabled(true);
		// a word given no size takes the button's, as a TextButton's label does (else it wraps at
		// width 0, a letter a line)
		for (Actor child : button.getChildren()) {
			if (child instanceof Label && child.getWidth() == 0 && child.getHeight() == 0) {
				child.setSize(def.width, def.height);
			}
		}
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
