/*
 * Runs a remote call supplied by a subclass on the client's executor and blocks the caller until
 * the outcome arrives. execute() runs on the executor thread: it calls invoke(), turns each
 * failure into a NetworkException subtype, and retries after a transport failure when reconnect()
 * allows. It then calls reset() and packs the value and the error into an IoResult. call() submits
 * execute(), waits with a timeout and rethrows the stored exception on the caller's thread.
 */
package com.cm.common.net;

import com.cm.gfarm.api.net.exception.NetworkException;
import com.cm.gfarm.api.net.exception.PlayerNotRegisteredException;
import com.cm.gfarm.api.net.exception.SessionExpirationException;
import com.cm.gfarm.thrift.api.ErrorCode;
import com.cm.gfarm.thrift.ThriftServerException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.TException;

/**
 * Runs invoke() on the client's executor and blocks the caller until it ends or MAX_WAIT seconds
 * pass, turning every failure into a NetworkException.
 */
public abstract class IoCallWrapper<T> {
	
	/**
	 * Seconds call() waits for the result before it gives up.
	 */
	private static final int MAX_WAIT = 30;
	
	private NetworkClient networkClient;
	
	private ExecutorService es;

	public IoCallWrapper(NetworkClient networkClient) {
		if(networkClient == null) {
			throw new IllegalArgumentException("Argument can not be null");
		}
		this.networkClient = networkClient;
		// The executor is read once here, so a later change to the client's executor does not
		// reach this wrapper.
		this.es = networkClient.getExecutorService();
		if(es == null) {
			throw new IllegalStateException("ExecutorService can not be null");
		}		
	}
	
	/**
	 * Handled failures of invoke() are not thrown from here; the error travels back inside the
	 * IoResult so call() can rethrow it on the waiting thread.
	 */
	private IoResult<T> execute() {
		T result = null;
		NetworkException ex;
		boolean repeat;
		do {
			repeat = false;
			try {
				result = invoke();
				ex = null;
			} catch(ThriftServerException e) {
				ErrorCode errorCode = e.getErrorCode();
				if(errorCode != null) {
					// Known server codes select a specific subclass; any other code is kept on a
					// plain NetworkException.
					switch (errorCode) {
						case SESSION_IS_EXPIRED:
							ex = new SessionExpirationException(e.getErrorMessage(), e, e.getErrorCode());
							break;
						case REGISTRATION_REQUIRED:
							ex = new PlayerNotRegisteredException(e.getErrorMessage(), e, e.getErrorCode());
							break;
						default:
							ex = new NetworkException(e.getErrorMessage(), e, e.getErrorCode());
							break;
					}
				} else {
					// A server error without a code falls through to the generic exception below,
					// which carries no code.
					ex = null;
				}
				if(ex == null) {
					ex = new NetworkException(e.getErrorMessage(), e);			
				}
			} catch(TException e) {
				ex = new NetworkException("Transport Exception", e);			
				// The loop repeats while reconnect() returns true, so each successful reconnect
				// allows another invoke(); result stays null unless an attempt succeeds, and a
				// success also clears ex.
				repeat = networkClient.reconnect();
			} catch(Exception e) {
		    	ex = new NetworkException("General Exception", e);					
			}
		} while(repeat);
		// Reached after a success and after every handled failure.
		networkClient.reset();
		return new IoResult<T>(result, ex);
	}
	
	public T  call() throws NetworkException  {
		Future<IoResult<T>> future;
		// With a shut-down executor nothing runs, and call() throws a NetworkException.
		if(es.isShutdown()) { 
			throw new NetworkException("Execution Failure", new RejectedExecutionException("Executor is shut down"));
		} else {
			try {
				future = es.submit(new Callable<IoResult<T>>() {
					@Override
					public IoResult<T> call() throws Exception {
						return execute();
					}
				});
			} catch (RejectedExecutionException e) {
				throw new NetworkException("Execution Failure", e);
			}
		}
		IoResult<T> ioResult = null;
		if(future != null) {
			try {
				// Waits up to MAX_WAIT seconds. A timeout, an interrupt, or an exception escaping
				// execute(), surfaces as "Execution Failure".
				ioResult = future.get(MAX_WAIT, TimeUnit.SECONDS);	
			} catch (Exception e) {
				throw new NetworkException("Execution Failure", e); 
			}
		}
		T result = null;
		// A successful call with a null value returns null; when ex is set, any result is dropped.
		if(ioResult != null) {
			result = ioResult.getResult();
			NetworkException ex = ioResult.getException();
			if(ex != null) { 
				throw ex;
			}
		}
		return result;
	}
	
	/**
	 * Runs on the executor thread, not on the caller's.
	 */
	protected abstract T invoke() throws TException, ThriftServerException;

}
