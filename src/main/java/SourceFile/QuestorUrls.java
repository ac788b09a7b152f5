/*
 * Builds login links and access-code prefixes for surveys, and serves the external login page. A
 * link carries the survey id and, optionally, an encrypted, URL-encoded text as a second sp
 * parameter. activateExternalPage turns those parameters into a page state. Requests without a
 * token go to token input, and the rest go to AccessPanel.dispatch with destination 0.
 */
package SourceFile;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.log4j.Logger;
import org.apache.tapestry.IExternalPage;
import org.apache.tapestry.IRequestCycle;

public abstract class QuestorUrls extends BaseQuestionnairePage implements IExternalPage {
	private static final Logger log = Logger.getLogger(QuestorUrls.class);

	public static String keyPrefix(Integer evalId) {
		return evalId + "_";
	}

	/** Prefix of the access codes of an evaluation; for example id 42 gives "42_". */
	public static String accessCodePrefix(EvaluationId key) {
		return keyPrefix(key.id);
	}

	public static String loginUrl(Evaluation eval) {
		return AccessPanel.getPortalUrl() + "app?service=pex/QuestorLogin&sp=" + eval.getId();
	}

	public static String loginUrlWithText(String text, Evaluation eval) {
		String encryptedText = text;
		// If encoding fails, the error is logged and the original text is appended as it is.
		try {
			encryptedText = URLEncoder.encode(IdCrypt.encrypt(text), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			log.error("", e);
		}
		return loginUrl(eval) + "&sp=" + encryptedText;
	}

	/**
	 * Example: key "42_abc" with id 42 gives "abc"; a key without the prefix comes back unchanged.
	 */
	public static String stripKeyPrefix(String key, int evaluationId) {
		String prefix = keyPrefix(Integer.valueOf(evaluationId));
		return key.startsWith(prefix) ? key.substring(prefix.length()) : key;
	}

	/** The survey's login: parameters are the survey's id and, if given, the encrypted token. */
	public void activateExternalPage(Object[] parameters, IRequestCycle cycle) {
		PageState2 state = stateOf(parameters, false);
		if (state.token == null)
			TokenInputPage.activateTokenInput(state, 0, cycle);
		else
			AccessPanel.dispatch(cycle, state, 0);
	}

	public static String loginQuery(Evaluation eval) {
		return "?service=pex/QuestorLogin&sp=" + eval.getId();
	}

}
