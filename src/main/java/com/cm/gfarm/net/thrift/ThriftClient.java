/*
 * Connects a client to the game server, tracks its connection state, and wraps a target object in
 * a dynamic proxy. Each call through the proxy connects first if needed, retries after an expired
 * session and reports begin and end events. Connect, disconnect, proxied calls and the
 * idle-timeout task all lock on the client instance, so they run one at a time. Each state change
 * cancels the idle timer and, while connected, schedules a new one; a successful call reschedules
 * it too, so the client disconnects after maxIdleTime without calls. Events come from a pool and
 * go back to it once their end event fires.
 */
package com.cm.gfarm.net.thrift;

import com.cm.gfarm.api.net.Network;
import com.cm.gfarm.api.net.v1.ZooTcpServerInterface;
import com.cm.gfarm.api.net.exception.SessionExpirationException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import lorvario.common.api.pool.model.FastPool;
import lorvario.common.api.pool.model.Pool;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.GenericPayloadEventManager;

public class ThriftClient extends GenericBean {
    
    /**
     * The same pooled event carries a begin event and its matching end event. fireEvent puts it
     * back in the pool after the end event, so listeners must copy anything they want to keep.
     */
    public final Pool<ThriftClientEvent> eventPool = new FastPool<ThriftClientEvent>(ThriftClientEvent.class, new Callable.CR<ThriftClientEvent>() {

        @Override
        public ThriftClientEvent call() {
            return new ThriftClientEvent();
        }
        
    });
    
    @Autowired
    public GenericPayloadEventManager<ThriftClientEventType> events;
    
    public int port = 11222;

    public int connectTimeout = 60000;

    public int maxMessageLength = 1048576;

    public String host;

    /**
     * Idle time in milliseconds before the scheduled disconnect. Zero or less, or a null
     * scheduler, turns the timeout off.
     */
    public long maxIdleTime = 10000;
    
    /**
     * Bounds the retry loop of a proxied call: with the default 3, a call that hits an expired
     * session three times ends with null.
     */
    public int maxAttempts = 3;

    public ScheduledExecutorService scheduler;

    public final Holder<ThriftClientState> state = Holder.Impl.create(ThriftClientState.DISCONNECTED);

    /**
     * The pending idle disconnect. It is replaced on every state change and successful call, and
     * disconnectCommand reads it to spot a newer timer.
     */
    public ScheduledFuture<?> disconnectFuture;

    public boolean isConnected() {
        return state.is(ThriftClientState.CONNECTED);
    }

    public boolean isDisconnected() {
        return state.is(ThriftClientState.DISCONNECTED);
    }
    
    /**
     * Stamps the start time so that fireEvent can work out the duration at the end event.
     */
    ThriftClientEvent obtainEvent() {
        ThriftClientEvent event = eventPool.get();
        event.client = this;
        event.beginTime = System.currentTimeMillis();
        return event;
    }
    
    /**
     * A begin event keeps the event for its later end event. An end event fills in duration
     * (beginTime 1000 and now 1250 give 250) and then goes back to the pool, so the caller must
     * not use it afterwards.
     */
    ThriftClientEvent fireEvent(ThriftClientEvent event, ThriftClientEventType eventType, boolean begin) {
        if (!begin) {
            event.duration = (int) (System.currentTimeMillis() - event.beginTime); 
        }
        events.fireEvent(eventType, event);
        if (!begin) {
            eventPool.put(event);
        }
        return event;
    }
    
    void updateState(ThriftClientState state) {
        ThriftClientState oldState = this.state.get();
        this.state.set(state);
        updateDisconnectFuture();
    }

    void updateDisconnectFuture() {
        
        if (disconnectFuture != null) {
            // Cancels without interrupting, so a timer that is already running still reaches its
            // own check in disconnectCommand.
            disconnectFuture.cancel(false);
            disconnectFuture = null;
        }

        // A new timer starts only in CONNECTED, so the DISCONNECTING and DISCONNECTED updates made
        // by disconnect leave none pending.
        if (isConnected() && maxIdleTime > 0 && scheduler != null) {
            disconnectFuture = scheduler.schedule(disconnectCommand, maxIdleTime, TimeUnit.MILLISECONDS);
        }
    }
    
    final Runnable disconnectCommand = new Runnable() {

        @Override
        public void run() {
            // This runs on the scheduler thread and waits here for any call in progress.
            synchronized (ThriftClient.this) {
                // A newer timer was scheduled while this one waited for the lock.
                if (disconnectFuture != null && disconnectFuture.getDelay(TimeUnit.MILLISECONDS) > 0) {
                    return;
                }
                if (log.isDebugEnabled()) {
                    log.debug("disconnecting by timeout");
                }
                // Cleared before disconnect(), so that updateDisconnectFuture() does not cancel
                // this very task.
                disconnectFuture = null;
                disconnect();
            }
        }

        @Override
        public String toString() {
            return "ThriftClient." + "disconnectCommand";
        }

    };
    
    /**
     * Returns at once if already connected. A failure is recorded on the event, drops the state
     * back to DISCONNECTED and is passed to handle; connectEnd fires in every case.
     */
    public synchronized void connect() {
        if (isConnected()) {
            return;
        }
        
        ThriftClientEvent event = obtainEvent();
        fireEvent(event, ThriftClientEventType.connectBegin, true);

        try {
            if (log.isDebugEnabled()) {
                log.debug("connecting to %s:%d", host, port);
            }
            updateState(ThriftClientState.CONNECTING);

            if (host == null) {
                throwNPE("host not set");
            }
            if (port == 0) {
                throwNPE("port not set");
            }
            
            Network.server().bind(host, port);
            // bind only keeps the address: the connection opens here, so a server out of reach
            // leaves the client DISCONNECTED (and the player unregistered) until the next connect
            if (!((ZooTcpServerInterface) Network.server()).connect()) {
                throwRuntime("no connection to %s:%d", host, port);
            }
            updateState(ThriftClientState.CONNECTED);

            if (log.isDebugEnabled()) {
                log.debug("connected");
            }
            
        }
        catch (Exception e) {
            event.error = e;
            updateState(ThriftClientState.DISCONNECTED);
            handle(e);
        }
        finally {
            fireEvent(event, ThriftClientEventType.connectEnd, false);
        }
    }

    /**
     * Runs even when already disconnected. Both state updates clear any pending idle timer, and
     * since CONNECTED is never reached, none is scheduled again.
     */
    public synchronized void disconnect() {
        ThriftClientEvent event = obtainEvent();
        fireEvent(event, ThriftClientEventType.disconnectBegin, true);

        try {
            if (log.isDebugEnabled()) {
                log.debug("disconnecting");
            }
            updateState(ThriftClientState.DISCONNECTING);
            
        }
        catch (Exception e) {
            handle(e);
        }
        finally {
            updateState(ThriftClientState.DISCONNECTED);
            fireEvent(event, ThriftClientEventType.disconnectEnd, false);
        }
    }
    
    /**
     * A listener on methondBegin may fill in event.result to answer the call without invoking the
     * target; NULL_OBJECT there makes the call return null.
     */
    public <T> T createProxy(final Class<T> iface, final T target) {
        InvocationHandler h = new InvocationHandler() {

            @Override
            public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
                // Holding the client lock makes calls, connect, disconnect and the idle timeout
                // run one at a time.
                synchronized (ThriftClient.this) {
                    ThriftClientEvent event = obtainEvent();
                    event.target = target;
                    event.method = method;
                    event.args = args;

                    fireEvent(event, ThriftClientEventType.methondBegin, true);

                    if (event.result == null) {
                        try {
                            int attempts = 0;
                            // attempts rises only inside the log call below, so each failed
                            // invocation counts once toward maxAttempts.
                            while (attempts < maxAttempts) {
                                if (!isConnected()) {
                                    connect();
                                }

                                InvocationTargetException e;
                                try {
                                    if (log.isDebugEnabled()) {
                                        log.debug("invoking method %s", method.getName());
                                    }
                                    Object result = method.invoke(target, args);
                                    event.result = result;
                                    // A successful call restarts the idle timer: a call at t=0
                                    // with maxIdleTime 10000 moves the disconnect to t=10000 ms.
                                    updateDisconnectFuture();
                                    return result;
                                }
                                catch (InvocationTargetException e2) {
                                    e = e2;
                                }
                                Throwable cause = e.getTargetException();
                                event.error = cause;
                                log.error("Error while executing %s, attempt=%d", cause, method.getName(), ++attempts);
                                // an expired session is retried after reconnecting
                                if (LangHelper.findCause(SessionExpirationException.class, cause) != null) {
                                    // Disconnecting makes the next pass call connect() before
                                    // invoking again.
                                    disconnect();
                                    continue;
                                }
                                handle(e);
                            }
                        }
                        finally {
                            fireEvent(event, ThriftClientEventType.methondEnd, false);
                        }
                        
                        // Reached when every attempt failed, for example three session expirations
                        // in a row with maxAttempts 3.
                        return null;
                    }
                    else {
                        return event.result != ThriftClientEvent.NULL_OBJECT ? event.result : null; 
                    }
                }
            }

        };

        // The proxy implements only iface, so only methods declared there can be called through
        // it; the cast is unchecked.
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { iface }, h);
    }
}
