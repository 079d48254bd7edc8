/*
 * Serves a browser view of the local file system. Without a path parameter it starts at the
 * working directory. A directory path gives a form and a numbered table of entries, each linking
 * back with its absolute path. A file path streams the file's bytes as a download, and a path that
 * does not exist gives a "File not found" paragraph.
 */
package lorvario.common.gdx.util.debug;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

import lorvario.util.html.HtmlAdapter;
import lorvario.util.io.IOHelper;
import lorvario.util.net.http.HttpResponse;

public class FileHtmlAdapter extends HtmlAdapter {

    static final String PARAM_PATH = "path";
    static final String CMD_LIST = "list";
    static final String CMD_ZIP = "zip";

    @Override
    public void processResponse() throws IOException {

        String path = query.request.get(PARAM_PATH);
        File file;
        if (path == null) {
            file = IOHelper.getWorkingDirectory();
        } else {
            // A relative path resolves against the process's current directory.
            file = new File(path);
        }
        if (file.exists()) {
            if (file.isDirectory()) {
                html.form();
                html.inputText(PARAM_PATH, file.getAbsolutePath());
                html.submit("cmd", CMD_LIST);
                html.submit("cmd", CMD_ZIP);
                html.endForm();

                html.table().tr().th("#").th("name").th("len").endTr();
                // listFiles returns null on an I/O error; the loop condition then treats the
                // directory as empty.
                File[] files = file.listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    File f = files[i];
                    html.tr().td("" + (i + 1));

                    // The link sends the URL-encoded absolute path back to this handler, so
                    // clicking a directory lists it and clicking a file downloads it.
                    html.td().a().attr("href", String.format("?%s=%s", PARAM_PATH, URLEncoder.encode(f.getAbsolutePath()))).text(f.getName()).endA().endTd();
                    // Directories pass null in place of a length; files show their size in bytes.
                    html.td(f.isDirectory() ? null : f.length()).endTr();
                }
                html.endTable();
            } else {
                HttpResponse rs = query.response;
                rs.setContentType("application/binary");
                // The header carries the file's own name for the browser to save under.
                rs.getHeaders().put("Content-Disposition", "filename=\"" + file.getName() + "\"");

                BufferedInputStream in = IOHelper.bufferedInput(file);
                try {
                    IOHelper.copy(in, rs.getOutputStream());
                } finally {
                    IOHelper.safeClose(in);
                }
            }

        } else {
            html.p("File not found");
        }

    }
}
