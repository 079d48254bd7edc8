package lorvario.util.html;

import java.io.IOException;

import lorvario.util.lang.LangHelper;

/**
 * Shows a model's own report where it writes one, else its bean tree.
 */
public class ReportHtmlAdapter extends BeanInfoHtmlAdapter<Object> {

	@Override
	public synchronized void processResponse() {
		if(model instanceof HtmlReportWriter) {
			try {
				((HtmlReportWriter) model).htmlReport(html);
			} catch(IOException e) {
				LangHelper.handleRuntime(e);
			}
		} else {
			super.processResponse();
		}
	}
}
