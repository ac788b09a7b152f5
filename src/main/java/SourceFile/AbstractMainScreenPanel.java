/*
 * Lays out a fixed-coordinate main screen with MigLayout in no-grid mode and keeps its labels and
 * buttons in step with the evaluation held by AppContext. buildContent builds the screen, and hook
 * methods let subclasses choose which rows appear, where the project name sits, the info box and
 * the item buttons. Later constraints find earlier components by their ids, so the order in which
 * components are added matters. reset pulls names, mode, participant type and button states from
 * AppContext. The small listener classes send edit-button clicks to dialogs, and dialog submits
 * come back into the update methods.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.ConstraintParser;
import net.miginfocom.layout.LC;
import net.miginfocom.layout.UnitValue;
import net.miginfocom.swing.MigLayout;

public abstract class AbstractMainScreenPanel extends BasePluginPanel
{

	/**
	 * Anchor positions in panel pixels, shared with subclasses for placing item buttons.
	 */
	protected static final Point firstRowLeftPoint= new Point(25,150);
	protected static final Point firstRowMiddlePoint= new Point(181,150);
	protected static final Point firstRowRightPoint= new Point(336,150);
	protected static final Point secondRowLeftPoint= new Point(25,214);
	protected static final Point thirdRowLeftPoint= new Point(97,361);
	protected static final Point fourthRowLeftPoint= new Point(97,419);
	protected static final Point thirdRowMiddlePoint= new Point(409,361);
	protected static final Point fourthRowMiddlePoint= new Point(409,419);
	protected static final Point thirdRowRightPoint= new Point(703,361);
	protected static final Point fourthRowRightPoint= new Point(703,419);
	/**
	 * addToggleButton uses x as the right edge of the toggle button and y as its top.
	 */
	private static final Point tableOrigin= new Point(633,314);
	public static final Font defaultFont= new Font("Arial",Font.PLAIN,12);
	private static Font boldFont= new Font("Arial",Font.BOLD,12);
	private JLabel projectNameLabel;
	private JLabel areaNameLabel;
	private JLabel modeLabel;
	private JLabel participantTypeLabel;
	private JLabel subtypeLabel;
	/**
	 * Indexed in step with getItems(); null slots are skipped by updateButtonStates.
	 */
	protected ColoredIconButton actionButtons[];
	AnswerCountLabel infoBox;
	/**
	 * Stays null unless hasResponseRate() was true when buildContent ran.
	 */
	private CountRatingsTask responseRateDiagram;
	/**
	 * Holds the earliest time in milliseconds for the next unforced refresh, not the time of the
	 * last one.
	 */
	private long lastRefreshTime;
	/**
	 * The evaluation seen by the previous reset, used to detect a switch.
	 */
	private Evaluation lastUser;
	private ColoredIconButton toggleButton;
	private ModulePage toggleItem;
	private PolygonButton subtypeEditButton;
	/**
	 * Kept so updateParticipantLabel can rewrite the y part of the participant label's position.
	 */
	private CC participantConstraint;

	protected AbstractMainScreenPanel(AppContext ctx)
	{
		super(ctx);
	}

	/**
	 * Can be called again, because removeAll clears the old components first. Each
	 * setComponentZOrder(c, 0) brings the newest component to the front, so the background label
	 * added first stays behind everything.
	 */
	final void buildContent()
	{
		removeAll();
		LC constraints= (new LC()).noGrid();
		
		setLayout(new MigLayout(constraints));
		this.addIconLabel(0, 0,  getBackgroundImageName());
		ImageIcon questpropBg = IconLoader.loadIcon(getIconName2());
		JLabel l2 = new JLabel(questpropBg);
		int w = questpropBg.getIconWidth();
		l2.setSize(new Dimension(w,questpropBg.getIconHeight()));
		// container.x2-pref pins the second image to the right edge: its left edge sits one
		// preferred width in from the right border.
		add(l2, new CC().pos("container.x2-pref","0"));
		setComponentZOrder(l2, 0);
		
		// Subclass hook, run after the background images and before any label or button.
		beforeLayout();
		
		JLabel infoIcon=addIconLabel(26, 580, "icon_info.gif");
		setComponentZOrder(infoIcon, 0);
		JLabel label = createLabel(getProjectLabelText(), boldFont);
		Point namePos=getProjectNamePosition();
		// Centres the caption vertically on namePos.y. Its id lets the value label attach to its
		// right edge with a related gap.
		addAt(label,namePos.x,namePos.y-label.getHeight()/2,"projectNameLabel");
		// The placeholder "X" only gives the label a one-line height for centring.
		// updateProjectNameLabels supplies the real text.
		projectNameLabel = createLabel("X", defaultFont);
		CC nameConstraint = new CC().pos("projectNameLabel.x2+rel",String.valueOf(namePos.y-projectNameLabel.getHeight()/2)).id("projectLabel");
		// With a maximum width set, updateProjectNameLabels shows the full name instead of
		// shortening it.
		if (getProjectNameMaxWidth()!=null)
			nameConstraint.maxWidth(getProjectNameMaxWidth());
		add(projectNameLabel,nameConstraint);
		setComponentZOrder(projectNameLabel, 0);
		
		PolygonButton button;
		
		button = new PolygonButton(IconLoader.loadIcon("icon_edit.png"), Messages.getDefaultMessage("questorpro.bt.change"));
		int renameEditY= namePos.y - button.getHeight()/2;
		ProjectRenameDialog renameAction= createProjectNameAction();
		// When the rename dialog submits, ProjectNameUpdater reads the names back into the labels.
		renameAction.submitListener = new ProjectNameUpdater(this)::refresh;
		button.addActionListener(new ProjectNameEditListener(this, renameAction));
		add(button, new CC().pos("projectLabel.x2+rel",String.valueOf(renameEditY)).id("editProjNameBut"));
		setComponentZOrder(button, 0);
		
		areaNameLabel = createLabel("X", defaultFont);
		if (hasArea())
		{
			// The area caption starts at x 350 or one unrelated gap right of the edit button,
			// whichever is larger. It is centred in a band 66 px high, that is on y 33, the same
			// line as the default project name position.
			add(label = createLabel(Messages.getDefaultMessage("questorpro.mainscreen.area"), boldFont), new CC().pos("max(350,editProjNameBut.x2+unrel)", String.valueOf((66 - areaNameLabel.getHeight()) / 2)).id("areaNameLabel"));
			setComponentZOrder(label, 0);
		
			add(areaNameLabel,new CC().pos("areaNameLabel.x2+rel",String.valueOf((66-areaNameLabel.getHeight())/2)));
			setComponentZOrder(areaNameLabel, 0);
		}

		if (hasMode())
		{
			modeLabel = createLabel("X", defaultFont);
			// (196 - h) / 2 centres the mode row on y 98.
			addAt(modeLabel, 25, (196 - modeLabel.getHeight()) / 2, "modeLabel");
			button = new PolygonButton(IconLoader.loadIcon("icon_edit.png"), Messages.getDefaultMessage("questorpro.bt.change"));
			ProjectModeDialog modeAction= new ProjectModeDialog();
			modeAction.submitListener = new ModeUpdateListener(this)::refresh;
			
			button.addActionListener(new ModeEditListener(this, modeAction));
			int modeEditPos= (196 - button.getHeight()) / 2;
			add(button, new CC().pos("modeLabel.x2+rel",String.valueOf(modeEditPos)).id("modeEditBut"));
			setComponentZOrder(button, 0);

			participantTypeLabel = createLabel("X", defaultFont);
			
			// Without a subtype, this y works out to 98 - h/4 - 4. updateParticipantLabel replaces
			// it when the subtype line is shown.
			participantConstraint= new CC().pos("max(350,modeEditBut.x2+unrel)","(2*"+98+"-pTLabel.h/2)/2-4").id("pTLabel");
			add(participantTypeLabel,participantConstraint);
			setComponentZOrder(participantTypeLabel, 0);
			button = new PolygonButton(IconLoader.loadIcon("icon_edit.png"), Messages.getDefaultMessage("questorpro.bt.change"));
			RespondentTypeDialog2 rtA= new RespondentTypeDialog2();
			rtA.submitListener = new ParticipantUpdateListener(this)::refresh;
			button.addActionListener(new ParticipantEditListener(this, rtA));
			// Centres the edit button vertically on the participant label.
			add(button, new CC().pos("pTLabel.x2+rel", "pTLabel.y+pTLabel.h/2-pTEdBut.h/2").id("pTEdBut"));
			setComponentZOrder(button, 0);

			subtypeLabel= createLabel("X", defaultFont);
			// The subtype line is indented one unrelated gap from the participant label and sits
			// below its edit button.
			add(subtypeLabel,new CC().pos("pTLabel.x+unrel", "pTEdBut.y2+pTEdBut.h/2+4-pTEdLab.h/2").id("pTEdLab"));
			setComponentZOrder(subtypeLabel, 0);

			subtypeEditButton = new PolygonButton(IconLoader.loadIcon("icon_edit.png"), Messages.getDefaultMessage("questorpro.bt.change"));
			RespondentTypeDialog rtA2= new RespondentTypeDialog();
			rtA2.submitListener = new SubtypeUpdateListener(this)::refresh;
			subtypeEditButton.addActionListener(new SubtypeEditListener(this, rtA2));
			add(subtypeEditButton, new CC().pos("pTEdLab.x2+rel", "pTEdBut.y2+5"));
			setComponentZOrder(subtypeEditButton, 0);

		}

		if (hasResponseRate())
		{
			JLabel rrLabel0;
			// (462 - h) / 2 centres the whole response-rate row on y 231.
			addAt(rrLabel0=createLabel("<html><b>Rücklauf:</b></html>",defaultFont),220,(462-rrLabel0.getHeight())/2,"responseRate");
			
			ResponseRateBar diagram=new ResponseRateBar(120,24,updateInfoText());
			// Wrapping the bar in a task lets refreshResponseRate queue the count through
			// ActionRunner.
			responseRateDiagram = new CountRatingsTask(diagram);
			add(diagram,new CC().pos("responseRate.x2+rel",String.valueOf((462-diagram.getHeight())/2)).id("responseRateDiagram"));
			setComponentZOrder(diagram, 0);
			
			PolygonButton rb=new PolygonButton(IconLoader.loadIcon("tb_refresh.png"));
			rb.setToolTipText("Aktualisieren");
			rb.addActionListener(new ResponseRateRefreshListener(this) );
			
			add(rb,new CC().pos("responseRateDiagram.x2+rel", "(462-pref) / 2"));
			setComponentZOrder(rb, 0);

		}
		// Both hooks run after the fixed rows and before the info box and item buttons are added.
		onLayoutBuilt();
		afterLayout();
		// Ties the info text to the info icon at y 580. A 20 px icon, for example, gives y = 580.
		int y = 570 + infoIcon.getHeight() / 2;
		infoBox = createInfoBox();
		if (infoBox != null)
		{
			JLabel label2 = infoBox.label;
			// The info label may grow vertically but is capped at 880 px wide.
			add(label2, withPosition(50, y, null, null).growY().maxWidth("880"));
			setComponentZOrder(label2, 0);
		}
		// The items are fetched once and passed to both calls so their indexes match.
		// actionButtons is read only after populateButtons has run, so an array assigned there is
		// the one that gets bound.
		Vector itemV = getItems();
		populateButtons(itemV);
		bindActions(actionButtons, itemV);
	}

	protected boolean updateInfoText()
	{
		return true;
	}

	protected String getProjectLabelText()
	{
		return Messages.getDefaultMessage("questorpro.mainscreen.project");
	}

	protected void afterLayout()
	{
	}

	/**
	 * A non-null value caps the project label's width with this MigLayout size and turns off
	 * shortening of the names.
	 */
	protected String getProjectNameMaxWidth()
	{
		return null;
	}

	protected void beforeLayout()
	{
	}

	protected boolean hasResponseRate()
	{
		return true;
	}

	/**
	 * Default centre line of the project row. The caption, the value label and the edit button are
	 * all centred on its y.
	 */
	protected Point getProjectNamePosition()
	{
		return new Point(25,33);
	}

	protected ProjectRenameDialog createProjectNameAction()
	{
		return new ProjectRenameDialog();
	}

	protected abstract boolean hasMode();

	/**
	 * Returning null leaves out the info box, and reset then skips the info update task.
	 */
	protected AnswerCountLabel createInfoBox()
	{
		return new AnswerCountLabel(true);
	}

	protected void onLayoutBuilt()
	{
	}

	protected String getBackgroundImageName()
	{
		return "questorpro_bg_left.png";
	}

	protected abstract boolean hasArea();

	protected abstract String getIconName2();

	protected abstract Vector getItems();

	protected abstract void populateButtons(List list);

	/**
	 * pos must be non-null, because addItem places the button by its coordinates when no
	 * constraint is given.
	 */
	protected final ColoredIconButton addItemAt(Point pos, ModulePage item,boolean labelAfterButton)
	{
		ColoredIconButton button=addItem(pos,null,item,labelAfterButton,null);
		return button;
	}

	/**
	 * Placement uses only the constraint, so no caption label is added. A supplied b2 is placed as
	 * it is instead of building a new button.
	 */
	protected final ColoredIconButton addItemWithConstraint(CC constraint, ModulePage item, boolean b, ColoredIconButton b2)
	{
		ColoredIconButton button = addItem(null, constraint, item, true, b2);
		return button;
	}

	/**
	 * Unless a button is passed in, builds a PolygonButton from the item's icon, or from its title
	 * when the item has no icon name.
	 */
	private ColoredIconButton addItem(Point pos, CC constraint, ModulePage item, boolean labelAfterButton,ColoredIconButton b) 
	{
		String iconName=null;
		if (b == null)
		{
		iconName=item.getIconName();
			if (iconName != null)
				b = new PolygonButton(IconLoader.loadIcon(iconName, false));
			else
				b = new PolygonButton(item.getTitle());
		}
		
		if (constraint == null)
			addAt(b, pos.x, pos.y, null);
		else
		{
			add(b,constraint);
			setComponentZOrder(b, 0);
		}
		// only icon buttons get a separate caption next to them
		if (iconName != null && pos != null)
		{
			JLabel label = createLabel(item.getTitle(), boldFont);
			// Example: with a 48 px button and a 60 px label, the caption starts at pos.x + 58
			// when placed after the button and at pos.x - 70 when placed before it. labelY centres
			// the caption on the button.
			int labelX = labelAfterButton ? b.getWidth() + 10 : -label.getWidth() - 10;
			int labelY = (b.getHeight() - label.getHeight()) / 2;
			addAt(label, pos.x + labelX, pos.y + labelY, null);
		}

		return b;

	}

	protected static JLabel createLabel(String string)

	{
		return createLabel(string,boldFont);
	}

	/**
	 * Sizing to the preferred size at once lets callers use getWidth and getHeight for centring
	 * before any layout pass.
	 */
	protected static JLabel createLabel(String string,Font f)
	{
		JLabel label = new JLabel(string);
		label.setFont(f);
		label.setSize(label.getPreferredSize());
		return label;
	}

	/**
	 * Puts the title under the button with 3 px of empty space below it. Fixing the maximum size
	 * to the preferred size keeps the pair compact in a stretching layout.
	 */
	protected final Component wrapWithTitle(ColoredIconButton b, String title)
	{
		JLabel r=new JLabel(title,JLabel.CENTER);
		r.setFont(UiConstants.BOLD_LARGE_FONT);
		r.setForeground(UiConstants.ACTIVE_BLUE_COLOR);
		r.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 0));

		JPanel p = new JPanel(new BorderLayout());
		p.add(r, BorderLayout.SOUTH);
		p.add(b, BorderLayout.CENTER);
		p.setOpaque(false);
		p.setMaximumSize(p.getPreferredSize());
		return p;
	
	}



	@Override
	protected Image getBackgroundImage()
	{
		return IconLoader.loadImage("questorpro_bg.png");
	}

	

	/**
	 * These final overrides fix the answers for every subclass: always enabled, no icon name, no
	 * description and no icons shown.
	 */
	@Override
	public final boolean isEnabled4()
	{
		return true;
	}

	@Override
	public final String getIconName()
	{
		return null;
	}

	@Override
	public final String describe()
	{
		return null;
	}

	@Override
	protected final boolean showIcons()
	{
		return false;
	}

	@Override
	public void reset()
	{
		super.reset();
		updateProjectNameLabels();
		updateModeLabel();
		updateParticipantLabel();
		updateButtonStates();
		
		// toggleItem is assigned together with toggleButton in addToggleButton, so it is set here.
		// The suffix shows whether the web server is running.
		if (toggleButton != null)
			toggleButton.setText(toggleItem.getTitle() + (WebServer.isRunning() ? " (an)" : " (aus)"));
		
		if (infoBox!=null)
			ActionRunner.queueAction(new InfoBoxUpdateTask(this));
		// The first reset, or any reset after the current evaluation stops equalling the one seen
		// last time, forces an immediate count. Otherwise the throttle applies.
		if (responseRateDiagram!=null)
			refreshResponseRate(lastUser==null||!lastUser.equals(AppContext.getEvaluation()));
		lastUser=AppContext.getEvaluation();
		
	}
	/**
	 * Only meaningful when the response-rate row exists, since the queued task is
	 * responseRateDiagram. Example: a refresh at time t stores t + 300000, so unforced calls
	 * before then do nothing.
	 */
	public final void refreshResponseRate(boolean immediately)
	{
		long now=System.currentTimeMillis();
		// without an explicit request, refresh at most every five minutes
		if (immediately||now>lastRefreshTime)
		{	
			long refreshInterval=5*60*1000;
			lastRefreshTime=now+refreshInterval;
			ActionRunner.queueAction(responseRateDiagram);
		}
	}

	/**
	 * A button is enabled only when its item gives no disabled reason. That reason becomes the
	 * tooltip, except for the marker string, which shows the item's description like an enabled
	 * item does.
	 */
	final void updateButtonStates()
	{
		if (actionButtons == null)
			return;
		Vector v = getItems();
		for (int i = 0; i < actionButtons.length; i++)
		{
			ColoredIconButton b = actionButtons[i];
			if (b == null)
				continue;
			ModulePage item = (ModulePage) v.get(i);

			String disabledReason = item.getDisabledReason();
			b.setEnabled(disabledReason == null);
			if (disabledReason != null && !disabledReason.equals("DO NOT EXECUTE ACTION BUT DO NOT SHOW ERROR DIALOG EITHER"))
				b.setToolTipText(disabledReason);
			else
				b.setToolTipText(item.getDescription());
		}

	}

	/**
	 * The first label shows the participant type's base type. The second line shows the type's own
	 * label and appears only when the type has a supertype.
	 */
	final void updateParticipantLabel()
	{
		ParticipantType pt = AppContext.getEvaluation().getParticipantType();
		
		if (this.participantTypeLabel!=null)
		{
			participantTypeLabel.setText(Messages.getDefaultMessage("questorpro.mainscreen.participanttype",pt.getBaseType().label));
		}
		if (subtypeLabel!=null)
		{
			boolean sub=pt.hasSupertype();
			subtypeLabel.setVisible(sub);
			if (subtypeEditButton!=null)
			{
				subtypeEditButton.setVisible(sub);
			}
			// With a subtype shown, the participant label moves up so it ends at y 98, or one
			// edit-button height above it. Without one, the centred default from buildContent is
			// restored.
			UnitValue uv[]=participantConstraint.getPos();
			if (sub)
			{
				
				subtypeLabel.setText(("<html><b>Unterart:</b> "+pt.label)+"</html>");
				if (subtypeEditButton!=null)
					uv[1]=ConstraintParser.parseUnitValue(98+"-pTEdBut.h", false);
				else
					uv[1]=ConstraintParser.parseUnitValue(98+"-pTLabel.h", false);
			}
			else
			{
				uv[1]=ConstraintParser.parseUnitValue("(2*"+98+"-pTLabel.h/2)/2-4", false);				
			}
			participantConstraint.setPos(uv);
		}
		
	}

	final void updateModeLabel()
	{
		// modeLabel exists only when hasMode() was true at build time.
		if (modeLabel != null)
			modeLabel.setText(Messages.getDefaultMessage("questorpro.mainscreen.mode",AppContext.getEvaluation().getSurveyMode()));
	}

	final void updateProjectNameLabels()
	{
		String p = AppContext.getEvaluation().getName();
		String a = AppContext.currentSubject().getName();
		if (this.getProjectNameMaxWidth()!=null)
		{
			projectNameLabel.setText(p);
			projectNameLabel.setToolTipText(p);
			if (hasArea())
			{
				areaNameLabel.setText(a);
				areaNameLabel.setToolTipText(a);
			}
		}
		else
		{
			// Without a width cap, both names share a budget of 70 characters. Example: a project
			// of 50 and an area of 40 exceed 70, so each target is min(own length, max(35, 70 -
			// other)), which gives 35 for both. A project of 60 with an area of 5 gives 60 and 5.
			// If both fit, each target is its length plus 4.
			final int TARGET_SUM = 70;
			int targetP, targetA;
		
			double l=(double)p.length();
			// Without an area its length counts as zero, so the project name may use the whole
			// budget.
			double l2=(hasArea()?a.length():0);
			if (l+l2 > TARGET_SUM)
			{
				targetP = (int)Math.min(l, Math.max(TARGET_SUM/2, TARGET_SUM - l2));
				targetA = (int)Math.min(l2, Math.max(TARGET_SUM/2, TARGET_SUM - l));
			}
			else
			{
				targetP = (int)l+4;
				targetA = (int)l2+4;
			}
			projectNameLabel.setText(Stuff.abbreviate(p,targetP));
			// The full text goes into the tooltip only when the name is longer than its target.
			projectNameLabel.setToolTipText(l>targetP ? p : null);
			if (hasArea())
			{
				areaNameLabel.setText(Stuff.abbreviate(a,targetA));
				areaNameLabel.setToolTipText(l2>targetA ? a : null);
			}
		}
	}

	/**
	 * Takes the item at index 6 of itemV and fills slot 6 of actionButtons. So the list needs at
	 * least seven entries, and actionButtons must already exist with at least seven slots.
	 */
	protected final void addToggleButton(List itemV, int n)
	{
		toggleItem=(ModulePage)itemV.get(6);
		toggleButton = new PolygonButton(toggleItem.getTitle());
		add(toggleButton, new CC().pos(tableOrigin.x+"-pref", String.valueOf(tableOrigin.y)));
		setComponentZOrder(toggleButton, 0);
		actionButtons[6] = toggleButton;
	}

}
