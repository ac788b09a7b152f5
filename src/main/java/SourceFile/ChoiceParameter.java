/*
 * Holds a choice-type parameter: its name, label, allowed values and defaults. It also holds a
 * DefaultProperty looked up by name and subject, whose value becomes the title. The constructor
 * rejects a null or empty value list before any field is set.
 */
package SourceFile;

import java.util.Arrays;
import java.util.Vector;

public class ChoiceParameter {
	private static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(ChoiceParameter.class);
	private static final Vector TRUE_FALSE=new Vector(Arrays.asList(new String[] {String.valueOf(Boolean.TRUE), String.valueOf(Boolean.FALSE)}));
	private static final Vector YES_NO=new Vector(Arrays.asList(new String[] {"ja", "nein"}));
	public static final Vector COLUMN_NAMES=new Vector(Arrays.asList(new String[] {"Name", "Datum" }));

	public static final int TYPE_CHOICE=1;
	public int type;
	public String title;
	public String name;
	public String label;
	public Vector values;
	public Vector defaults;
	public DefaultProperty valueType;
	public EvalProperty renderer;

	public ChoiceParameter(String name,String label,Subject s,Vector values,Vector defaults) {
		if (values==null || values.isEmpty()) throw new IllegalArgumentException("Possible Values must be specified.");
		this.type=TYPE_CHOICE;
		this.label=label;
		
		this.valueType=DefaultProperty.get(name,s);

		this.name=name;
		this.values=values;
		this.defaults=defaults;
		// Read after the property lookup, since the title is the property's current value.
		title=this.valueType.getValue();
	}
}
