/*
 * Lists the roles a user can hold on areas. Each role has a database id of at most 20 characters,
 * display and short names looked up through Messages when the enum is initialized, an optional
 * required Feature, and the survey products that offer it. fromDbId maps a stored id back and
 * falls back to NOTHING. getAvailable builds, once, the list of non-coordination roles that match
 * the current distribution type and enabled features.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NonNls;

public enum AreaRole {
	/**
	 * Coordination roles pass no products, so the varargs array and products list are empty;
	 * getAvailable skips them anyway because coordination is true.
	 */
	GLOBAL_COORDINATION(true, "coord", Messages.getDefaultMessage(
			"arearole.globalcoordination", new Object[0]), null, null, true),

	AREA_COORDINATION(true, "area_coord", Messages.getDefaultMessage(
			"arearole.areacoordination", new Object[0]), null, null, true),

	MANAGE(false, "manage", Messages.getDefaultMessage("arearole.manage",
			new Object[0]), Messages.getDefaultMessage("arearole.manage.short",
			new Object[0]), null, true, new SurveyProduct[] {
			SurveyProduct.UNIZENSUS, SurveyProduct.QUESTOR_PRO }),

	PREPARE(false, "prepare", Messages.getDefaultMessage("arearole.prepare",
			new Object[0]), Messages.getDefaultMessage("arearole.prepare.short",
			new Object[0]), null, true, new SurveyProduct[] {
			SurveyProduct.UNIZENSUS }),

	/**
	 * This is the only role that needs a Feature and the only one created with enabled false.
	 */
	PAPER_RECO(false, "paper_reco", Messages.getDefaultMessage(
			"arearole.paperreco", new Object[0]), Messages.getDefaultMessage(
			"arearole.paperreco.short", new Object[0]),
			Feature.PAPER_QUESTIONNAIRES, false, new SurveyProduct[] {
					SurveyProduct.UNIZENSUS, SurveyProduct.QUESTOR_PRO }),

	INDIVIDUAL_RESULTS(false, "indiv_result", Messages.getDefaultMessage(
			"arearole.individualresults", new Object[0]), Messages
			.getDefaultMessage("arearole.individualresults.short",
					new Object[0]), null, true,
			new SurveyProduct[] { SurveyProduct.UNIZENSUS }),

	AGGREGATED_RESULTS(false, "agg_result", Messages.getDefaultMessage(
			"arearole.aggregatedresults", new Object[0]), Messages
			.getDefaultMessage("arearole.aggregatedresults.short",
					new Object[0]), null, true,
			new SurveyProduct[] { SurveyProduct.UNIZENSUS }),

	NOTHING(false, "nothing", Messages.getDefaultMessage("arearole.nothing",
			new Object[0]), Messages.getDefaultMessage("arearole.nothing.short",
			new Object[0]), null, true, new SurveyProduct[] {
			SurveyProduct.UNIZENSUS, SurveyProduct.QUESTOR_PRO });

	/**
	 * Renders roles by display name and any other object by its toString.
	 */
	public static final TextDescriber DISPLAY_NAME_FORMATTER = new AreaRoleNameFormatter();

	static {
		new AreaRoleShortNameFormatter();
	}

	public String dbId;

	public String displayName;

	public String shortName;

	/**
	 * Null until the first getAvailable call; it is never reset afterwards, so later changes to
	 * features or distribution type do not show.
	 */
	private static List availableRoles;

	private boolean coordination;

	/** Whether the role controls (coordinates) areas; the same as isCoordination. */
	public final boolean control;

	private Feature requiredFeature;

	public boolean enabled;

	private List products;

	AreaRole(boolean coordination, @NonNls String dbId, String displayName,
			String shortName, Feature requiredFeature, boolean enabled,
			SurveyProduct... products) {

		// Checked while the enum initializes, so a longer id makes class initialization fail.
		if (dbId.length() > 20)
			throw new IllegalArgumentException(
					"db id must not exceed 20 characters.");

		this.products = Arrays.asList(products);
		this.enabled = enabled;
		this.coordination = coordination;
		this.control = coordination;
		this.requiredFeature = requiredFeature;
		this.dbId = dbId;
		this.displayName = displayName;
		this.shortName = shortName;
	}

	public static AreaRole fromDbId(String dbId) {

		AreaRole[] ars;
		for (int i = 0, j = (ars = values()).length; i < j; i++) {

			AreaRole areaRole;
			// Ids are matched with Messages.equalsCollated, not String.equals.
			if (Messages.equalsCollated((areaRole = ars[i]) .dbId, dbId)) {
				if (areaRole.requiredFeature == null
						|| Initializer.isFeatureEnabled(areaRole.requiredFeature))
					return areaRole;

				// A matching role whose feature is disabled becomes NOTHING; for example,
				// "paper_reco" with PAPER_QUESTIONNAIRES off gives NOTHING.
				return NOTHING;
			}
		}

		// Any id that matches no role also gives NOTHING rather than null.
		return NOTHING;
	}

	@Override
	public final String toString() {
		return displayName;
	}

	/**
	 * Synchronized, so concurrent first calls build and publish a single list.
	 */
	public synchronized static List getAvailable() {

		if (availableRoles == null) {

			List availRoles = new ArrayList(values().length);

			AreaRole[] ars;
			for (int i = 0, j = (ars = values()).length; i < j; i++) {

				AreaRole ar;
				// Keeps a role only if it is not a coordination role, its products include the
				// current distribution type, and it needs no feature or needs one that is enabled.
				if (!(ar = ars[i]) .coordination
						&& ((ar.products == null) || (ar.products
								.contains(Initializer.getDistributionType())))
						&& (ar.requiredFeature == null || Initializer
								.isFeatureEnabled(ar.requiredFeature))) {
					availRoles.add(ar);
				}
			}

			// Callers receive a read-only view; any attempt to modify it throws.
			availableRoles = Collections.unmodifiableList(availRoles);
		}

		return availableRoles;
	}

	/**
	 * Whether the role coordinates areas (globally or for an area).
	 */
	public final boolean isCoordination() {
		return coordination;
	}
}
