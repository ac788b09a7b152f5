/*
 * Holds three string settings for the online survey as one shared parameter group: the CSS, an
 * HTML head fragment and an HTML foot fragment. The static getters check the evaluation property
 * qp_simple_online_settings. When it is present and true, they return the setting's value
 * localized for the default language with no evaluation; otherwise they return the evaluation's
 * own value. Setters always write to the given evaluation, and the raw getters read the raw value
 * without this check.
 */
package SourceFile;

import de.talvano.common.Language;

import org.apache.log4j.Logger;

/**
 * Further settings of the online survey
 */
public class OnlineSurveySettings extends DbParamGroup
{
	/**
	 * Package-private so DefaultOnlineCssProvider can log through it.
	 */
	final static Logger log = Logger.getLogger(OnlineSurveySettings.class);

   /**
    * Its default text comes from DefaultOnlineCssProvider, which loads the base CSS.
    */
   private static final StringSetting webEvalCssSetting = new StringSetting("webEvalCss", "Stilkonfiguration der Onlinebefragung", new DefaultOnlineCssProvider(), null, Defaults.INSTANCE); 
   
   /**
    * The default head contains the $$defaultlogourl$$ and $$defaultonlinetitle$$ placeholders and
    * leaves its outer div elements open.
    */
   private static final StringSetting qpWebHeadSetting = new StringSetting("qpWebHead", "HTML-Fragment: Kopf", "<div class=\"cornered\">\n" + 
		  "  <div class=\"box-heading-bg\">&nbsp;</div>\n" + 
		  "  <div class=\"box-heading\">\n" + 
		  "    <div class=box-heading-space>&nbsp;</div>\n" + 
		  "    <div class=\"box-heading-img\">\n" + 
		  "      <img  alt=\"Logo\" height=\"80\" src=\"$$defaultlogourl$$\">\n" + 
		  "    </div>\n" + 
		  "    <div class=\"box-heading-text\">$$defaultonlinetitle$$</div>\n" + 
		  "    <div class=\"box-heading-clear\">&nbsp;</div>\n" + 
		  "  </div>\n" + 
		  "  <div class=\"box-content\">\n", null, Defaults.INSTANCE);
   
   private static final StringSetting qpWebFootSetting = new StringSetting("qpWebFoot", "HTML-Fragment: Fuß", OnlineLayoutPanel.footerTemplate
		   , null, Defaults.INSTANCE);
   
   /**
    * getSettings and getSettingCount both use this array, so its order and length are what callers
    * see.
    */
   private static Setting[] settings = 
	   {
			webEvalCssSetting,
		   qpWebHeadSetting,
		   qpWebFootSetting
	   };
   
   /**
    * Declared after the settings, so static initialization has assigned them before this
    * constructor runs.
    */
   private static OnlineSurveySettings instance = new OnlineSurveySettings();
   
   public static OnlineSurveySettings getInstance()
   {
		return instance;
   }

	protected OnlineSurveySettings()
	{
		super();
	}


	public final Setting[] getSettings()
	{
		return settings;
	}

	public final String getLongTitle()
	{
		return "Andere Online-Einstellungen";
	}

	public final String getShortTitle()
	{
		return "Einstellungen";
	}		


	public static int getSettingCount()
	{
		return settings.length;
	}
	
	public static String getWebEvalCss(Evaluation eval)
	{
		if (isSimpleOnlineSettings(eval))
		{
			return webEvalCssSetting.getLocalizedValue(null, Language.getDefaultLanguage());
		}
		else
		{
			return webEvalCssSetting.getValue(eval);
		}
	}
	public static void setWebEvalCss(String css, Evaluation currentSelectedEval)
	{
		// Written regardless of simple mode, so while that mode is active getWebEvalCss does not
		// return the value stored here.
		webEvalCssSetting.setValue(currentSelectedEval, css);
	}
	public static String getWebEvalCssRaw(Evaluation eval)
	{
		return webEvalCssSetting.getRawValue(eval);
	}
	
	/**
	 * Should the simple online form be used?
	 * @param eval the evaluation to analyze
	 * @return true if base CSS settings are used
	 */
	private static boolean isSimpleOnlineSettings(Evaluation eval)
	{
		EvalProperty qp_simple_online_settings = EvalProperty.lookup("qp_simple_online_settings", eval);
		// A missing property counts as not simple.
		return qp_simple_online_settings != null && qp_simple_online_settings.getBooleanValue();
	}
	
	public static String getQpWebHead(Evaluation eval)
	{
		if (isSimpleOnlineSettings(eval))
		{
			return qpWebHeadSetting.getLocalizedValue(null, Language.getDefaultLanguage());
		}
		else
		{
			return qpWebHeadSetting.getValue(eval);
		}
	}
	public static void setQpWebHead(String html, Evaluation currentSelectedEval)
	{
		qpWebHeadSetting.setValue(currentSelectedEval, html);
	}	
	public static String getQpWebHeadRaw(Evaluation eval)
	{
		return qpWebHeadSetting.getRawValue(eval);
	}
	public static String getQpWebFoot(Evaluation eval)
	{
		if (isSimpleOnlineSettings(eval))
		{
			return qpWebFootSetting.getLocalizedValue(null, Language.getDefaultLanguage());
		}
		else
		{
			return qpWebFootSetting.getValue(eval);
		}
	}
	public static void setQpWebFoot(String html, Evaluation currentSelectedEval)
	{
		qpWebFootSetting.setValue(currentSelectedEval, html);
	}		
	public static String getQpWebFootRaw(Evaluation eval)
	{
		return qpWebFootSetting.getRawValue(eval);
	}

}
