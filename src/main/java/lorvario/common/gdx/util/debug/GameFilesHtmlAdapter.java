package lorvario.common.gdx.util.debug;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;

import lorvario.common.gdx.GdxContextGame;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

public class GameFilesHtmlAdapter extends ModelAwareHtmlAdapter<GdxContextGame> {
	final Comparator<FileHandle> FILE_COMPARATOR = new Comparator<FileHandle>() {

		@Override
		public int compare(FileHandle o1, FileHandle o2) {
			int ret = (o1.isDirectory() ? 0 : 1) - (o2.isDirectory() ? 0 : 1);
			if(ret == 0) {
				ret = o1.name().compareTo(o2.name());
			}

			return ret;
		}
	};

	@Override
	public void processResponse() throws IOException {
		Files files = Gdx.files;
		String relPath = get("path");

		String typeStr = get("type");
		Files.FileType type = typeStr == null ? Files.FileType.Absolute : Files.FileType.valueOf(typeStr);
		FileHandle handle = null;
		FileHandle children[] = null;
		if(relPath != null) {
			handle = files.getFileHandle(relPath, type);
			if(handle.exists()) {
				if(!handle.isDirectory()) {
					InputStream in = handle.read();
					try {
						IOHelper.copy(in, response.getOutputStream());
					} finally {
						in.close();
					}

					return;
				}

				children = handle.list();
				Arrays.sort(children, FILE_COMPARATOR);
			}
		}

		String homePath = System.getProperty("user.home");

		String extPath = files.getExternalStoragePath();

		String localPath = files.getLocalStoragePath();

		html.text("user home: ");
		renderFileLink(homePath);

		html.text("externalStorage: ");
		renderFileLink(extPath);

		html.text("localStorage: ");
		renderFileLink(localPath);

		html.form();
		html.inputText("path", relPath, "size", "100");
		html.submit("cmd", "list");
		html.endForm();

		if(handle != null) {
			IntArray processed = new IntArray();

			Array<FileHandle> parents = LangHelper.array();
			while(handle != null) {
				int h = handle.path().hashCode();
				if(processed.contains(h)) {
					break;
				}
				processed.add(h);
				parents.insert(0, handle);
				handle = handle.parent();
			}

			for(FileHandle p : parents) {
				renderFileLink(p);
				html.text("/");
			}
		}

		if(children != null) {
			html.tableHeader("#", "name", "len", "modified");

			for(int i = 0; i < children.length; ++i) {
				FileHandle f = children[i];
				String len = (f.isDirectory() ? null : StringHelper.getLengthFormatted(f.length()));
				String modified = StringHelper.formatDate(f.lastModified());

				html.tr().td(i + 1);
				html.td();
				renderFileLink(f);
				html.endTd();

				html.td(len).td(modified).endTr();
			}
		}
	}

	void renderFileLink(FileHandle f) {
		html.a().attrHref("?path=" + encodeParam(f.path())).text(f.name()).endA();
	}

	private static String encodeParam(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch(UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	void renderFileLink(String path) {
		html.a().attrHref("?path=" + encodeParam(path)).text(path).endA();
	}

}
