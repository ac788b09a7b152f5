package SourceFile;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * Provide support for elements, which display a heading, an intro and an outro
 * text. This is the extension of the abstract editor used by basic elements.
 */
public abstract class AbstractHeadingEditor extends AbstractEditor
{
	static
	{
		Logger.getLogger(AbstractHeadingEditor.class);
	}

	protected EditorPane headingEditor;
    protected EditorPane introEditor;
    protected EditorPane outroEditor;

	/**
	 * Displays the database id of the heading. Only shown in debug mode.
	 */
	private JLabel headingLabel;

	/**
	 * Arguments are handed on in order as buildPanel, create, udTools and compact.
	 */
	protected AbstractHeadingEditor(boolean create, boolean fixedMode, boolean doubleLength, boolean simpleMode)
	{
		super(create, fixedMode, doubleLength, simpleMode);
	}

	/**
	 * Add the fields used for the heading editor
	 *
	 * @param group Container into which to embed the different elements.
	 */
	@Override
	protected void addFields(ScrollableMigPanel group)
	{
		super.addFields(group);

		//show the heading id in debug mode
		if (AppContext.isDebugMode())
		{
			UiFactory.addSection(group, "Heading-DB-Id");
			// headingLabel only exists in debug mode, so it is added under the same check that
			// creates it.
			group.add(headingLabel);
		}

		JLabel heading = UiFactory.createCaptionLabel(Messages.getDefaultMessage("qbeditor.heading"));
		group.add(heading, new CC().alignY("top"));
		// Only the heading editor is placed by this method.
		headingEditor.addTo(group);
	}

	/**
	 * Clear all three text editors.
	 */
	@Override
	public void refresh2()
	{
        // Keeps the clearing from sending refresh notifications.
        disable();

		headingEditor.setText((String) null);
		introEditor.setText((String) null);
        outroEditor.setText((String) null);

        enable();
	}

	/**
	 * The three title fields have to be set up during every item change.
	 * Therefore, the generation is moved to an own action.
	 */
	@Override
	public void createLabels()
	{
		// Runs inside the base constructor before addFields, so the editors exist when they are
		// added. parent is already set at that point.
		super.createLabels();
		// getTitleComponent is called once per slot because it builds a new button each time. A
		// Swing component can only sit in one container.
		headingEditor = new EditorPane(30000, parent, this, false,
                Messages.getDefaultMessage("klausqbeditor.la.heading"), getTitleComponent(), getTitleComponent(), null);
		if (AppContext.isDebugMode())
		{
			headingLabel = UiFactory.createPlainLabel("");
		}

		introEditor = new EditorPane(30000, parent, this, true, Messages.getDefaultMessage("klausqbeditor.la.intro"), getTitleComponent(),
                getTitleComponent(), getDefaultButtons());

        //add an update listener
        Refreshable c = new IntroSaveListener(this);
        // Every caret change in the intro passes its text to the filter handling.
        introEditor.addCaretHandler(c);

        //provide the same components for the intro and the outro
        outroEditor = new EditorPane(30000, parent, this, true, Messages.getDefaultMessage("klausqbeditor.la.outro"), getTitleComponent(),
                getTitleComponent(), getDefaultButtons());
        //add an update listener for this one too

        c = new OutroSaveListener(this);
        outroEditor.addCaretHandler(c);
	}

     /**
      * @return the mathml editor buttons for the description editors
      */
    private static FormItem[] getDefaultButtons()
    {
        // A new array and new buttons on every call give the intro and the outro editor their own
        // instances.
        return new FormItem[]{FormItem.SMALL_GAP, KlausurView.createMathMlPreviewButton(),
                CharacterMapDialog.createCharacterMapWindow()};
    }
    /**
      * @return the help button for the title elements
      */
    private static ToolbarButton getTitleComponent()
    {
        return UiFactory.createFormattingButton(FORMATTING_HELP,
                UiFactory.buildDescriptionHtml((String) null, PdfFormatter.fullFormatting + PdfFormatter.mathmlFormatting, (String) null));
    }

    /**
	 * @return null, as heading editors provide no heading message
	 */
	@Override
	public String getHeading()
	{
		return null;
	}

    /** @return the component of the heading editor */
    @Override
    public final JComponent getComponent()
	{
		// Only the heading editor's component is returned.
		return headingEditor.getEditorComponent();
	}

    /**
     * Update all three editors to match the boolean status.
     * @param modified flat which indicates whether the component is modifiable
     */
    @Override
    public void setModified(boolean modified)
    {
        // The three editors must exist, so this may only run after createLabels.
        super.setModified(modified);
        headingEditor.setEditable(modified);
        introEditor.setEditable(modified);
        outroEditor.setEditable(modified);
    }



    @Override
    public void save()
    {
        headingEditor.commit();
        introEditor.commit();
        outroEditor.commit();
    }
}
