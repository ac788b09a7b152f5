/*
 * Read-only view showing an HTML string in a scroll pane that scrolls vertically only. The strings
 * given to the constructor supply the id and description instead of a title.
 */
package SourceFile;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.ScrollPaneConstants;

/**
 * A view that simply displays a bunch of HTML as a panel.
 */
public final class InfoPage extends AbstractView {

	private String title;

	private String subtitle;

	private String description;

	private JEditorPane textPane;

	public InfoPage(String html, String title, String subtitle,
			String description) {
		this.title = title;
		this.subtitle = subtitle;
		this.description = description;
		// textPane is assigned only in createContent, so the constructor relies on init having
		// built the content before it sets the HTML.
		init();
		textPane.setText(html);
		// Puts the caret at the start so the pane opens at the top of the text instead of the end.
		textPane.setCaretPosition(0);
	}

	protected String getTitle() {
		// The visible title is always empty; the title argument is used as the id instead.
		return "";
	}

	protected JComponent createContent() {
		textPane = DialogUtils.createHtmlPane("<html></html>");
		textPane.setEditable(false);
		return UiFactory.createScrollPane(textPane, 
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	}

    public String getId() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

	public void reset() {
		//nothing to do currently
	}

	public void refresh() {
		//nothing to do currently
	}

    @Override
    public String getCategory() {
        return "info";
    }

}
