/*
 * Serves an HTML page that measures how fast internal files can be read by several threads at
 * once. The form posts up to maxThreads comma-separated file lists. processRequest starts one
 * thread per non-empty list, waits for them all and stores a report per slot. processResponse then
 * redraws the form with the submitted lists and a table of those reports plus a total row. The
 * files and reports arrays are shared between the two calls, so the response shows the last read.
 */
package lorvario.common.gdx.util.debug;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.util.Arrays;
import java.util.List;

import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.net.http.HttpProcessor;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class FileIOHtmlAdapter extends GenericBean implements HttpProcessor {

    /**
     * Per-thread result: files read, total bytes, elapsed milliseconds and bytes per millisecond.
     */
    class ThreadReport {

        int fileCount;

        long length;

        long rate;

        long time;
    }

    public int maxThreads = 8;

    /**
     * Sized from maxThreads when the object is built; holds the lists from the last request.
     */
    public String[] files = new String[maxThreads];

    public ThreadReport[] reports = new ThreadReport[maxThreads + 1];

    @Override
    public void processRequest(HttpRequest request) {
        if ("read".equals(request.getCmd())) {
            Array<Thread> threads = LangHelper.array();
            // Clears results of the previous run so only slots used now are reported.
            Arrays.fill(reports, null);

            for (int i = 0; i < maxThreads; i++) {
                files[i] = request.getParameter("files" + i);
                if (!StringHelper.isEmpty(files[i])) {
                    final List<String> tokens = StringHelper.split(files[i],
                            ',');
                    final ThreadReport report = reports[i] = new ThreadReport();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            long t = System.nanoTime();
                            for (String i : tokens) {
                                FileHandle internal = GdxHelper.getFiles()
                                        .internal(i);
                                // Reads the whole file so the timing covers real I/O; the byte
                                // count comes from the handle's length.
                                internal.readBytes();
                                report.fileCount++;
                                report.length += internal.length();
                            }
                            report.time = LangHelper.nanoToMilli(System.nanoTime()
                                    - t);
                            // Bytes per millisecond, with a run under one millisecond reporting 0
                            // to avoid dividing by zero; for example, 2,000,000 bytes in 400 ms
                            // give 5000.
                            report.rate = report.time > 0 ? report.length / report.time : 0;
                        }
                    };
                    Thread t = new Thread(r);
                    t.setName(getSimpleName() + '-' + i);
                    t.start();
                    threads.add(t);
                }
            }

            // Joining every thread before returning means the reports are complete when
            // processResponse renders them.
            for (Thread i : threads) {
                try {
                    i.join();
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter out) {
        out.form();
        for (int i = 0; i < maxThreads; i++) {
            out.raw("thread %d", i);
            out.inputText("files" + i, files[i], "size", 100);
            out.br();
        }
        out.cmd("read");
        out.endForm();

        out.tableHeader("files", "length", "t (ms)", "rate (/s)");
        // Totals add times and rates across threads, so the total time is summed thread time
        // rather than wall-clock time, and the total rate is the combined throughput.
        ThreadReport total = new ThreadReport();
        for (ThreadReport r : reports) {
            if (r == null) {
                continue;
            }
            report(r, out);
            total.fileCount += r.fileCount;
            total.length += r.length;
            total.time += r.time;
            total.rate += r.rate;
        }
        report(total, out);
        out.endTable();
    }

    void report(ThreadReport r, HtmlWriter out) {
        // The rate is stored per millisecond, so it is multiplied by 1000 for the per-second
        // column; the example above shows 5,000,000 per second, formatted as a length.
        out.tr().td(r.fileCount)
                .td(StringHelper.getLengthFormatted(r.length)).td(r.time)
                .td(StringHelper.getLengthFormatted(r.rate * 1000))
                .endTr();
    }
}
