/*
 * Base HTML adapter that runs a request's command on the libGDX application thread and blocks the
 * HTTP thread until it has run. processRequest first lets the superclass handle the request. If
 * getRequestCommand then yields a command, it posts a runnable that calls
 * processRequestCommandInGdx and waits for it. Any exception from the command comes back through a
 * shared array. Subclasses put their command handling in that hook.
 */
package lorvario.common.gdx.util.html;

import com.badlogic.gdx.Gdx;

import java.io.IOException;

import lorvario.util.html.HttpQuery;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.LangHelper;
import lorvario.util.net.http.HttpRequest;

public class GdxHtmlAdapter<T> extends ModelAwareHtmlAdapter<T>
{
    @Override public void processRequest(final HttpQuery query, final T model) throws IOException
    {
        super.processRequest(query, model);

        final HttpRequest request = query.request;
        final String cmd = getRequestCommand(request);
        if (cmd != null)
        {
            // One-element arrays let the anonymous runnable store results that this thread reads
            // after waking.
            final Exception[] error = new Exception[1];
            final boolean[] done = new boolean[1];
            // special case to wait for runnable to finish
            synchronized (cmd)
            {
                // This thread holds the lock on cmd while posting, so the runnable cannot enter
                // its block and notify until wait releases the lock, and the notify cannot be
                // missed.
                Gdx.app.postRunnable(new Runnable()
                {
                    @Override public void run()
                    {
                            synchronized (cmd)
                            {
                                try
                                {
                                    processRequestCommandInGdx(cmd, request, model);
                                }
                                catch (Exception ex)
                                {
                                    error[0] = ex;
                                }
                                finally
                                {
                                    done[0] = true;
                                    cmd.notify();
                                }
                            }
                    }
                });

                try
                {
                    // The loop waits again after any wakeup that came before done was set.
                    while (!done[0])
                    {
                        cmd.wait();
                    }
                }
                catch (InterruptedException e)
                {
                }
            }

            // An exception thrown by the command is rethrown here, on the calling thread, through
            // handleRuntime.
            if (error[0] != null)
            {
                LangHelper.handleRuntime(error[0]);
            }
        }
    }

    /**
     * Runs on the application thread while the request thread waits; the default does nothing.
     */
    public void processRequestCommandInGdx(String cmd, HttpRequest rq, T model) throws IOException
    {
    }

}
