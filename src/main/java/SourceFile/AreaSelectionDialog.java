/*
 * Lets a user choose which area to open and under which scope, and manages area locks for that
 * choice. There are up to three scopes: global coordination on the root subject, area
 * coordination, and the user's own areas. beforeShow clears the old selection, then updateChoices
 * builds the radio buttons, combos and row layout from the user's roles and stored preferences.
 * refreshLockState then tries to lock the current choice and either enables OK or explains the
 * conflict. All listeners in the package call back into refreshLockState, so each radio, combo,
 * checkbox or request change re-evaluates the locks. validate3 stores the final choice and settles
 * competing locks.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.Main;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.util.Collections;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class AreaSelectionDialog extends ZensusDialog
{
	private static final Logger LOG;
	private Main app;
	/**
	 * Area of the current choice. It is written by updateSelection and refreshLockState and read
	 * by RequestAreaListener.
	 */
	public Subject selectedArea;
	/**
	 * User whose areas and locks are handled; updateChoices falls back to AppContext.getUser()
	 * when this is null.
	 */
	User role;
	private boolean allowUnlock;
	private JTextArea messageArea;
	private BoundCheckBox unlockCheckBox;
	/**
	 * Scope of the current choice, set only by updateSelection and passed to app.hasPermission
	 * before any lock handling.
	 */
	public AreaRole scope;
	/**
	 * The user's own area role, taken from the user in updateChoices and used as the scope when
	 * the account radio is selected.
	 */
	private AreaRole openedScope;
	ActionRadioButton globalRadio;
	ActionRadioButton accountRadio;
	ActionRadioButton areaRadio;
	AutoSizeComboBox areaCombo;
	AutoSizeComboBox coordAreaCombo;
	private JLabel areaLabel;
	private JLabel coordAreaLabel;
	private TooltipButton requestButton;
	RequestLockDialog requestDialog;
	/**
	 * Set by validate3 and cleared on each window activation; windowClosing skips closeDialog
	 * while it is true.
	 */
	boolean confirmed;
	/**
	 * Shared constraint object for the own-area row that updateChoices changes in place (indent,
	 * split), so the layout picks up the changes without re-adding the component.
	 */
	private CC areaRowConstraints;
	private CC coordRowConstraints;
	private JLabel scopeLabel;
	private JLabel globalLabel;

	static
	{
		LOG = Logger.getLogger(AreaSelectionDialog.class);
	}

	public AreaSelectionDialog(final JFrame owner, final Main app, final User role, final boolean allowUnlock)
	{
		super(Messages.getDefaultMessage("areaselectiondialog.ti", new Object[0]), owner);
		// Created here so that createContent passes these same instances to the panel, which later
		// changes in updateChoices then affect.
		areaRowConstraints = new CC().newline();
		coordRowConstraints = new CC().newline();
		this.app = app;
		this.role = role;
		this.allowUnlock = allowUnlock;
		this.buildLayout();
		this.addWindowListener(new AreaSelectionWindowListener(this));
	}

	/**
	 * Returns false when OK is disabled or taking over a lock fails. Otherwise it commits and
	 * saves the selection, sets confirmed, and, if the user has permission for the scope, asks
	 * FachLockStore to drop this user's other locks for this client and area.
	 */
	@Override
	public final boolean validate3()
	{
		if (!this.okButton.isEnabled())
		{
			return false;
		}
		// Saving here stores the area id and scope in preferences, which updateChoices reads next
		// time to preselect them.
		this.updateSelection(true);
		this.confirmed = true;
		final boolean globalPrivs;
		globalPrivs = this.app.hasPermission(this.scope);
		// take over the area by dropping the existing locks and locking it for this client
		if (this.allowUnlock && globalPrivs && this.unlockCheckBox.isVisible() && this.unlockCheckBox.isSelected())
		{
			FachLockStore.deleteFachLocks(this.selectedArea);
			try
			{
				FachLockStore.requestLockNoWait(this.role, Initializer.getClientId(), this.selectedArea.getId(), 6, false);
			}
			catch (LockException ex)
			{
				AreaSelectionDialog.LOG.error("Could not lock", ex);
				// Re-reads the lock situation so that the message area and the OK button show why
				// the takeover failed.
				this.refreshLockState();
				return false;
			}
		}
		if (globalPrivs)
		{
			FachLockStore.deleteOtherFachLocks(this.role, Initializer.getClientId(), this.selectedArea.getId());
		}
		return true;
	}

	/**
	 * Derives selectedArea and scope from the radios. The global radio gives the root subject with
	 * GLOBAL_COORDINATION, and the account radio gives the areaCombo item with openedScope. Every
	 * other case, including no radio selected, gives the coordAreaCombo item with
	 * AREA_COORDINATION. With saveLast set, it writes the area id under a key for that combo and
	 * writes the scope's dbId.
	 */
	private void updateSelection(final boolean saveLast)
	{
		if (this.globalRadio.isSelected())
		{
			this.selectedArea = Subject.getRoot();
			this.scope = AreaRole.GLOBAL_COORDINATION;
		}
		else if (this.accountRadio.isSelected())
		{
			this.selectedArea = (Subject) this.areaCombo.getSelectedItem();
			this.scope = this.openedScope;
			if (saveLast)
			{
				AppPreferences.set("uz.fach.last", String.valueOf(this.selectedArea.getId()));
			}
		}
		else
		{
			this.selectedArea = (Subject) this.coordAreaCombo.getSelectedItem();
			this.scope = AreaRole.AREA_COORDINATION;
			if (saveLast)
			{
				AppPreferences.set("uz.fach.last.coord", String.valueOf(this.selectedArea.getId()));
			}
		}
		if (saveLast)
		{
			AppPreferences.set("uz.arearole.last", String.valueOf(this.scope.dbId));
		}
	}

	/**
	 * Builds every control once; updateChoices later only shows, hides, relabels and refills them.
	 * Radios report item changes and combos report action events, both to refreshLockState. The
	 * unlock checkbox exists only when allowUnlock is set, so every use of it checks that flag
	 * first.
	 */
	@Override
	public final JComponent createContent()
	{
		final ScrollableMigPanel panel;
		final AreaSelectionActionListener actionListener;
		final AreaSelectionItemListener itemListener;
		final ButtonGroup group;

		actionListener = new AreaSelectionActionListener(this);
		itemListener = new AreaSelectionItemListener(this);
		this.scopeLabel = UiFactory.createLabel(Messages.getDefaultMessage("areaselectiondialog.choosescope", new Object[0]));
		// One group for all three radios keeps exactly one scope selectable at a time.
		group = new ButtonGroup();
		this.globalRadio = UiFactory.createRadioButton(AreaRole.GLOBAL_COORDINATION.toString());
		this.globalRadio.addItemListener(itemListener);
		group.add(this.globalRadio);
		this.globalLabel = UiFactory.createLabel(AreaRole.GLOBAL_COORDINATION.toString());
		this.areaRadio = UiFactory.createBoundRadioButton(AreaRole.AREA_COORDINATION.toString(), (Refreshable) null, false);
		this.areaRadio.addItemListener(itemListener);
		group.add(this.areaRadio);
		this.coordAreaLabel = UiFactory.createLabel(Messages.getDefaultMessage("areaselectiondialog.selectarea", new Object[0]));
		this.coordAreaCombo = UiFactory.createComboBox((Refreshable) null);
		this.coordAreaCombo.addActionListener(actionListener);
		this.accountRadio = UiFactory.createBoundRadioButton((Refreshable) null);
		this.accountRadio.addItemListener(itemListener);
		group.add(this.accountRadio);
		this.areaLabel = UiFactory.createLabel(Messages.getDefaultMessage("areaselectiondialog.selectarea", new Object[0]));
		this.areaCombo = UiFactory.createComboBox((Refreshable) null);
		this.areaCombo.addActionListener(actionListener);
		this.messageArea = UiFactory.createWarningArea();
		this.requestButton = UiFactory.createButton(Messages.getDefaultMessage("areaselectiondialog.requestarea", new Object[0]));
		this.requestButton.setVisible(false);
		this.requestButton.addActionListener(new RequestAreaListener(this));
		if (this.allowUnlock)
		{
			this.unlockCheckBox = UiFactory.createSelector("Fachsperre aufheben");
			this.unlockCheckBox.setSelected(false);
			this.unlockCheckBox.addActionListener(new ReleaseLockListener(this));
		}
		(panel = new ScrollableMigPanel(new LC().wrapAfter(1).hideMode(3))).add(this.scopeLabel);
		panel.add(this.globalRadio);
		panel.add(this.globalLabel);
		// Shown instead of globalRadio only when global coordination is the user's sole option.
		this.globalLabel.setVisible(false);
		panel.add(this.areaRadio, new CC().spanX().newline());
		panel.add(this.coordAreaLabel, this.coordRowConstraints);
		panel.add(this.coordAreaCombo, new CC().growX());
		panel.add(this.accountRadio, new CC().spanX().newline());
		panel.add(this.areaLabel, this.areaRowConstraints);
		panel.add(this.areaCombo, new CC().growX());
		panel.add(this.messageArea, new CC().grow());
		panel.add(this.requestButton, new CC().alignX("left").hideMode(3));
		if (this.allowUnlock)
		{
			panel.add(this.unlockCheckBox, new CC().alignX("left").hideMode(3));
		}
		return panel;
	}

	@Override
	public final String getDialogTitle()
	{
		return Messages.getDefaultMessage("areaselectiondialog.ti", new Object[0]);
	}

	@Override
	public final void beforeShow()
	{
		this.selectedArea = null;
		this.updateChoices();
		this.refreshLockState();
	}

	/**
	 * Returns true when the user has more than one selectable entry. count adds the own areas
	 * (unless the role is NOTHING), the coordination areas (if the user coordinates areas) and 1
	 * for global coordination. For example, 3 own areas, 1 coordination area and global
	 * coordination give 3 + 1 + 1 = 5. With exactly one entry, that entry is committed at once
	 * through updateSelection(true).
	 */
	public final boolean updateChoices()
	{
		final User user;
		if (this.role != null)
		{
			user = this.role;
		}
		else
		{
			user = AppContext.getUser();
		}
		final List<Subject> areas = user.getSubjectsOf(false);
		final List<Subject> coordAreas = user.subjects.getCoordinationAreas();
		final boolean globalCoord = user.isHidden();
		final boolean areaCoord = user.isCoordination();
		final boolean noCoord = user.getAreaRole() == AreaRole.NOTHING;
		int count = 0;
		if (!noCoord)
		{
			count += areas.size();
		}
		if (areaCoord)
		{
			count += coordAreas.size();
		}
		if (globalCoord)
		{
			++count;
		}
		final AreaRole lastRole;
		lastRole = AreaRole.fromDbId(AppPreferences.getProperty("uz.arearole.last"));
		final int roleCount;
		// Counts available scopes. For example, area coordination plus an own-area role gives 1 +
		// 0 + 1 = 2, which indents the rows by 30.
		roleCount = (areaCoord ? 1 : 0) + (globalCoord ? 1 : 0) + (noCoord ? 0 : 1);
		// indent the area rows when more than one scope can be chosen
		if (roleCount > 1)
		{
			this.areaRowConstraints.gapX("30", "");
			this.coordRowConstraints.gapX("30", "");
		}
		else
		{
			this.areaRowConstraints.gapX("", "");
			this.coordRowConstraints.gapX("", "");
		}
		boolean hasAccountAreas = false;
		boolean globalSelected = false;
		if (!noCoord && !areas.isEmpty())
		{
			hasAccountAreas = true;
		}
		final boolean hasAreaCoord;
		hasAreaCoord = areaCoord && !coordAreas.isEmpty();
		if (globalCoord)
		{
			final boolean hasCoord;
			hasCoord = hasAccountAreas || hasAreaCoord;
			this.globalRadio.setVisible(hasCoord);
			this.globalLabel.setVisible(!hasCoord);
			// The global radio is preselected only if it was the last scope used and the root
			// subject currently has no lock holder.
			if (lastRole == AreaRole.GLOBAL_COORDINATION && FachLockStore.getLockHolder(Subject.getRoot()) == null)
			{
				this.globalRadio.setSelected(true);
				globalSelected = true;
			}
		}
		else
		{
			this.globalRadio.setVisible(false);
			this.globalLabel.setVisible(false);
		}
		// The first branch is for global coordination only, which hides every area control. The
		// second is for own areas without coordination areas; its account radio and scope label
		// appear only when global is also offered.
		if (globalCoord && !hasAccountAreas && !hasAreaCoord)
		{
			this.globalRadio.setSelected(true);
			this.accountRadio.setVisible(false);
			this.areaCombo.setVisible(false);
			this.areaLabel.setVisible(false);
			this.areaRadio.setVisible(false);
			this.coordAreaCombo.setVisible(false);
			this.coordAreaLabel.setVisible(false);
			this.scopeLabel.setVisible(false);
		}
		else if (hasAccountAreas && !hasAreaCoord)
		{
			this.openedScope = user.getAreaRole();
			this.accountRadio.setText(Messages.getDefaultMessage("areaselectiondialog.openeval", this.openedScope.toString()));
			this.accountRadio.setVisible(globalCoord);
			this.accountRadio.setSelected(!globalSelected);
			this.areaRadio.setVisible(false);
			this.coordAreaCombo.setVisible(false);
			this.coordAreaLabel.setVisible(false);
			this.scopeLabel.setVisible(globalCoord);
		}
		else
		{
			// Only reached when the user has no global coordination and no areas of either kind.
			if (!hasAreaCoord)
			{
				throw new IllegalStateException("I do not know what to do.");
			}
			this.openedScope = user.getAreaRole();
			this.accountRadio.setText(Messages.getDefaultMessage("areaselectiondialog.openeval", this.openedScope.toString()));
			this.accountRadio.setVisible(hasAccountAreas);
			final boolean accountSelected;
			// The own-area scope is preselected unless global was preselected or area coordination
			// was the last scope; areaRadio takes the remaining case.
			accountSelected = hasAccountAreas && !globalSelected && lastRole != AreaRole.AREA_COORDINATION;
			this.accountRadio.setSelected(accountSelected);
			this.areaCombo.setVisible(hasAccountAreas);
			this.areaLabel.setVisible(hasAccountAreas);
			this.areaRadio.setVisible(globalCoord || hasAccountAreas);
			this.areaRadio.setSelected(!globalSelected && !accountSelected);
			this.coordAreaCombo.setVisible(true);
			this.coordAreaLabel.setVisible(true);
			this.scopeLabel.setVisible(hasAccountAreas);
		}
		// Combos are filled even when hidden, because refreshLockState and updateSelection read
		// their selected item.
		this.areaCombo.removeAllItems();
		for (final Subject item : areas)
		{
			this.areaCombo.addItem(item);
		}
		// With a single area, the combo is hidden and the area name moves into the radio text, or
		// into the label if the radio is hidden. Split 1 then leaves the row to the label alone,
		// while split 2 keeps label and combo on one row.
		if (areas.size() == 1)
		{
			this.areaCombo.setVisible(false);
			if (this.accountRadio.isVisible())
			{
				this.accountRadio.setText(Messages.getDefaultMessage("areaselectiondialog.opensingleeval", new Object[] { areas.get(0),
						this.openedScope.toString() }));
				this.areaLabel.setVisible(false);
			}
			else
			{
				this.areaLabel.setText(Messages.getDefaultMessage("areaselectiondialog.area", new Object[] { areas.get(0) }));
			}
			this.areaRowConstraints.setSplit(1);
		}
		else
		{
			this.areaLabel.setText(Messages.getDefaultMessage("areaselectiondialog.selectarea", new Object[0]));
			this.areaRowConstraints.setSplit(2);
		}
		selectItemByLast(this.areaCombo, "uz.fach.last");
		this.coordAreaCombo.removeAllItems();
		for (final Subject item : coordAreas)
		{
			this.coordAreaCombo.addItem(item);
		}
		if (coordAreas.size() == 1)
		{
			this.coordAreaCombo.setVisible(false);
			if (this.areaRadio.isVisible())
			{
				this.areaRadio.setText(Messages.getDefaultMessage("areaselectiondialog.areacoord", new Object[] { coordAreas.get(0) }));
				this.coordAreaLabel.setVisible(false);
			}
			else
			{
				this.coordAreaLabel.setText(Messages.getDefaultMessage("areaselectiondialog.area", new Object[] { coordAreas.get(0) }));
			}
			this.coordRowConstraints.setSplit(1);
		}
		else
		{
			this.coordAreaLabel.setText(Messages.getDefaultMessage("areaselectiondialog.selectarea", new Object[0]));
			this.coordRowConstraints.setSplit(2);
		}
		selectItemByLast(this.coordAreaCombo, "uz.fach.last.coord");
		// A single choice needs no user decision, so it is committed and saved now.
		if (count == 1)
		{
			this.updateSelection(true);
		}
		return count > 1;
	}

	/**
	 * Selects the item whose Subject id equals the stored integer; if no item matches, the
	 * selection stays unchanged. Without a stored value, it selects the first item of a non-empty
	 * combo.
	 */
	private static void selectItemByLast(final AutoSizeComboBox combo, final String pref)
	{
		final Integer last;
		if ((last = AppPreferences.getIntOrNull(pref)) != null)
		{
			for (int i = 0; i < combo.getItemCount(); ++i)
			{
				final int id;
				id = ((Subject) combo.getItemAt(i)).getId();
				// last is an Integer, so comparing it with the int unboxes it and compares the
				// numbers, not references.
				if (last == id)
				{
					combo.setSelectedIndex(i);
					break;
				}
			}
		}
		else if (combo.getItemCount() > 0)
		{
			combo.setSelectedIndex(0);
		}
	}

	/**
	 * Enables only the combo that belongs to the selected radio, then recomputes scope without
	 * saving. If app.hasPermission(scope) is false, it enables OK and returns, leaving the
	 * message, the request button and the unlock checkbox as they were. Otherwise, lock conflicts
	 * disable OK. A free area is locked on the spot. The user's own lock from this client enables
	 * OK. A lock by another client or user enables OK only while the unlock box is ticked.
	 */
	final void refreshLockState()
	{
		final Subject currentFach;
		final boolean global;
		boolean requestVisible;
		boolean unlockVisible;
		if (this.globalRadio.isSelected())
		{
			global = true;
			currentFach = Subject.getRoot();
			this.coordAreaCombo.setEnabled(false);
			this.areaCombo.setEnabled(false);
		}
		else if (this.areaRadio.isSelected())
		{
			global = false;
			currentFach = (Subject) this.coordAreaCombo.getSelectedItem();
			this.areaCombo.setEnabled(false);
			this.coordAreaCombo.setEnabled(true);
		}
		else
		{
			global = false;
			currentFach = (Subject) this.areaCombo.getSelectedItem();
			this.areaCombo.setEnabled(true);
			this.coordAreaCombo.setEnabled(false);
		}
		this.updateSelection(false);
		if (!this.app.hasPermission(this.scope))
		{
			this.okButton.setEnabled(true);
			return;
		}
		requestVisible = false;
		unlockVisible = false;
		if (currentFach != null)
		{
			// A ticked unlock checkbox allows OK despite another lock; validate3 then deletes the
			// locks and relocks the area.
			final boolean allowOpen = this.allowUnlock && this.unlockCheckBox.isVisible() && this.unlockCheckBox.isSelected();
			this.selectedArea = currentFach;
			final List<User> conflict;
			conflict = FachLockStore.getLockedUsers(currentFach);
			// A non-empty list of locked users blocks the area completely, with no unlock or
			// request offered.
			if (conflict.isEmpty())
			{
				User holder = FachLockStore.getLockHolder(currentFach);
				if (holder == null)
				{
					AreaSelectionDialog.LOG.info("Fach not locked. Trying to lock.");
					try
					{
						FachLockStore.requestLockNoWait(this.role, Initializer.getClientId(), currentFach.getId(), 6, false);
						// Re-reads the holder after locking, so a successful lock falls into the
						// own-lock branch below in the same call.
						holder = FachLockStore.getLockHolder(currentFach);
					}
					catch (LockException ex)
					{
						// A failed lock leaves holder null, so OK is disabled here.
						AreaSelectionDialog.LOG.info("Failed", ex);
						if (this.okButton != null)
						{
							this.okButton.setEnabled(false);
						}
						this.messageArea.setText("");
					}
				}
				if (holder != null)
				{
					if (holder.equals(this.role))
					{
						if (FachLockStore.getLockClientId(currentFach) == Initializer.getClientId())
						{
							if (this.okButton != null)
							{
								this.okButton.setEnabled(true);
							}
							this.messageArea.setText("");
						}
						else
						{
							// same user, but locked by another client
							if (this.okButton != null)
							{
								this.okButton.setEnabled(allowOpen);
							}
							final String msg;
							if (global)
							{
								msg = Messages.getDefaultMessage("areaselectiondialog.er.globalareainuse",
										FachLockStore.getLockLevel(currentFach));
							}
							else
							{
								msg = Messages.getDefaultMessage("areaselectiondialog.er.accountinuse",
										FachLockStore.getLockLevel(currentFach));
							}
							this.messageArea.setText(msg);
							unlockVisible = true;
						}
					}
					else
					{
						if (this.okButton != null)
						{
							this.okButton.setEnabled(allowOpen);
						}
						// Requesting the area is offered only for permanent locks; any foreign
						// lock offers the unlock checkbox.
						final boolean permanent = FachLockStore.isPermanentlyLocked(currentFach);
						this.messageArea.setText(describeLock(holder, global, permanent));
						requestVisible = permanent;
						unlockVisible = true;
					}
				}
			}
			else
			{
				if (this.okButton != null)
				{
					this.okButton.setEnabled(false);
				}
				this.messageArea.setText(describeLockedAreas(conflict, false, false));
			}
		}
		else
		{
			if (this.okButton != null)
			{
				this.okButton.setEnabled(false);
			}
			this.messageArea.setText("");
		}
		if (this.requestButton != null)
		{
			this.requestButton.setVisible(requestVisible);
			// The root subject stands for global coordination, so its button text asks for the
			// coordination instead of an area.
			if (Subject.getRoot().equals(currentFach))
			{
				this.requestButton.setText(Messages.getDefaultMessage("areaselectiondialog.requestcoord", new Object[0]));
			}
			else
			{
				this.requestButton.setText(Messages.getDefaultMessage("areaselectiondialog.requestarea", new Object[0]));
			}
		}
		if (this.allowUnlock)
		{
			this.unlockCheckBox.setVisible(unlockVisible);
		}
		// Visible controls and message text may have changed size, so a dialog already on screen
		// is repacked and recentred.
		if (this.isVisible())
		{
			this.pack();
			DialogUtils.centerOnOwner(this);
		}
	}

	/**
	 * Wraps a single holder in a list so that it gets the same message format as the multi-user
	 * conflict text.
	 */
	public static String describeLock(final User holder, final boolean global, final boolean requestNeeded)
	{
		return describeLockedAreas(Collections.singletonList(holder), global, requestNeeded);
	}

	/**
	 * Joins the user names with ", " and the localized "and" separator using User.NAME_FORMAT. It
	 * picks the global or area message, and when requestNeeded is set it appends the matching
	 * request hint on a new line.
	 */
	private static String describeLockedAreas(final List<User> conflicts, final boolean global, final boolean requestNeeded)
	{
		final String list;
		String result;
		list = Stuff
				.joinFormatted(conflicts, 0, "{0}", ", ", Messages.getDefaultMessage("generic.enum.seperator.and", new Object[0]), true,
						User.NAME_FORMAT);
		if (global)
		{
			result = Messages.getDefaultMessage("areaselectiondialog.er.globalarealocked", new Object[] { list });
		}
		else
		{
			result = Messages.getDefaultMessage("areaselectiondialog.er.arealocked", new Object[] { list });
		}
		if (requestNeeded)
		{
			if (global)
			{
				result = result + "\n" + Messages.getDefaultMessage("areaselectiondialog.er.requestinfo.global", new Object[0]);
			}
			else
			{
				result = result + "\n" + Messages.getDefaultMessage("areaselectiondialog.er.requestinfo.normal", new Object[0]);
			}
		}
		return result;
	}
}
