package lorvario.util.html;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import lorvario.context.IContext;
import lorvario.context.IContextAware;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.tree.Tree;
import lorvario.util.net.http.HttpHandler;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

/**
 * Debug page of the bound model. Each request runs processRequest, then processResponse, with the
 * request's state in the fields. A request with the parameter "handler" goes to the handler added
 * under that name instead (the adapter's @RequestMethod methods and @RequestHandler fields).
 */
public class ModelAwareHtmlAdapter<M> extends BindableImpl<M> implements HttpHandler, IContextAware {

	public static final String PARAM_HANDLER = "handler";

	public HttpRequest request;

	public HttpResponse response;

	public HttpQuery query;

	public HtmlWriter html;

	public String cmd;

	final Map<String, HttpHandler> handlers = new HashMap<String, HttpHandler>();

	@Override
	public void setContext(IContext context) {
		this.context = context;
	}

	public void addHandler(String name, HttpHandler handler) {
		handlers.put(name, handler);
	}

	@Override
	public synchronized void handle(HttpRequest request, HttpResponse response) throws IOException {
		this.request = request;
		this.response = response;
		query = new HttpQuery(request, response);
		html = query.htmlWriter;
		cmd = request.getCmd();
		HttpHandler handler = handlers.get(request.get(PARAM_HANDLER));
		if(handler != null) {
			handler.handle(request, response);
		} else {
			processRequest();
			processResponse();
		}
	}

	/**
	 * Writes the other adapter's page into this one.
	 */
	public void render(ModelAwareHtmlAdapter<?> adapter) throws IOException {
		adapter.request = request;
		adapter.response = response;
		adapter.query = query;
		adapter.html = html;
		adapter.cmd = cmd;
		adapter.processResponse();
	}

	public void processRequest() throws IOException {
		processRequest(query);
	}

	public void processRequest(HttpQuery query) throws IOException {
		processRequest(query, model);
	}

	public void processRequest(HttpQuery query, M model) throws IOException {
	}

	public void processResponse() throws IOException {
		processResponse(query);
	}

	public void processResponse(HttpQuery query) throws IOException {
		processResponse(query, model);
	}

	public void processResponse(HttpQuery query, M model) throws IOException {
		render();
	}

	public void render() throws IOException {
	}

	/**
	 * Shows alternating names and values.
	 */
	public void componentHtml(Object... nameValues) {
		html.propertyTable(nameValues);
	}

	public HtmlPlain plain(String html) {
		return new HtmlPlain(html);
	}

	/**
	 * A table of the tree's nodes, a column for each property; the first is indented by depth.
	 */
	public <T> void writeTree(PropertyValueRenderer<T> renderer, HtmlWriter w, Tree<T> tree, String indent, String... properties) {
		w.tableHeader((Object[]) properties);
		for(T node : tree) {
			w.tr();
			for(int i = 0; i < properties.length; i++) {
				w.td();
				for(int d = i == 0 ? tree.getDepth(node) : 0; d > 0; d--) {
					w.raw(indent);
				}
				renderer.renderValue(node, properties[i], w);
				w.endTd();
			}
			w.endTr();
		}
		w.endTable();
	}

	public String get(String name) {
		return request.get(name);
	}

	public int getInt(String name) {
		return request.getInt(name);
	}

	public String getRequestCommand(HttpRequest request) {
		return request.getCmd();
	}

	public void writeRefreshForm(HtmlWriter w) {
		w.commandsForm("refresh");
	}

	public void commandsForm(HtmlWriter w, Object... cmds) {
		w.commandsForm(cmds);
	}

	/**
	 * Writes a table with a column for each constant of columns; cell gives each cell's value.
	 */
	public <C extends Enum<C>, T> void writeTable(HtmlWriter w, Class<C> columns, Iterable<T> rows, Callable.CRP2<Object, C, T> cell) {
		C[] cols = columns.getEnumConstants();
		w.tableHeader((Object[]) cols);
		for(T row : rows) {
			w.tr();
			for(C col : cols) {
				w.td(cell.call(col, row));
			}
			w.endTr();
		}
		w.endTable();
	}
}
