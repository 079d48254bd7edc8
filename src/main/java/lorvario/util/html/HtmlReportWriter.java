package lorvario.util.html;

import java.io.IOException;

/**
 * Writes its own debug page (served by ReportHtmlAdapter).
 */
public interface HtmlReportWriter {
	void htmlReport(HtmlWriter w) throws IOException;
}
