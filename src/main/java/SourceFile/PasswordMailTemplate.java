/*
 * Mail sender that fills person placeholders when a recipient is set and evaluation links in every
 * case, and names the two placeholder patterns as regular expressions.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class PasswordMailTemplate extends TokenMailSender {

    static {
        Logger.getLogger(PasswordMailTemplate.class);
    }

    public PasswordMailTemplate(Course2 eval, Evaluation catalog) {
    	
        super(eval, catalog);
        
    }

    @Override
    protected final String formatAddress(String address) {
        
        if (recipient != null) {
        	
            address = AddressFormatter.replaceAll2(address, recipient, AppContext.getEvaluation());
            
        }

        return AddressFormatter.replaceEvaluationLinks(address, AppContext.getEvaluation());
        
    }

    @Override
    protected final String getReplacementPattern() {
    	
        // The dollar signs are escaped so the regex matches them literally, as in the text
        // $$kennwortlink$$.
        return "\\$\\$kennwortlink\\$\\$";
        
    }

    @Override
    protected final String getSearchPattern() {
    	
        return "\\$\\$kennwort\\$\\$";
        
    }
    
}
