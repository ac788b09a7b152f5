/*
 * Builds the cover letter settings form of an evaluation and copies its values between the
 * evaluation and the controls. The constructor creates the controls, addTo lays them out in a
 * MigLayout panel, load fills them from stored properties and save writes them back. addTo must
 * run before load or setControlsEnabled, because helpButton is only created in addTo. The listener
 * classes reach back through package-visible fields and methods to switch controls on or off and
 * to open the PDF. A prepared PDF is stored as an EvalImage named "coverpdf" of type
 * PRE_PRINT_PDF, and the font list is filled from the registered families once, guarded by
 * fontsPending.
 */
package SourceFile;

import com.lowagie.text.FontFactory;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * UI for cover letter
 */
public class CoverLetterPanel implements PageSection {

    private static final Logger logger = Logger.getLogger(CoverLetterPanel.class);

    /**
     * While this stays null, getSettings falls back to AppContext.getInstance() on every call.
     */
    private Evaluation settings = null;

    /**
     * Package-visible so CoverLetterToggleListener can read its state.
     */
    BoundCheckBox useCoverLetterCheckBox;
    LogoSection logoSection;
    private SectionHeaderOption textSection;
    private CommentTextArea textArea;
    private JScrollPane textScroll;
    private JButton helpButton;

    private JLabel fontSizeLabel;
    private NumberSpinner fontSizeSpinner;
    private JLabel marginLabel;
    private NumberSpinner marginSpinner;
    private JLabel marginUnitLabel;
    private CoverLetterDialog addressSection;
    private BoundCheckBox duplexCheckBox;
    private JButton duplexNoteCheckBox;
    
    /**
     * These three are package-visible for PdfToggleListener, PdfFileListener and PdfViewListener.
     */
    BoundCheckBox usePdfCheckBox;
    FileSettingField pdfFileChooser;
    JButton showPdfButton;
    private JLabel topMarginLabel;
    private JLabel topMarginUnitLabel;
    private NumberSpinner topMarginSpinner;
    private JLabel fontLabel;
    private AutoSizeComboBox fontCombo;
    
    /**
     * Set by load from the participant type; decides whether the address section heading is shown
     * and loaded.
     */
    private boolean addressEnabled;
    
    /**
     * The font list is filled from the registered families on the first load after the fonts are
     * registered, and only then.
     */
    private boolean fontsPending = true;

    public CoverLetterPanel(Evaluation evaluation) {
        // getSettings() is evaluated here, so the logo section keeps whichever evaluation it
        // returns at construction time.
        logoSection =
            new LogoSection("cover.letter.logo", "cover.letter.use.logo",
                "Logo oben rechts auf dem Anschreiben platzieren", getSettings());
        textSection = new SectionHeaderOption("Text"); //$NON-NLS-1$
        textArea = new CommentTextArea(9, 0, null);
        textScroll = UiFactory.createScrollPane(textArea);
        
        useCoverLetterCheckBox = UiFactory.createSelector("Anschreiben benutzen");
        useCoverLetterCheckBox.addActionListener(new CoverLetterToggleListener(this));
        fontSizeSpinner = UiFactory.createNumberField(1, 1, 100, null);
        marginSpinner = UiFactory.createNumberField(1, 1, 100, null);
        addressSection =
            new CoverLetterDialog("Adressfeld", "Einstellungen", Arrays
                .asList(new PageSection[] { new AddressFieldSection(null,
                    StampFieldTarget.COVER_LETTER) }));
        duplexCheckBox = UiFactory.createSelector("Für Duplex-Druck anpassen");
        String duplexText;    
        // With the PDF feature the help text promises a blank page only after an odd page count;
        // without it, the blank page is described as always inserted.
        if (Initializer.isFeatureEnabled( Feature.COVER_LETTER_PDF)) {
        	duplexText = "Wenn Sie diese Option wählen, wird nach dem Anschreiben eine Leerseite eingefügt, wenn dieses eine ungerade Seitenanzahl hat. Dadurch können Sie die Datei doppelseitig ausdrucken, ohne dass sich auf der Rückseite des Anschreibens die erste Seite des Fragebogens befindet.";
        } else {
        	duplexText = "Wenn Sie diese Option wählen, wird nach dem Anschreiben eine Leerseite eingefügt. Dadurch können Sie die Datei doppelseitig ausdrucken, ohne dass sich auf der Rückseite des Anschreibens die erste Seite des Fragebogens befindet.";
        }     
        duplexNoteCheckBox = UiFactory.createNamedButton("Duplex-Druck", duplexText);
        
        usePdfCheckBox = UiFactory.createSelector("Vorgefertigte PDF-Datei verwenden");
        usePdfCheckBox.addActionListener(new PdfToggleListener(this));
        
        showPdfButton = UiFactory.createButton("Anzeigen");        
        showPdfButton.addActionListener(new PdfViewListener(this));
        
        pdfFileChooser = new FileSettingField(FileChooserMode.OPEN_FILE, "pdf", null);
        // When a file choice completes, the listener enables the show button only if the chooser
        // holds a valid file.
        pdfFileChooser.completionListener = new PdfFileListener(this);
        
        // The first value 85 matches the fallback that load applies when no "covLetTop" property
        // exists.
        topMarginSpinner = UiFactory.createNumberField(85, 1, 200, null);
        fontCombo = new AutoSizeComboBox(); 
        // Starts with the fixed name list; load replaces it with the registered font families once
        // they are available.
        fontCombo.setArrayItems(Stuff.fontNames);                          
    }

    /**
     * True when a PDF is already stored for this evaluation or the chooser holds a valid file, so
     * a stored PDF counts even without a new selection.
     */
    final boolean hasCoverPdf() {
        return EvalImage.exists("coverpdf", getSettings().getId(), ImageType.PRE_PRINT_PDF) ||
                pdfFileChooser.getValidFile() != null;
    }

    @Override
    public final void addTo(JPanel formularPanelEvaluation) {

        // spanX gives the checkbox the whole row of the MigLayout grid.
        formularPanelEvaluation.add(useCoverLetterCheckBox, new CC().spanX());

        addressSection.addTo(formularPanelEvaluation);

        logoSection.addTo(formularPanelEvaluation);

        textSection.addTo(formularPanelEvaluation);
        // The help text is produced by VariableHelpProvider, which reads the variable list from
        // the current settings.
        helpButton =
            UiFactory.createHelpButton("Hilfe zur Formatierung", new VariableHelpProvider(this));
        // split(2) keeps the text area and help button in one cell; the width is min:preferred:max
        // in pixels.
        formularPanelEvaluation.add(textScroll, new CC().growX().spanX().split(2).width("450:500:600")); //$NON-NLS-1$
        formularPanelEvaluation.add(helpButton, new CC().wrap());

        fontSizeLabel = UiFactory.createLabel("Schriftgröße");
        formularPanelEvaluation.add(fontSizeLabel);
        formularPanelEvaluation.add(fontSizeSpinner.spinner, new CC().wrap());

        marginLabel = UiFactory.createLabel("Seitenrand");
        marginUnitLabel = UiFactory.createLabel("mm");
        formularPanelEvaluation.add(marginLabel);
        formularPanelEvaluation.add(marginSpinner.spinner, new CC().split(2));
        formularPanelEvaluation.add(marginUnitLabel, new CC().wrap());        
        
        // tag("right") places the duplex help button at the right edge of the split cell.
        formularPanelEvaluation.add(duplexCheckBox, new CC().spanX().split(2));
        formularPanelEvaluation.add(duplexNoteCheckBox, new CC().tag("right"));
        
        // The PDF controls and their labels are only created and added when the feature is
        // enabled, so those label fields stay null otherwise.
        if( Initializer.isFeatureEnabled( Feature.COVER_LETTER_PDF)) {
            topMarginLabel = UiFactory.createLabel("Abstand des Textes vom oberen Seitenrand");            
            topMarginUnitLabel = UiFactory.createLabel("mm");
            fontLabel = UiFactory.createLabel("Schriftart des Textes");
            
        	formularPanelEvaluation.add(usePdfCheckBox);         
            formularPanelEvaluation.add(pdfFileChooser.button, new CC().split(2));        
            formularPanelEvaluation.add(showPdfButton, new CC().wrap());   
            formularPanelEvaluation.add(topMarginLabel);
            formularPanelEvaluation.add(topMarginSpinner.spinner,new CC().split(2));
            formularPanelEvaluation.add(topMarginUnitLabel, new CC().wrap());
            formularPanelEvaluation.add(fontLabel);
            formularPanelEvaluation.add(fontCombo, new CC().growX());
        }                
    }

    @Override
    public final String validate2() {

        String result;
        List vars;

        // Anonymous evaluations skip the variable check and always pass.
        if (getSettings().getParticipantType() == ParticipantType.ANONYMOUS) {            
            return null;            
        }

        // The text is only checked when the evaluation provides address variables; a non-null
        // result from findInvalidVariables is the error message.
        vars = Messages.expandVariableNames(AddressFormatter.getKeysForEvaluation(getSettings()));
        if (!vars.isEmpty()) {
            result =
                Stuff.findInvalidVariables(textArea.getText(),
                    "Der Text enthält folgende ungültigen Variablen:", vars);
            if (result != null) {
                return result;
            }
        }

        // Null signals that the section is valid.
        return null;
    }

    @Override
    public final void load() {

        String coverLetterText;
        boolean coverLetterActive;
        
        Evaluation eval = getSettings();
        
        coverLetterText = eval.getCoverLetterText();        
        // The value "XXX" asks for a default greeting built from the active participant columns;
        // with salutation, first name and last name active it becomes the three variables
        // separated by spaces and followed by a comma, and with none active the text is empty,
        // without a comma.
        if ("XXX".equals(coverLetterText)) { //$NON-NLS-1$
            StringBuilder coverLetterTextBuffer = new StringBuilder();
            if (eval.isParticipantColumnActive(ParticipantColumn.SALUTATION)) {
                coverLetterTextBuffer.append(Messages.formatVariableName("salutation", true)); //$NON-NLS-1$
                coverLetterTextBuffer.append(" "); //$NON-NLS-1$
            }
            if (eval.isParticipantColumnActive(ParticipantColumn.FIRSTNAME)) {
                coverLetterTextBuffer.append(Messages.formatVariableName("firstname", true)); //$NON-NLS-1$
                coverLetterTextBuffer.append(" "); //$NON-NLS-1$
            }
            if (eval.isParticipantColumnActive(ParticipantColumn.LASTNAME)) {
                coverLetterTextBuffer.append(Messages.formatVariableName("lastname", true)); //$NON-NLS-1$
            }
            if (coverLetterTextBuffer.length() > 0) {
                coverLetterTextBuffer.append(","); //$NON-NLS-1$
            }
            coverLetterText = coverLetterTextBuffer.toString();
        }
        
        // The font list waits until the fonts are registered.
        if( fontsPending && FontFamily.isRegistered()) {
        	
        	// The families come from iText's FontFactory, are sorted with the locale collator and
        	// set once; clearing fontsPending keeps later loads from rebuilding the list.
        	Set fonts = FontFactory.getRegisteredFamilies();
        	List l = new ArrayList(); 
        	for( Object font : fonts) {
        		l.add( font.toString());
        	}
        	Collections.sort( l, Messages.getCollator());
        	fontCombo.setItems(l);
        	fontsPending = false;
        }
              
        // The cover letter state is read once and used both for the checkbox and for enabling the
        // controls.
        coverLetterActive = eval.isCoverLetterActive();               
        textArea.setText(coverLetterText);
        fontSizeSpinner.setIntValue(eval.getCoverLetterFontSize());
        marginSpinner.setIntValue(eval.getCoverLetterMargin());
        useCoverLetterCheckBox.setSelected(coverLetterActive);        
        
        // Clearing a leftover selection first makes the PDF checkbox reflect only a stored PDF;
        // setControlsEnabled then reads that fresh checkbox state, so this order matters.
        pdfFileChooser.clearSelection();
        usePdfCheckBox.setSelected( hasCoverPdf());        
        setControlsEnabled(coverLetterActive);

        // The address section is shown and loaded only for participant types with a known subtype.
        addressEnabled = eval.getParticipantType().isKnownSubtype();
        addressSection.setHeadingVisible(addressEnabled);
        if (addressEnabled) {
            addressSection.load();
        }
        logoSection.load();
        duplexCheckBox.setSelected(eval.isCoverLetterDuplex());
        
        // Without a stored font property the combo keeps its current selection, whereas the top
        // margin always falls back to 85.
        if( EvalProperty.hasProperty("covLetFont", getSettings())) {
        	fontCombo.setSelectedItem(EvalProperty.getProperty("covLetFont", getSettings()).getStringValue());
        }
        if( EvalProperty.hasProperty("covLetTop", getSettings())) {
        	topMarginSpinner.setIntValue(EvalProperty.getProperty("covLetTop", getSettings()).getIntValue());
        } else {
        	topMarginSpinner.setIntValue(85);
        }
    }

    @Override
    public final void save() {

        String text;
        boolean active;
        int fontSize;
        int margin;
        boolean duplex;
        
        EvalProperty prop;
        Evaluation eval = getSettings();
        
        text = textArea.getText();
        // Blank text is stored as null instead of an empty value.
        if (Stuff.isBlank(text, true)) {
            text = null;
        }
        // Each property is saved at once; writeChanges on the evaluation follows after all five.
        prop = EvalProperty.getProperty("cover.letter.text", eval); //$NON-NLS-1$
        prop.setValue(text);
        prop.save();

        fontSize = fontSizeSpinner.getIntValue();
        prop = EvalProperty.getProperty("cover.letter.fontsize", eval); //$NON-NLS-1$
        prop.setInt(fontSize);
        prop.save();

        margin = marginSpinner.getIntValue();
        prop = EvalProperty.getProperty("cover.letter.margin", eval); //$NON-NLS-1$
        prop.setInt(margin);
        prop.save();

        active = useCoverLetterCheckBox.isSelected();
        prop = EvalProperty.getProperty("cover.letter.active", eval); //$NON-NLS-1$
        prop.set(active);
        prop.save();
        
        duplex = duplexCheckBox.isSelected();
        prop = EvalProperty.getProperty("cover.letter.duplex", eval);
        prop.set(duplex);
        prop.save();
        
        eval.writeChanges();

        // The logo section persists its own settings after the evaluation changes are written.
        logoSection.save();

        // The PDF branch runs only when the feature is enabled and the PDF box is ticked; in every
        // other case a stored cover PDF is deleted, so saving with the box cleared removes it.
        if( Initializer.isFeatureEnabled( Feature.COVER_LETTER_PDF) && usePdfCheckBox.isSelected()) {
	        	
	        	String path = pdfFileChooser.getSelectedPath();
	        	File file = null;
	        	EvalImage img;
	        	FileInputStream stream = null;
	        	// Without a selected path the stored PDF is left alone, but font and top margin
	        	// are still saved.
	        	if( path != null) {
	        		file = new File(path);
	        	}
	        	
	        	if( file != null) {
	        		// An existing image only receives the new file as pendingFile; otherwise a new
	        		// image is created from a stream over the file, using the file length as its
	        		// size.
	        		if(EvalImage.exists("coverpdf", eval.getId(), ImageType.PRE_PRINT_PDF)) {
	        			img = EvalImage.find("coverpdf", eval, ImageType.PRE_PRINT_PDF);
	        			img.pendingFile = file;
	        			img.writeChanges();
	        		} else {
	        			try {
	        				stream = new FileInputStream(file);
	        				EvalImage.create("coverpdf", eval, "application/pdf", ImageType.PRE_PRINT_PDF, "", stream, file.length());
	        			} catch( FileNotFoundException e) {
	        				// A missing file is logged and save carries on without storing a PDF.
	        				logger.error("While saving pdf file to db", e);
	        			} finally {
	        				// The stream is closed in finally whether or not create succeeded.
	        				if( stream != null) {
	        					try {
	        						stream.close();
	        					} catch( IOException e) {
	        						logger.error( "While closing content", e);
	        					}
	        				}
	        			}
	        		}
	        	}
	        	
	        	// These two properties are the ones load reads back for the font combo and the top
	        	// margin spinner.
	        	EvalProperty.set("covLetFont", getSettings(), fontCombo.getSelectedItem().toString());	        	        
	        	EvalProperty.setValueFor("covLetTop", getSettings(), topMarginSpinner.getIntValue());
        } else {
	        	if( EvalImage.exists("coverpdf", eval.getId(), ImageType.PRE_PRINT_PDF)) {
	        		EvalImage.find("coverpdf", eval, ImageType.PRE_PRINT_PDF).delete();
	        	}
        }        
    }

    /**
     * Returns the explicit settings when set, otherwise the application's current evaluation.
     */
    public final Evaluation getSettings() {
        if (settings != null) {
            return settings;
        }
        return AppContext.getInstance();
    }

    /**
     * Requires addTo to have run, since helpButton is created there.
     */
    void setControlsEnabled(boolean en) {
        helpButton.setEnabled(en);
        textArea.setEditable(en);
        
        addressSection.setSettingsEnabled(en);
        fontSizeSpinner.setEnabled(en);
        marginSpinner.setEnabled(en);
        usePdfCheckBox.setEnabled(en);
        duplexCheckBox.setEnabled( en);
        
        // PDF controls need both the cover letter and the PDF box; for example, en true with the
        // box ticked enables the PDF controls and disables the logo section.
        boolean pdfEnabled = en && usePdfCheckBox.isSelected();
        setPdfEnabled( pdfEnabled);
        logoSection.setEnabled( en && !pdfEnabled);
    }
    
    final void setPdfEnabled( boolean enabled) {
    	
        pdfFileChooser.button.setEnabled( enabled);
        topMarginSpinner.setEnabled( enabled);
        fontCombo.setEnabled(enabled);
        // The show button additionally needs a stored or selected PDF.
        showPdfButton.setEnabled( enabled && hasCoverPdf());
    }

}
