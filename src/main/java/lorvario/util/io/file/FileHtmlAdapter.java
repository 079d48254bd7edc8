/*
 * Serves a file-browser page from the request's path parameter. A directory becomes a form plus a
 * table of its entries, and a plain file is streamed to the response as a binary download. A path
 * that does not exist yields a short message instead. Each entry links back to this same page with
 * its absolute path, so browsing is a chain of such requests.
 */
package lorvario.util.io.file;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

import lorvario.util.html.HtmlAdapter;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.IOHelper;
import lorvario.util.net.http.HttpResponse;

public class FileHtmlAdapter extends HtmlAdapter {

	final static String CMD_LIST = "list";
	final static String CMD_ZIP = "zip";

	final static String PARAM_PATH = "path";

	@Override
	public void processResponse() throws IOException {
		String path = query.request.get(PARAM_PATH);

		// Without a path parameter the listing starts at the working directory.
		File file = (path == null) ? FileHelper.getWorkingDirectory() : new File(path);

		if (file.exists()) {
			if (file.isDirectory()) {
				html.form();

				html.inputText(PARAM_PATH, file.getAbsolutePath());

				html.submit("cmd", CMD_LIST);
				html.submit("cmd", CMD_ZIP);

				html.endForm();

				html.table().tr().th("#").th("name").th("len").endTr();

				// listFiles returns null when the directory cannot be read; the empty array then
				// makes the loop run zero times, leaving only the header row.
				File files[] = file.listFiles();
				if (files == null)
					files = new File[0];

				int fileNumber = 0;
				for (File child : files) {
					HtmlWriter row = html.tr();
					// Pre-increment numbers the rows from 1.
					row.td("" + ++fileNumber);

					html.td().a().attr("href", String.format("?%s=%s", PARAM_PATH, URLEncoder.encode(child.getAbsolutePath())))
							.text(child.getName()).endA().endTd();

					// Directories get a null length cell; files show their byte count.
					html.td(child.isDirectory() ? null : Long.valueOf(child.length())).endTr();
				}

				html.endTable();
			} else {
				HttpResponse response = query.response;
				response.setContentType("application/binary");

				// The file name goes into Content-Disposition so the client can offer it when
				// saving.
				response.headers.put("Content-Disposition", "filename=\"" + file.getName() + "\"");

				BufferedInputStream input = FileHelper.bufferedInput(file);
				try {
					IOHelper.copy(input, response.outputStream);
				} finally {
					IOHelper.safeClose(input);
				}

			}
		} else {
			html.p("File not found");
		}
	}
}
