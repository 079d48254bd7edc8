/*
 * Holds one Thrift connection to host:port over a secure transport with a binary protocol, tracks
 * it through a state holder, and closes it after a period without successful calls. connect and
 * disconnect fire paired begin/end events with pooled ThriftClientEvent payloads, and each end
 * event is timed. createProxy wraps an interface implementation so every call runs under this
 * object's lock, connects when needed and retries on transport errors or an expired session, up to
 * maxAttempts times. This class changes the socket, transport, protocol, state and timer only
 * while holding that lock.
 */
package com.cm.gfarm.api.zoo.model.net.thrift;

import com.cm.gfarm.api.net.thrift.TSecureTransport;
import com.cm.gfarm.thrift.ErrorCode;
import com.cm.gfarm.thrift.ThriftServerException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import lorvario.common.api.pool.model.Pool;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Configured;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEventManager;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransportException;

public class ThriftClient extends GenericBean {

	@Autowired
	public PayloadEventManager events;

	@Autowired
	public Pool<ThriftClientEvent> eventPool;

	@Configured
	public ScheduledExecutorService scheduler;

	@Configured
	public String host;

	@Configured
	public int port = 11222;

	@Configured
	public int connectTimeout = 60000;
	
	/**
	 * 1024<<10 is 1,048,576, passed to TSecureTransport as its message length limit.
	 */
	@Configured
	public int maxMessageLength = 1024<<10;

	/**
	 * After 10,000 ms without a connect or successful call the client disconnects; 0 or less
	 * disables the timer.
	 */
	@Configured
	public long maxIdleTime = 1000*10;

	/**
	 * Upper bound on invoke attempts per proxied call; 0 means the target is never invoked.
	 */
	@Configured
	public int maxAttempts = 3;

	public TSocket socket;
	public TBinaryProtocol protocol;
	public TSecureTransport secureTransport;

	/**
	 * Starts DISCONNECTED; listeners added to it observe every transition made by updateState.
	 */
	public final Holder<ThriftClientState> state = Holder.Impl.create(ThriftClientState.DISCONNECTED);

	/**
	 * The pending idle-disconnect task, or null when none is scheduled.
	 */
	public ScheduledFuture<?> disconnectFuture;

	final Runnable disconnectCommand = new Runnable() {
		@Override
		public void run() {
			synchronized (ThriftClient.this) {
				// A newer timer was scheduled while this one waited for the lock.
				if (disconnectFuture != null && disconnectFuture.getDelay(TimeUnit.MILLISECONDS) > 0) {
					return;
				}
				if (log.isDebugEnabled()) {
					log.debug("disconnecting by timeout");
				}
				// Cleared before disconnect so that disconnect's updateState does not cancel this
				// running task; DISCONNECTED then schedules no new one.
				disconnectFuture = null;
				disconnect();
			}
		}
	};
	
	public boolean isConnected() {
		return state.is(ThriftClientState.CONNECTED);
	}

	public boolean isDisconnected() {
		return state.is(ThriftClientState.DISCONNECTED);
	}

	ThriftClientEvent obtainEvent() {
		// Events come from a pool and the end fire returns them, so an event must not be touched
		// after its end event.
		ThriftClientEvent event = eventPool.get();
		event.client = this;
		event.beginTime = System.currentTimeMillis();
		return event;
	}

	void fireEvent(ThriftClientEvent event, ThriftClientEventType type, boolean begin) {
		if (!begin) {
			//finish event timing
			long t = System.currentTimeMillis();
			// Elapsed milliseconds since obtainEvent; e.g. begin 1000 and end 1250 give 250.
			event.duration = (int) (t - event.beginTime); 
		}
		events.fireEvent(type, event);
		if (!begin) {
			eventPool.put(event);
		}
	}
	
	void updateState(ThriftClientState newState) {
		assert newState != null;
		ThriftClientState currentState = state.get();
		assert currentState != null;
		// Setting the state notifies listeners, such as ZooNetClient rebuilding or dropping its
		// stub, before the timer is refreshed.
		state.set(newState);
		updateDisconnectFuture();
	}
	
	void updateDisconnectFuture() {
		// Every transition drops the pending timer; cancel(false) lets an already running task
		// finish.
		if (disconnectFuture != null) {
			disconnectFuture.cancel(false);
			disconnectFuture = null;
		}
		// Only the CONNECTED state arms a new timer.
		if (isConnected() && maxIdleTime > 0 && scheduler != null) {
			disconnectFuture = scheduler.schedule(disconnectCommand, maxIdleTime, TimeUnit.MILLISECONDS);
		}
	}

	public synchronized void connect() {
		ThriftClientEvent event = obtainEvent();
		fireEvent(event, ThriftClientEventType.connectBegin, true);
		try {
			if (log.isDebugEnabled()) {
				log.debug("connecting to %s:%d", host, port);
			}

			// CONNECTED is set only after socket.open, so state listeners see a usable protocol.
			updateState(ThriftClientState.CONNECTING);
			assert host != null;
			assert port != 0;
			socket = new TSocket(host, port, connectTimeout);
			secureTransport = new TSecureTransport(socket, maxMessageLength);
			// Strict read and strict write are both on.
			protocol = new TBinaryProtocol(secureTransport, true, true);
			socket.open();
			updateState(ThriftClientState.CONNECTED);
			
			if (log.isDebugEnabled()) {
				log.debug("connected");
			}

		} catch (Exception ex) {
			event.error = ex;
			// A failed connect falls back to DISCONNECTED, and the error is recorded on the end
			// event.
			updateState(ThriftClientState.DISCONNECTED);
			handle(ex);
		} finally {
			fireEvent(event, ThriftClientEventType.connectEnd, false);
		}
	}

	public synchronized void disconnect() {
		ThriftClientEvent event = obtainEvent();
		fireEvent(event, ThriftClientEventType.disconnectBegin, true);
		try {
			if (log.isDebugEnabled()) {
				log.debug("disconnecting");
			}
			updateState(ThriftClientState.DISCONNECTING);
			socket.close();
		} catch (Exception ex) {
			handle(ex);
		} finally {
			// Whether or not close throws, the client ends DISCONNECTED with its transport objects
			// cleared.
			updateState(ThriftClientState.DISCONNECTED);
			protocol = null;
			secureTransport = null;
			socket = null;
			fireEvent(event, ThriftClientEventType.disconnectEnd, false);
		}
	}
	
	@SuppressWarnings("unchecked")
	public <T> T createProxy(Class<T> type, final T target) {
		InvocationHandler handler = new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				Object result = null;
				// Serializes proxied calls with connect, disconnect and the idle timer.
				synchronized (ThriftClient.this) {
					ThriftClientEvent event = obtainEvent();
					event.target = target;
					event.method = method;
					event.args = args;
					fireEvent(event, ThriftClientEventType.methondBegin, true);
					int i = 0;
					try {
						// E.g. with maxAttempts 3 and a transport error each time, the target runs
						// three times, reconnecting before each attempt, and null is returned.
						while (i < maxAttempts) {
							if (!isConnected()) {
								connect();
							}
							try {
								if (log.isDebugEnabled()) {
									log.debug("invoking method %s", method.getName());
								}
								// Invokes the target directly, so the call does not re-enter this
								// proxy.
								result = method.invoke(target, args);
								event.result = result;
								//any success invocation updates disconnect timer 
								updateDisconnectFuture();
								return result;
							} catch (InvocationTargetException ex) {
								Throwable targetException = ex.getTargetException();
								event.error = targetException;
								log.error("Error while executing %s, attempt=%d", targetException, method.getName(), i+1);
								
								// A transport error anywhere in the cause chain drops the
								// connection and lets the loop retry.
								TTransportException transportException = LangHelper.findCause(TTransportException.class, targetException);
								if (transportException != null) {
									disconnect();
								} else {
									//handle thrift-specific errors
									ThriftServerException thriftServerException = LangHelper.findCause(ThriftServerException.class, targetException);
									if (thriftServerException != null) {
										ErrorCode errorCode = thriftServerException.getErrorCode();
										//disconnect on expired session so the next attempt reconnects
										switch (errorCode) {
											case SESSION_IS_EXPIRED:
												disconnect();
												break;
											default:
												// Other server error codes propagate unwrapped to
												// the caller, ending the loop.
												throw targetException;
										}
									} else {
										throw targetException;
									}
								}
							}
							i++;
						}
						// Reached only when every attempt failed with a retryable error; result is
						// still null here.
						return result;
					} finally {
						// The end event fires on success, on exhaustion and on thrown errors
						// alike, carrying the last error.
						fireEvent(event, ThriftClientEventType.methondEnd, false);
					}
				}
			}
		};

		ClassLoader classLoader = getClass().getClassLoader();
		Class<?>[] ifaces = {type};
		// The JDK proxy implements only the given interface.
		return (T) Proxy.newProxyInstance(classLoader, ifaces, handler);
	}
	
}
