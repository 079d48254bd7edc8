package lorvario.common.gdx.api.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Iterator;

import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.AbstractGdxApi;
import lorvario.common.gdx.api.input.InputApi;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;

public class InputApi extends AbstractGdxApi implements InputProcessor {

    @Autowired
    GdxContextGame game;

    /**
     * Holds the data of the current callback. Fields not set by that callback keep older values;
     * for example, keycode survives a touch event.
     */
    static class Event {
        int keycode;
        public char character;
        public int screenX;
        public int screenY;
        public int pointer;
        public int button;
        public int amount;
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

    final Registry<InputProcessor> processors = new RegistryImpl<InputProcessor>();

    final Registry<InputProcessor> listeners = new RegistryImpl<InputProcessor>();

    Holder<Boolean> inputEnabled = new Holder.Impl<Boolean>(true);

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
     * returns true, which ends dispatch and returns true.
     */
    boolean processEvent() {
        try {
            if (inputEnabled.get()) {

                if (!listeners.isEmpty()) {
                    Iterator<InputProcessor> i = listeners.iterator();
                    while (i.hasNext()) {
                        InputProcessor processor = i.next();
                        processEvent(processor);
                    }
                }

                if (!processors.isEmpty()) {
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
                result = processor.scrolled(event.amount);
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
    public boolean scrolled(int amount) {
        event.type = EventType.scrolled;
        event.amount = amount;
        return processEvent();
    }

    @Override
    public boolean mouseMoved(int x, int y) {
        event.type = EventType.mouseMoved;
        event.screenX = x;
        event.screenY = y;
        return processEvent();
    }

    @Override
    public Registry<InputProcessor> getProcessors() {
        return processors;
    }

    @Override
    public Registry<InputProcessor> getListeners() {
        return listeners;
    }

    @Override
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

    @Override
    public HolderView<Boolean> getInputEnabled() {
        return inputEnabled;
    }

    @Override
    public void enableInput(boolean enable) {
        // Disabling blocks listeners and processors alike, while this object stays registered as
        // the input processor.
        inputEnabled.set(enable);
    }
}
