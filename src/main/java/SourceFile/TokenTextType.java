/*
 * Kinds of coupon text. Each has a default title, subtitle and footer with $$name$$ placeholders,
 * plus a key suffix for the per-evaluation properties that store edited texts. Each also names the
 * extra placeholders it supports. describe builds the HTML help that lists which placeholders may
 * be used.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

/** Arten von Coupontexten
 * 
 */
public enum TokenTextType implements Describable {

	/**
	 * Only SINGLE_VL sets allowsUrlVariable, so only this type offers the course field
	 * placeholders in describe.
	 */
	SINGLE_VL(
			"single", //$NON-NLS-1$
			"Token für $$veranstaltung$$", //$NON-NLS-1$
			"$$evaluation$$", //$NON-NLS-1$
			"Evaluationsportal: $$portalUrl$$", //$NON-NLS-1$
			new String []{}, 
			true),
	MULT_VL(
			"multi", //$NON-NLS-1$
			"Token für Ihre Veranstaltungen", //$NON-NLS-1$
			"$$evaluation$$", //$NON-NLS-1$
			"Evaluationsportal: $$portalUrl$$", //$NON-NLS-1$
			new String []{},
			false),
	/**
	 * EVAL adds the tokenUsages placeholder, which its default subtitle uses.
	 */
	EVAL(
			"eval", //$NON-NLS-1$
			"Token für $$evaluation$$", //$NON-NLS-1$
			"Gültig für $$tokenUsages$$ Veranstaltungen", //$NON-NLS-1$
			"Evaluationsportal: $$portalUrl$$", //$NON-NLS-1$
			new String []{"tokenUsages"}, //$NON-NLS-1$
			false); 
	
	private String key;
	public String defaultTitle;
	public String defaultSubtitle;
	public String defaultFooter;
	private String [] variables;
	private boolean allowsUrlVariable;
	
	/**
	 * The property name is the fixed prefix, then the part name, then the key; for SINGLE_VL this
	 * gives paperTokenTexttitlesingle.
	 */
	public String titleKey() {
		return new StringBuilder("paperTokenText").append("title").append(key).toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public String subtitleKey() {
		return new StringBuilder("paperTokenText").append("subtitle").append(key).toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public String footerKey() {
		return new StringBuilder("paperTokenText").append("footer").append(key).toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	private TokenTextType(String key, String title, String subtitle, String footer, String [] variables, boolean allowsUrlVariable) {
		this.key = key;
		this.defaultTitle = title;
		this.defaultSubtitle = subtitle;
		this.defaultFooter = footer;
		this.variables = variables;
		this.allowsUrlVariable = allowsUrlVariable;
	}
	
	/**
	 * Returns the property's stored value for the evaluation; TokenTextOptionsPanel treats null as
	 * no stored text.
	 */
	public String getTitle(Evaluation s) {
		return EvalProperty.lookup(this.titleKey(), s).getValue();
	}

	public String getSubtitle(Evaluation s) {
		return EvalProperty.lookup(this.subtitleKey(), s).getValue();
	}
	
	public String getFooter(Evaluation s) {
		return EvalProperty.lookup(this.footerKey(), s).getValue();
	}
	
	/**
	 * The first, second and third arguments are written to the title, subtitle and footer
	 * properties, and each property is saved on its own.
	 */
	public void saveTexts(Evaluation s, String subject, String footer, String filename) {
		
		final EvalProperty subjects = EvalProperty.lookup(this.titleKey(), s);
		subjects.setValue(subject);
		subjects.save();
		
		final EvalProperty salutation = EvalProperty.lookup(this.subtitleKey(), s);
		salutation.setValue(footer);
		salutation.save();
		
		final EvalProperty filenames = EvalProperty.lookup(this.footerKey(), s);
		filenames.setValue(filename);
		filenames.save();
	}
	
	@Override
	public String describe() {
		final StringBuffer buff = new StringBuffer();
		buff.append("<html>"); //$NON-NLS-1$
		buff.append("<p>");   //$NON-NLS-1$      
		buff.append("Folgende Variablen können Sie einsetzen:"); //$NON-NLS-1$
		buff.append("<ul>"); //$NON-NLS-1$
		
		// evaluation and portalUrl are always listed, followed by the type's own variables and
		// then the course fields if allowed. For EVAL the list is evaluation, portalUrl,
		// tokenUsages.
		final List keys = new ArrayList();
		keys.add("evaluation"); //$NON-NLS-1$
		keys.add("portalUrl"); //$NON-NLS-1$
		for(int i = 0; i < variables.length; i++) {
			keys.add(variables[i]);
		}
		if(allowsUrlVariable) {
			keys.addAll(AddressFormatter.getCourseFieldKeys());
		}
		
		buff.append(AddressFormatter.buildLiList(keys, new String[0]));
		buff.append("</ul>"); //$NON-NLS-1$
		buff.append("</html>"); //$NON-NLS-1$
		return buff.toString();
	}
}
