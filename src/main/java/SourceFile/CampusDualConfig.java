/*
 * Gives static read and write access to four connection settings (URL, user, password and secret),
 * each kept under its own property key through DefaultProperty. Each getter passes
 * getValueOrCreate a fallback value along with the key, and each setter writes through setValue
 * under the same key, so a getter and its setter must keep identical key strings.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class CampusDualConfig {
	static {
		Logger.getLogger(CampusDualConfig.class);
	}

	public static String getUrl() {
		return DefaultProperty.getValueOrCreate("campusdual.url",
				"https://erp-qa.example:444/sap/bc/soap/rfc");
	}

	public static void setUrl(String value) {
		DefaultProperty.setValue("campusdual.url", value);
	}

	public static String getUser() {
		return DefaultProperty.getValueOrCreate("campusdual.user", "demo");
	}

	public static void setUser(String value) {
		DefaultProperty.setValue("campusdual.user", value);
	}

	public static String getPassword() {
		return DefaultProperty.getValueOrCreate("campusdual.pass", "PASSWORD_PLACEHOLDER");
	}

	public static void setPassword(String value) {
		DefaultProperty.setValue("campusdual.pass", value);
	}

	public static String getSecret() {
		return DefaultProperty.getValueOrCreate("campusdual.secret", "SECRET_PLACEHOLDER");
	}

	public static void setSecret(String value) {
		DefaultProperty.setValue("campusdual.secret", value);
	}
}
