package lorvario.common.gdx.api.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.AbstractGdxApi;
import lorvario.context.annotations.Autowired;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.net.http.HttpProcessor;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class InputApi extends AbstractGdxApi implements InputProcessor, HttpProcessor {

    @Autowired
    GdxContextGame game;

    /**
     * Holds the data of the current callback. Fields not set by that callback keep older values;
     * for example, keycode survives a touch event.
     */
    public static class Event {
        int keycode;
        public char character;
        public int screenX;
        public int screenY;
        public int pointer;
        public int button;
        public float amountX, amountY;
        EventType type;
    }

    /**
     * Shared by all callbacks; each callback overwrites the fields it needs and then dispatches.
     */
    final Event event = new Event();

    /**
     * Read only in init, so changing it afterwards has no effect on Gdx.input.
     */
    public boolean catchBackKey = true;

    public final Registry<InputProcessor> processors = new RegistryImpl<InputProcessor>();

    public final Registry<InputProcessor> listeners = new RegistryImpl<InputProcessor>();

    Holder<Boolean> inputEnabled = new Holder.Impl<Boolean>(true);

    /** holds the event while it is dispatched, null between events */
    public final Holder<Event> eventHolder = Holder.Impl.create();

    /** owners that hold the input; while any does, events reach the listeners only */
    final Array<Object> inputLocks = new Array<Object>();

    public final MBooleanHolder inputLocked = LangHelper.booleanHolder();

    /** when false, touches of a second finger are dropped */
    public final MBooleanHolder isMultitouchEnabled = LangHelper.booleanHolder(true);

    enum EventType {
        keyDown,
        keyTyped,
        keyUp,

        mouseMoved,
        scrolled,
        touchDown,
        touchDragged,
        touchUp,
    }


    @Override
    public void init() {
        super.init();

        // With no Gdx.input, nothing is registered and only a warning is logged.
        if (Gdx.input != null) {
            Gdx.input.setInputProcessor(this);
            Gdx.input.setCatchBackKey(catchBackKey);
        } else {
            log.warn("Gdx.input is not available");
        }
    }

    @Override
    public void destroy() {
        // Processors are cleared before the base class tears down.
        processors.removeAll();
        super.destroy();
    }


    /**
     * When input is disabled, nothing is called and false is returned. Otherwise every listener
     * sees the event and its result is ignored. Processors are then tried in order until one
     * returns true, which ends dispatch and returns true. While input is locked only the
     * listeners see the event; with multitouch off, touches of other pointers than 0 are dropped.
     */
    boolean processEvent() {
        try {
            eventHolder.set(event);
            if (inputEnabled.get() && (isMultitouchEnabled.getBoolean() || event.pointer == 0 || !isTouch(event.type))) {

                if (!listeners.isEmpty()) {
                    Iterator<InputProcessor> i = listeners.iterator();
                    while (i.hasNext()) {
                        InputProcessor processor = i.next();
                        processEvent(processor);
                    }
                }

                if (!processors.isEmpty() && !inputLocked.getBoolean()) {
                    Iterator<InputProcessor> i = processors.iterator();
                    while (i.hasNext()) {
                        InputProcessor processor = i.next();
                        boolean processed = processEvent(processor);
                        if (processed) {
                            // The registry is told the iteration ends early before returning.
                            processors.terminateIterator(i);
                            return true;
                        }
                    }
                }

            }
        } catch (Throwable t) {
            // Any Throwable goes to game.handle; remaining processors are skipped and the event
            // counts as unhandled.
            game.handle(t);
        } finally {
            eventHolder.set(null);
        }

        return false;
    }

    /**
     * Dispatches the stored event to one processor according to its type and returns that
     * processor's result.
     */
    boolean processEvent(InputProcessor processor) {
        boolean result = false;
        switch (event.type) {
            case keyDown:
                result = processor.keyDown(event.keycode);
                break;
            case keyTyped:
                result = processor.keyTyped(event.character);
                break;
            case keyUp:
                result = processor.keyUp(event.keycode);
                break;
            case mouseMoved:
                result = processor.mouseMoved(event.screenX, event.screenY);
                break;
            case scrolled:
                result = processor.scrolled(event.amountX, event.amountY);
                break;
            case touchDown:
                result = processor.touchDown(event.screenX, event.screenY, event.pointer, event.button);
                break;
            case touchDragged:
                result = processor.touchDragged(event.screenX, event.screenY, event.pointer);
                break;
            case touchUp:
                result = processor.touchUp(event.screenX, event.screenY, event.pointer, event.button);
                break;
        }
        return result;
    }


    @Override
    public boolean keyDown(int keycode) {
        event.type = EventType.keyDown;
        event.keycode = keycode;
        return processEvent();
    }

    @Override
    public boolean keyUp(int keycode) {
        event.type = EventType.keyUp;
        event.keycode = keycode;
        return processEvent();
    }

    @Override
    public boolean keyTyped(char character) {
        event.type = EventType.keyTyped;
        event.character = character;
        return processEvent();
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        event.type = EventType.touchDown;
        event.screenX = x;
        event.screenY = y;
        event.pointer = pointer;
        event.button = button;
        return processEvent();
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        event.type = EventType.touchUp;
        event.screenX = x;
        event.screenY = y;
        event.pointer = pointer;
        event.button = button;
        return processEvent();
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        event.type = EventType.touchDragged;
        event.screenX = x;
        event.screenY = y;
        event.pointer = pointer;
        return processEvent();
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        event.type = EventType.scrolled;
        event.amountX = amountX;
        event.amountY = amountY;
        return processEvent();
    }

    @Override
    public boolean mouseMoved(int x, int y) {
        event.type = EventType.mouseMoved;
        event.screenX = x;
        event.screenY = y;
        return processEvent();
    }

    public Registry<InputProcessor> getProcessors() {
        return processors;
    }

    public Registry<InputProcessor> getListeners() {
        return listeners;
    }

    public <T extends Actor> void addClickListener(final T actor, final Callable.CP<T> callback) {
        // The callback receives the actor, not the InputEvent. Each call adds another listener, so
        // registering twice fires the callback twice per click.
        ClickListener clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                callback.call(actor);
            }
        };
        actor.addListener(clickListener);
    }

    public HolderView<Boolean> getInputEnabled() {
        return inputEnabled;
    }

    public void enableInput(boolean enable) {
        // Disabling blocks listeners and processors alike, while this object stays registered as
        // the input processor.
        inputEnabled.set(enable);
    }

    static boolean isTouch(EventType type) {
        return type == EventType.touchDown || type == EventType.touchDragged || type == EventType.touchUp;
    }

    public void enableInput(Actor actor, boolean enable) {
        actor.setTouchable(enable ? Touchable.enabled : Touchable.disabled);
    }

    public void addInputLock(Object owner) {
        inputLocks.add(owner);
        inputLocked.setBoolean(true);
    }

    public void removeInputLock(Object owner) {
        inputLocks.removeValue(owner, true);
        inputLocked.setBoolean(inputLocks.size > 0);
    }

    public void clearInputLocks() {
        inputLocks.clear();
        inputLocked.setBoolean(false);
    }

    @Override
    public void processRequest(HttpRequest request) {
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter html) {
        html.tableHeader("processors", "listeners", "input locks");
        html.tr().td(processors.toList()).td(listeners.toList()).td(inputLocks).endTr();
        html.endTable();
    }
}
