/*
 * Builds stylesheets over HTTP and caches each result in one of two synchronized maps, one keyed
 * by form id and one by evaluation id. doGet resolves the id and may drop cached entries, either
 * on a reload request or when a root property marks the cache dirty. It then builds the CSS if no
 * entry exists or caching is off, and writes the answer from the map. Form stylesheets fill $key$
 * placeholders in a template resource from per-form settings, root settings or built-in defaults.
 * Evaluation stylesheets start from the evaluation's own CSS and are filled from evaluation
 * properties.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CssServlet extends javax.servlet.http.HttpServlet {
    
    /**
     * Form id used when f or e is not a number. getSettingValue returns null for it, so every
     * placeholder takes its default.
     */
    private final static Integer invalidId = -1;
    

    static
    {
        AccessPanel.init ();
    	
        CacheRegistry.register(new CssCacheClearer());
        // The preference is read once, when the class loads. If it is false, each request rebuilds
        // the stylesheet even when an entry is cached.
        cachingDisabled = !AppPreferences.getBoolean("css.caching");
    }
    
    /**
     * Maps form id to generated CSS. doGet fills and removes entries, and CssCacheClearer and the
     * dirty-status check empty the whole map.
     */
    static Map cssByFormId = Collections.synchronizedMap(new HashMap());
    
    /**
     * Maps evaluation id to generated CSS, with the same lifecycle as cssByFormId.
     */
    static Map cssByEditorId = Collections.synchronizedMap(new HashMap());


    private static boolean cachingDisabled;
    
    /** Serves the stylesheet of a form (parameter f) or of an evaluation (parameter e).
     * @param request servlet request
     * @param response servlet response
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) {
        String formParam = request.getParameter("f");
        String editorParam = request.getParameter("e");
        String reload = request.getParameter("reload");
        
        Integer formId = null;
        Integer editorId = null;
        
        try {
            // f wins when both are given. Blank values count as absent, so with neither parameter
            // both ids stay null.
            if (formParam != null && formParam.trim().length() > 0) {
                formId = Integer.valueOf(formParam);
            } else if (editorParam != null && editorParam.trim().length() > 0) {
                editorId = Integer.valueOf(editorParam);
            }
        } catch (NumberFormatException nfe) {
        	// A non-numeric f or e sends the request down the form path with default styling. For
        	// example, e=abc leaves editorId null and sets formId to -1.
        	formId = invalidId;
        }
        
        // The root property css.cache.status is checked at most once per 120000 ms (2 minutes).
        // Because lastCacheResetTime starts at 0, the first request always checks it.
        if (System.currentTimeMillis() > (lastCacheResetTime + 2 * 60 * 1000)) {
        	lastCacheResetTime = System.currentTimeMillis();
        	
        	DefaultProperty pp = DefaultProperty.get("css.cache.status", Subject.getRoot());
        	// When the status reads dirty, both caches are emptied and the request is treated as a
        	// reload.
        	if (pp.getValue().equals("dirty")) {
        		reload = "true";
        		
        		/*
        		 * avoid triggering this again
        		 */
        		pp.setValue("clean");
        		pp.reload();
        		
        		cssByFormId.clear();
        		cssByEditorId.clear();
        	}
        }
        
        // A reload parameter with any value, even an empty one, drops the entry for the requested
        // id so it is rebuilt below.
        if (reload != null) {
            cssByFormId.remove(formId);
            
            if (editorId != null) {
                cssByEditorId.remove(editorId);
            }
        }

        /*
         * erzeugt und cached den css String
         */
        boolean gefunden = false;
        final HttpServletResponse responseFinal = response;
        final Integer editorIdFinal = editorId; 
        final Integer formIdFinal = formId; 
        
        if (editorIdFinal != null)
        {
          // The cache stays locked from its lookup to the written answer, so a clear meanwhile cannot empty it.
          synchronized (cssByEditorId) {
            // The CSS is rebuilt when no entry is cached or when caching is disabled. gefunden
            // records whether an entry was found.
            if (!(gefunden = (cssByEditorId.get(editorIdFinal) != null)) || cachingDisabled)
            {  
                final Evaluation ev;
            	// The evaluation's base CSS gets its qp_spot_color placeholder filled before the
            	// distribution-specific placeholders below.
            	String cssFinal = OnlineSurveySettings.getWebEvalCss(ev = Evaluation.loadFromDB2(editorIdFinal));
            	cssFinal = CssServlet.applySpotColor (ev, cssFinal);
            	
                // Box background, heading, footer and page title placeholders are replaced only
                // when this distribution check passes. Otherwise they stay as written in the CSS.
                if (Initializer.isQuestorAnyDistribution ())
                {
                	String spotColor;
                	  
                	String s = cssFinal; 
                	Evaluation ev2 = ev;
                	  
                	// Without a qp_spot_color property the box gets the fixed background image.
                	// With one, it points at the evaluation's qpgimg web logo if that image exists
                	// (for evaluation 42, img?e=42&n=qpgimg), and the placeholder is removed
                	// otherwise.
                	if ((spotColor = getPageSetting("qp_spot_color", ev2.getId ())) == null)
                      	s = s.replaceAll("\\$qp_box_background_image\\$", "background-image: url(images/qp_bg_fill.gif);");
                	else
                    {
                          s = EvalImage.exists ("qpgimg", ev2.getId ().intValue (), ImageType.WEB_LOGO)?
                              s.replaceAll("\\$qp_box_background_image\\$", "background-image: url(img?e=" + ev2.getId () + "&n=qpgimg);"):
                                      s.replaceAll("\\$qp_box_background_image\\$", "");
                    }
                	cssFinal = s;

                    // The same setting is looked up again to choose the heading and footer text
                    // colors.
                    if ((spotColor = getPageSetting("qp_spot_color", ev.getId ())) == null)
                    {
                        s = cssFinal;
                        
                        s = s.replaceAll("\\$" + "box-heading-text-color" + "\\$", "#FFFFFF");
                        s = s.replaceAll("\\$" + "footer-text-color" + "\\$", "#000000");
                    }
                    else 
                    {
                    	Color c;
                    
                        s = cssFinal;
                        // Heading text takes the contrast color of the logo start color derived
                        // from the spot color, and footer text the contrast of the logo end color.
                        // Stuff.toHex turns each color into a hex string for the CSS.
                        spotColor = Stuff.toHex (Stuff.contrastColor (AddressFormatter.getLogoColorStart (ev, (c = Stuff.parseColor (spotColor)))), true);
                        s = s.replaceAll("\\$" + "box-heading-text-color" + "\\$", spotColor);
                        spotColor = Stuff.toHex (Stuff.contrastColor (AddressFormatter.getLogoColorEnd (ev2, c)), true);
                        s = s.replaceAll("\\$" + "footer-text-color" + "\\$", spotColor);
                    }
                    cssFinal = s;
                    
                    // The page title color comes from qp_page_title_color, with a fixed default
                    // when that property is unset.
                    spotColor = getPageSetting ("qp_page_title_color", ev.getId ());
                	if ((spotColor == null)) spotColor = "#FD8029";
                	cssFinal = cssFinal.replaceAll("\\$" + "page-heading-text-color" + "\\$", spotColor);
                	
                }
                
                // The string is stored even when caching is disabled, because writeCss reads it
                // back from the map.
                cssByEditorId.put(editorIdFinal, cssFinal);
                writeCss(cssByEditorId, editorIdFinal, responseFinal);
            } else {
                writeCss(cssByEditorId, editorIdFinal, responseFinal);
            }
          }
        } else {
          synchronized (cssByFormId) {
            if (!(gefunden = (cssByFormId.get(formIdFinal) != null)) || cachingDisabled) {            
                // An invalid id of -1 and a form without its own settings both take this path,
                // since getSettingValue falls back key by key.
                cssByFormId.put(formIdFinal, this.buildUnizensusCss(formIdFinal));
                writeCss(cssByFormId, formIdFinal, responseFinal);
            } else {
                writeCss(cssByFormId, formIdFinal, responseFinal);
            }
          }
        }
    }
    
    /**
     * Returns the questorpro.css resource text, with a newline after every line, only when the
     * distribution check passes and the resource exists; otherwise it returns an empty string. Any
     * failure, checked or not, is rethrown unchanged.
     */
    public static String loadBaseCss () throws IOException
    {
      try
      {
        String css = "";
        InputStream css_in = null;
    	                                
    	if (Initializer.isQuestorAnyDistribution () && (css_in = CssServlet.class.getResourceAsStream ("questorpro.css")) != null)
    	{
    	    try
    	    {
    	        BufferedReader tmpReader = new BufferedReader (new InputStreamReader (css_in));
    	        StringBuffer sb = new StringBuffer ();
    	        String line = tmpReader.readLine ();
    	        while (line != null)
    	        {
    	            sb.append (line);
    	            sb.append ("\n");
    	            line = tmpReader.readLine ();
    	        }
    	            
    	        css = sb.toString ();
    	    } 
    	    finally
    	    {
    	        css_in.close ();
    	    }
        }

    	return css;
      }
      catch (Throwable t)
      {
        throw rethrow (t);
      }
    }
    
    /**
     * Replaces every $qp_spot_color$ with the logo end color derived from the evaluation's
     * qp_spot_color property, or with a fixed default color when that property is unset.
     */
    private static String applySpotColor (Evaluation eval, String css)
    {
    	String color;
    	String spotColor;
    	
    	Evaluation ev2 = eval;
    	String s = css;
    	
    	if ((spotColor = getPageSetting ("qp_spot_color", ev2.getId ())) == null)
    		color = "#DAEDFA";
    	else color = 
    		Stuff.toHex (AddressFormatter.getLogoColorEnd (ev2, Stuff.parseColor (spotColor)), true);
    		
    	s = s.replaceAll("\\$" + "qp_spot_color" + "\\$", color);
    	return s;
    }

    /**
     * Gives callers outside this servlet access to the same spot color substitution.
     */
    public static String applyTheme (Evaluation eval, String css)
    {
    	css = CssServlet.applySpotColor (eval, css);
    	return css;
    }
    
    /**
     * Reads the unizensus.css resource and replaces $key$ placeholders line by line. Returns an
     * empty string when the resource is missing.
     */
    private static String buildUnizensusCss(Integer formId) {
        InputStream css_in = null;
        
        try {
                                        
            if ((css_in = CssServlet.class.getResourceAsStream("unizensus.css")) != null) {
            	try {
                    BufferedReader tmpReader = new BufferedReader(new InputStreamReader(css_in));
                    StringBuffer sb = new StringBuffer();                
                    String line;

                    HashMap tmp = new HashMap();
                    // keys and values are parallel arrays: values[i] is the default for keys[i]
                    // when neither the form nor the root subject defines that key.
                    String keys[] = PortalHelpTexts.getStyleKeys();
                    String values[] = PortalHelpTexts.getStyleColors();
                    String c = null;
                    
                    for (int i=0;i<keys.length;i++) {
                        c = getSettingValue(keys[i], formId);
                        if (c == null) {
                            c = values[i];
                        }
                        tmp.put(keys[i], c);
                    }
  
                    String defaultFont = getSettingValue("defaultFont", formId);
                    if (defaultFont == null) {
                        tmp.put("defaultFont", "Verdana, Arial, Helvetica, sans-serif");
                    } else {
                        tmp.put("defaultFont", defaultFont);
                    }      

                    String defaultFontSize = getSettingValue("defaultFontSize", formId);
                    if (defaultFontSize == null) {
                        tmp.put("defaultFontSize", "0.8");
                    } else {
                        // Decimal commas become dots, so a stored 0,9 is written into the CSS as
                        // 0.9.
                        tmp.put("defaultFontSize", Stuff.replace(defaultFontSize, ",", "."));
                    }            
            
                    // Every key is tried on every line, and lines without placeholders pass
                    // through unchanged.
                    while ( (line= tmpReader.readLine())!= null) {
                        Iterator it = tmp.keySet().iterator();

                        while (it.hasNext()) {
                            String key = (String) it.next();
                            String value = (String)tmp.get(key);
                            
                            line = line.replaceAll("\\$" + key + "\\$", value);                            
                        }
                        
                         sb.append(line); sb.append("\n");
                    }
                    return sb.toString ();
                } finally {
                    css_in.close();
                }
            }
            return "";
        } catch (Throwable scd_ex) {
            throw rethrow(scd_ex);
        }
    }
    
    /**
     * Returns the form's own property if one exists, otherwise the root subject's, otherwise null.
     * Found values are trimmed. The invalid id -1 returns null without any lookup.
     */
    private static String getSettingValue(String key, Integer formId) {
    	if (invalidId.equals(formId)) {
    		return null;
    	}
        DefaultProperty tmp = null;
        String value = null;
        
        if (!DefaultProperty.existsFor(key, formId.intValue())) {
            if (DefaultProperty.exists(key, Subject.getRoot())) {
                value = DefaultProperty.get(key, Subject.getRoot()).getValue();
            }
        } else {
            value = (tmp = DefaultProperty.get(key, Subject.loadFromDB2(formId))).getValue();
        }
        
        if (value != null) 
            return value.trim();
        
        return value;
    }
    
    /**
     * Returns the trimmed value of an evaluation property, or null when the id is null or the
     * evaluation has no such property. The evaluation is loaded once for the existence check and
     * again for the find.
     */
    private static String getPageSetting(String key, Integer evalId) {
        if (evalId == null) {
            return null;
        }
        
        EvalProperty tmp = null;
        String value = null;
        
        if (EvalProperty.exists(key, Evaluation.loadFromDB2(evalId))) {
        	value = (tmp = 
        		EvalProperty.find(key, Evaluation.loadFromDB2(evalId))).getValue();
        }
        
        if (value != null) 
            return value.trim();
        
        return null;
    }
    
    /**
     * Writes the cached string for id as text/css and closes the writer. Both callers hold the
     * map's lock, so the entry is the one just stored or found.
     */
    private static void writeCss(Map cache, Integer id, HttpServletResponse response) {
        try {
            response.setContentType("text/css");
            PrintWriter out = response.getWriter();
            out.print((String)cache.get(id));
            out.close();        
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    // Rethrows any exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    /**
     * Time of the last dirty-status check in milliseconds; it stays 0 until the first request.
     */
    private static long lastCacheResetTime;

}
