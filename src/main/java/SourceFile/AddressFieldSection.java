/*
 * Edits the stamp field stored under the name "Adressfeld": its position and size in millimetres
 * on an A4 page, its placeholder text, its font size and an on/off flag. load fetches the field
 * through StampField.find, or fills default dimensions and a placeholder template built from the
 * evaluation's active participant columns; save writes the values back or creates the field. The
 * four dimension spinners share one SizeChangeListener that redraws the PagePreview, and the
 * checkbox switches editing through AddressToggleListener. addTo has to run before load, because
 * the help button that setEditing enables is only created there.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Component;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public class AddressFieldSection implements PageSection, Describable {
   /**
    * Package-private so AddressToggleListener can read its selection.
    */
   BoundCheckBox addressCheckBox;
   private SectionHeaderOption textField;
   private JScrollPane scrollPane;
   private CommentTextArea textArea;
   /**
    * Passed to every StampField lookup and creation together with the field name.
    */
   private StampFieldTarget context;
   private JButton helpButton;
   private NumberSpinner topMarginSpinner;
   private NumberSpinner leftMarginSpinner;
   private NumberSpinner widthSpinner;
   private NumberSpinner heightSpinner;
   private PagePreview previewPanel;
   private NumberSpinner fontSizeSpinner;
   private JLabel topMarginLabel;
   private JLabel leftMarginLabel;
   private JLabel widthLabel;
   private JLabel heightLabel;
   private JLabel topMarginUnit;
   private JLabel leftMarginUnit;
   private JLabel widthUnit;
   private JLabel heightUnit;
   private TooltipButton dinButton;
   private JLabel fontSizeLabel;
   private SectionHeaderOption positionField;
   /**
    * May be null; getVariables then falls back to the current evaluation.
    */
   private Evaluation variables;

   public AddressFieldSection(Evaluation variables, StampFieldTarget context) {
      this.variables = variables;
      this.context = context;
      this.textArea = new CommentTextArea(9, 0, (Refreshable) null);
      // One listener instance serves all four dimension spinners, so a change in any of them
      // redraws the preview.
      SizeChangeListener sizeListener = new SizeChangeListener(this);
      this.scrollPane = UiFactory.createScrollPane((Component)this.textArea);
      this.leftMarginSpinner = UiFactory.createNumberField(25, 15, 100, (Refreshable) null);
      this.leftMarginSpinner.addChangeListener(sizeListener);
      this.topMarginSpinner = UiFactory.createNumberField(45, 15, 100, (Refreshable) null);
      this.topMarginSpinner.addChangeListener(sizeListener);
      this.widthSpinner = UiFactory.createNumberField(80, 30, 120, (Refreshable) null);
      this.widthSpinner.addChangeListener(sizeListener);
      this.heightSpinner = UiFactory.createNumberField(40, 20, 100, (Refreshable) null);
      this.heightSpinner.addChangeListener(sizeListener);
      this.dinButton = UiFactory.createButton("Auf DIN-Werte setzen");
      this.dinButton.addActionListener(new ResetDinListener(this));
      // Page size in millimetres for A4, matching the bounds checked in validate2.
      this.previewPanel = new PagePreview(210.0F, 297.0F, 100);
      this.positionField = new SectionHeaderOption("Position");
      this.textField = new SectionHeaderOption("Text");
      this.addressCheckBox = UiFactory.createSelector("Adressfeld benutzen");
      this.addressCheckBox.addActionListener(new AddressToggleListener(this));
      // Starts at 1, unlike the default of 10 set by resetDefaults; it gets no change listener,
      // since font size is not drawn in the preview.
      this.fontSizeSpinner = UiFactory.createNumberField(1, 1, 100, (Refreshable) null);
      this.leftMarginLabel = UiFactory.createLabel("Abstand zum linken Rand");
      this.topMarginLabel = UiFactory.createLabel("Abstand zum oberen Rand");
      this.widthLabel = UiFactory.createLabel("Breite");
      this.heightLabel = UiFactory.createLabel("Höhe");
      this.leftMarginUnit = UiFactory.createLabel("mm");
      this.topMarginUnit = UiFactory.createLabel("mm");
      this.widthUnit = UiFactory.createLabel("mm");
      this.heightUnit = UiFactory.createLabel("mm");
   }

   /**
    * Restores the default dimensions and font size; called by the DIN button and by loadAddress
    * when no stored field exists. The preview is redrawn explicitly at the end.
    */
   void resetDefaults() {
      this.leftMarginSpinner.setIntValue(25);
      this.topMarginSpinner.setIntValue(45);
      this.widthSpinner.setIntValue(80);
      this.heightSpinner.setIntValue(40);
      this.fontSizeSpinner.setIntValue(10);
      this.updatePreview();
   }

   void updatePreview() {
      // The integer millimetre values widen to float; PagePreview scales them to pixels when
      // painting.
      this.previewPanel.setFieldBounds(this.leftMarginSpinner.getIntValue(), this.topMarginSpinner.getIntValue(), this.widthSpinner.getIntValue(), this.heightSpinner.getIntValue());
   }

   @Override
   public final void addTo(JPanel panel) {
      panel.add(this.addressCheckBox, (new CC()).spanX());
      this.positionField.addTo(panel);
      // Three columns per row: the preview, right-aligned labels, and left-aligned fields that
      // take the extra width.
      ScrollableMigPanel margins = new ScrollableMigPanel((new LC()).wrapAfter(3).fill(), (new AC()).grow(0.0F).gap().align("right").gap().align("left").grow(100.0F));
      // Spanning five rows keeps the preview beside the four dimension rows and the DIN button
      // row.
      margins.add(this.previewPanel, (new CC()).spanY(5).growX(0.0F).growY(Float.valueOf(0.0F)).alignX("center").alignY("top"));
      margins.add(this.leftMarginLabel);
      // split(2) puts the spinner and its unit label in one cell; the size group gives all four
      // spinners the same width.
      margins.add(this.leftMarginSpinner.spinner, (new CC()).sizeGroupX("fields").split(2));
      margins.add(this.leftMarginUnit);
      margins.add(this.topMarginLabel);
      margins.add(this.topMarginSpinner.spinner, (new CC()).sizeGroupX("fields").split(2));
      margins.add(this.topMarginUnit);
      margins.add(this.widthLabel);
      margins.add(this.widthSpinner.spinner, (new CC()).sizeGroupX("fields").split(2));
      margins.add(this.widthUnit);
      margins.add(this.heightLabel);
      margins.add(this.heightSpinner.spinner, (new CC()).sizeGroupX("fields").split(2));
      margins.add(this.heightUnit);
      margins.add(this.dinButton, (new CC()).skip(2).spanX().alignX("left"));
      panel.add(margins, (new CC()).spanX().width("500::700"));
      this.textField.addTo(panel);
      // The help button exists only from here on, and setEditing dereferences it.
      this.helpButton = UiFactory.createNamedButton("Hilfe zur Formatierung", this);
      panel.add(this.scrollPane, (new CC()).growX().spanX().split(2).width("450:500:600"));
      panel.add(this.helpButton, (new CC()).wrap());
      this.fontSizeLabel = UiFactory.createLabel("Schriftgröße");
      panel.add(this.fontSizeLabel);
      panel.add(this.fontSizeSpinner.spinner, (new CC()).wrap());
   }

   @Override
   public final String validate2() {
      // Example: the defaults give 25 + 80 = 105 and 45 + 40 = 85 and pass; a left margin of 150
      // with width 80 gives 230 > 210 and fails.
      int leftMargin = this.leftMarginSpinner.getIntValue();
      int topMargin = this.topMarginSpinner.getIntValue();
      int width = this.widthSpinner.getIntValue();
      int height = this.heightSpinner.getIntValue();
      // the field must fit on an A4 page (210 x 297 mm)
      if (leftMargin + width <= 210 && topMargin + height <= 297) {
         // The text is checked against the expanded placeholder names of the evaluation. Any
         // non-null result from Stuff.findInvalidVariables becomes the error message.
         List invalidVariables = Messages.expandVariableNames(AddressFormatter.buildPersonKeys(this.getVariables(), false));
         // With an empty key list the text is not checked at all.
         if (!invalidVariables.isEmpty()) {
            String text = this.textArea.getText();
            String invalidVars = Stuff.findInvalidVariables(text, "Der Text enthält folgende ungültigen Variablen:", invalidVariables);
            if (invalidVars != null) {
               return invalidVars;
            }
         }

         // null tells SectionPanel.getFirstError that this section is valid.
         return null;
      } else {
         return "Das Adressfeld befindet sich mit den aktuellen Parametern zumindest teilweise außerhalb des Fragebogens.";
      }
   }

   @Override
   public final void load() {
      StampField field = this.loadAddress();
      // A missing field counts as inactive; the controls still show its values or the defaults,
      // only disabled.
      boolean active = field != null && field.isActive();
      this.addressCheckBox.setSelected(active);
      this.setEditing(active);
   }

   /**
    * Copies the stored field into the controls and returns it, or returns null after filling
    * defaults and a template. Example: with all five columns active the template is firstname, a
    * space and lastname on line one, street on line two, and zipcode, a space and city on line
    * three, each written through formatVariableName.
    */
   StampField loadAddress() {
      StampField address = StampField.find("Adressfeld", this.context, this.getVariables());
      if (address != null) {
         this.textArea.setText(address.getTextValue());
         this.leftMarginSpinner.setIntValue(address.getPosX());
         this.topMarginSpinner.setIntValue(address.getPosY());
         this.widthSpinner.setIntValue(address.getWidth());
         this.heightSpinner.setIntValue(address.getHeight());
         this.fontSizeSpinner.setIntValue(address.getFontSize());
         this.updatePreview();
      } else {
         this.resetDefaults();
         Evaluation evaluation = this.getVariables();
         StringBuilder initialAddress = new StringBuilder();
         if (evaluation.isParticipantColumnActive(ParticipantColumn.FIRSTNAME)) {
            initialAddress.append(Messages.formatVariableName("firstname", true));
            initialAddress.append(" ");
         }

         if (evaluation.isParticipantColumnActive(ParticipantColumn.LASTNAME)) {
            initialAddress.append(Messages.formatVariableName("lastname", true));
         }

         // The line break follows only a non-empty name line, so with neither name column active
         // the street starts on the first line.
         if (initialAddress.length() > 0) {
            initialAddress.append("\n");
         }

         if (evaluation.isParticipantColumnActive(ParticipantColumn.STREET)) {
            initialAddress.append(Messages.formatVariableName("street", true));
            initialAddress.append("\n");
         }

         if (evaluation.isParticipantColumnActive(ParticipantColumn.ZIPCODE)) {
            initialAddress.append(Messages.formatVariableName("zipcode", true));
            initialAddress.append(" ");
         }

         if (evaluation.isParticipantColumnActive(ParticipantColumn.CITY)) {
            initialAddress.append(Messages.formatVariableName("city", true));
         }

         this.textArea.setText(initialAddress.toString());
      }

      return address;
   }

   @Override
   public final void save() {
      // Looks the field up again instead of keeping the one found by load.
      StampField address = StampField.find("Adressfeld", this.context, this.getVariables());
      boolean active = this.addressCheckBox.isSelected();
      // Without a stored field a new one is created from the current control values, including an
      // inactive state.
      if (address == null) {
         StampField.create(this.getVariables(), "Adressfeld", this.context, active, this.leftMarginSpinner.getIntValue(), this.topMarginSpinner.getIntValue(), this.widthSpinner.getIntValue(), this.heightSpinner.getIntValue(), this.textArea.getText(), this.fontSizeSpinner.getIntValue());
      } else {
         address.setPosX(this.leftMarginSpinner.getIntValue());
         address.setPosY(this.topMarginSpinner.getIntValue());
         address.setWidth(this.widthSpinner.getIntValue());
         address.setHeight(this.heightSpinner.getIntValue());
         address.setTextValue(this.textArea.getText());
         address.setFontSize(this.fontSizeSpinner.getIntValue());
         address.setActive(active);
         address.save();
      }
   }

   public final Evaluation getVariables() {
      // Resolved at each call, so without a constructor argument the section follows whatever
      // evaluation AppContext reports as current.
      return this.variables != null ? this.variables : AppContext.getCurrentEvaluation();
   }

   /**
    * The checkbox itself stays enabled so the field can be switched back on; the text area is made
    * read-only rather than disabled.
    */
   void setEditing(boolean enabled) {
      this.helpButton.setEnabled(enabled);
      this.textArea.setEditable(enabled);
      this.leftMarginSpinner.setEnabled(enabled);
      this.topMarginSpinner.setEnabled(enabled);
      this.heightSpinner.setEnabled(enabled);
      this.widthSpinner.setEnabled(enabled);
      this.dinButton.setEnabled(enabled);
      this.fontSizeSpinner.setEnabled(enabled);
   }

   @Override
   public String describe() {
      StringBuilder sb = new StringBuilder();
      sb.append("<html>");
      sb.append(PdfFormatter.followingRulesText);
      sb.append("<br>Das Programm ersetzt folgende Variablen durch die jeweils gültigen Werte:<ul>");
      sb.append(AddressFormatter.buildLiList(AddressFormatter.buildPersonKeys(this.getVariables(), false), new String[0]));
      sb.append("</ul>");
      sb.append("</html>");
      return sb.toString();
   }
}
