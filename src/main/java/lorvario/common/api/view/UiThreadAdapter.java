package lorvario.common.api.view;

/**
 * very simple interface to probe the UIThread. The incapsulation is the idea :)
 */
public interface UiThreadAdapter {

    /**
     * @return true if current thread is UI
     */
    boolean isUiThread();

    /**
     * Run the code in the UI thread. Can ran it anchronously or synchronously.
     * That end is not such important.
     */
    void runInUiThread(Runnable command);

    /**
     * Handle the exception in UI thread
     */
    void handle(Throwable t);

}
