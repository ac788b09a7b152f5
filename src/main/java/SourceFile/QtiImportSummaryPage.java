/*
 * Shows the questions read by the ILIAS import as an HTML summary. prepare rebuilds the text from
 * QtiImportData.questions on each call, printing each question's title, ident, answers with the
 * correct ones in bold, and its score. The panel and pane are built once in the constructor, so
 * prepare only replaces the text. The page reports no error and starts no background task.
 */
package SourceFile;

import java.awt.Component;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class QtiImportSummaryPage extends WizardPage
{
	private ScrollableMigPanel panel;
	private JEditorPane textPane;
	private PointsFormatter formatter = new PointsFormatter();
	
	public QtiImportSummaryPage()
	{
		textPane = DialogUtils.createHtmlPane("");
		textPane.setEditable(false);
		JScrollPane sp = UiFactory.createScrollPane(textPane, 20, 30);
		panel = new ScrollableMigPanel(new LC().width("600:800").height("400:600"));
		panel.add(sp, new CC().grow().push());
	}
	
	@Override
	public final void prepare()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("<html>");
		sb.append("<h2>");
		sb.append("Folgende Fragen werden importiert: ");
		sb.append("</h2>");
		
		if (!((QtiImportData) data).questions.isEmpty())
		{
			for (int i=0; i<((QtiImportData) data).questions.size(); i++)
			{
				ImportedQuestion q = (ImportedQuestion) ((QtiImportData) data).questions.get(i);
				sb.append("<br/>");
				sb.append("<b>");
				// Titles and answers go into the HTML as they are; the bracket markers left by
				// extractText show as literal text.
				sb.append(q.title);
				sb.append("</b>");
				sb.append(" ");
				sb.append("[id:" + q.ident + "]");

				if (q.answers != null && !q.answers.isEmpty())
				{
					sb.append("<ul>");
					for (String answer : (List<String>) q.answers)
					{
						sb.append("<li>");

						// Bold is chosen by text equality, so any answer whose text matches a
						// correct answer is shown in bold.
						if (q.correctAnswers != null && q.correctAnswers.contains(answer))
							sb.append("<b>");
						sb.append(answer);
						if (q.correctAnswers != null && q.correctAnswers.contains(answer))
							sb.append("</b>");
						
						sb.append("</li>");
					}
					sb.append("</ul>");
				}
				else sb.append("<br/>");

				sb.append("Punktzahl: ");
				// points normally holds thousandths as produced by parseScore, and the static
				// formatPoints turns it into display text.
				String s = PointsFormatter.formatPoints(q.points);
				sb.append(s);
				sb.append("<br/>");
			}
		}
		else sb.append("Keine");

		sb.append("</html>");
		textPane.setText(sb.toString());
		// Resets the view to the top after the text is replaced.
		DialogUtils.scrollToTop(textPane);
	}

	@Override
	public final String getTitle()
	{
		return "Zusammenfassung";
	}

	@Override
	public final Component getComponent()
	{
		return panel;
	}

	@Override
	public final String getErrorMessage()
	{
		return null;
	}

	@Override
	public final BackgroundTask createTask()
	{
		return null;
	}
}
