/*
 * Settings page for the HILVE-II module that shows version and norm-date labels, a button for
 * importing norm values and a button that creates the catalog. Whether the catalog exists is
 * decided on each call by scanning the catalogs of the root subject's published special evaluation
 * for the name "HILVE II". updateStatus uses that result to set the labels and the create button.
 * The labels and the create button only exist after createComponent, so updateStatus and reset
 * depend on it having run. Subclasses can add content below the buttons through
 * createExtraContent.
 */
package SourceFile;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 
 * Zeigt Daten zum HILVE-II-Modul, erlaubt Import von Normwerten, Anlegen eines generischen Fragen-Katalogs.
 * 
 */
public class Hilve2Page extends ModulePage {

	/**
	 * Open-file setting filtered to xml files; ImportNormValuesListener opens its chooser and
	 * reads the path.
	 */
	FileSettingField normValuesFile = new FileSettingField(FileChooserMode.OPEN_FILE, "xml", "hilve.normvalues.file", "HILVE-II Normwerte");

	private JLabel versionLabel;
	private JLabel normDateLabel;
	private TooltipButton createCatalogButton;


	@Override
	public final String getTitle() {
		return "HILVE-II";
	}


	/**
	 * @return <code>true</code> falls es bereits einen HILVE-Katalog gibt.
	 */
	public static boolean isHilve2Present() {

		// Names are compared with Messages.equalsCollated, whereas getHilve2Group uses plain
		// equals; the first match returns true.
		Evaluation questionnaire = Subject.getRoot().getPublishedSpecial();
		
		// The cast is unchecked, and the result of getCatalogs(false) is treated as a list of
		// catalogs.
		for (QuestionCatalog2 question : (java.util.List<QuestionCatalog2>) questionnaire.getCatalogs(false)) {

			if (Messages.equalsCollated(question.getName10(), "HILVE II")) {
				return true;
			}
		}

		return false;
	}


	@Override
	public void reset() {
		super.reset();
		// After a reset, the labels and the button again reflect the current catalog state.
		updateStatus();
	}


	@Override
	protected final JComponent createComponent() {

		TooltipButton importNormValuesButton = UiFactory.createButton("Neue Normwerte einspielen");
		importNormValuesButton.addActionListener(new ImportNormValuesListener(this));

		createCatalogButton = UiFactory.createButton("HILVE-II-Katalog anlegen");
		createCatalogButton.addActionListener(new CreateHilve2CatalogListener(this));

		Box contentBox = Box.createVerticalBox();
		contentBox.add(Box.createVerticalStrut(30));

		GridPanel gridPanel = new GridPanel(10, 20);
		gridPanel.add(UiFactory.createLabel("HILVE-II Version:"));
		versionLabel = UiFactory.createLabel("");
		normDateLabel = UiFactory.createLabel("");

		gridPanel.add(versionLabel);

		gridPanel.add(UiFactory.createLabel("Normwerte aktualisiert am:"));
		gridPanel.add(normDateLabel);

		gridPanel.add(UiFactory.createLabel("Lizenzgeber:"));
		gridPanel.add(UiFactory.createLabel("Dr. Erika Muster, Universität Musterstadt"));

		gridPanel.setOpaque(false);

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel.add(gridPanel);
		panel.setOpaque(false);

		contentBox.add(UiFactory.createHorizontalBox(new Component[]{panel}));

		// The create button is only placed when no catalog exists, yet it is still built, so
		// updateStatus can set its enabled state in both cases.
		Component[] components;
		if (!isHilve2Present()) {
			components = new Component[]{
					createCatalogButton,
					importNormValuesButton
			};
		} else {
			components = new Component[]{
					importNormValuesButton
			};
		}

		contentBox.add(UiFactory.createHorizontalBox(components));

		// A non-null extra component is added below the buttons with a 20-pixel gap.
		JComponent extra = createExtraContent();
		if (extra != null) {
			contentBox.add(Box.createVerticalStrut(20));
			contentBox.add(extra);
		}

		contentBox.add(Box.createVerticalGlue());
		// This must run after the labels and button above exist, because updateStatus writes to
		// them.
		updateStatus();
		return contentBox;
	}


	/**
	 * Hook that returns null here, which adds nothing.
	 */
	JComponent createExtraContent() {
		return null;
	}


	void updateStatus() {

		// When the catalog is present, fixed version and norm-date texts are shown and creation is
		// disabled; otherwise the labels say nothing exists and creation is enabled.
		if (isHilve2Present()) {
			versionLabel.setText("2.0");
			normDateLabel.setText("05.12.2005");
			createCatalogButton.setEnabled(false);
		} else {
			versionLabel.setText("HILVE-II-Katalog nicht angelegt.");
			normDateLabel.setText("Keine Normdaten vorhanden.");
			createCatalogButton.setEnabled(true);
		}
	}


	@Override
	public final String getDescription() {
		return "Einstellungen des HILVE-II Moduls";
	}


	@Override
	public final String getTooltip() {
		return "HILVE-II Modul";
	}


	@Override
	public final ModuleInfo getIcons() {
		return ModuleInfo.ofNames("sp_hilve2", "np_bg", null);		
	}


	/**
	 * @return die Gruppe mit dem Namen "HILVE II"
	 */
	public static QuestionCatalog2 getHilve2Group() {

		Evaluation activeEvaluation = Subject.getRoot().getPublishedSpecial();
		// Returns the first catalog whose name equals "HILVE II" exactly and throws
		// IllegalStateException if there is none, so callers depend on the catalog existing.
		for (QuestionCatalog2 group : (java.util.List<QuestionCatalog2>) activeEvaluation.getCatalogs(false)) {

			if (group.getName10().equals("HILVE II")) {
				return group;
			}
		}
		throw new IllegalStateException("No HILVE-2 present");
	}

}
