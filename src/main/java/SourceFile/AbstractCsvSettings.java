/*
 * Holds CSV import options. The separator, quote and escape characters, the charset, the output
 * format and three flags live in public fields. The header, separator and quote strings are stored
 * through EvalProperty under keys and a locale that each subclass supplies.
 */
package SourceFile;

import org.apache.log4j.Logger;

@SuppressWarnings({"ClassWithoutClassJavadoc"})
public abstract class AbstractCsvSettings implements ImportData5
{
	private static final Logger log = Logger.getLogger(AbstractCsvSettings.class);
	public char separator = ';', quote = '"', escape = CsvDelimiterPanel.DECIMAL_SEPARATOR;
	public String charset;
	public OutputFormat format = OutputFormat.PDF;
	public boolean withHeader, quoteAll, trimValues;

	public abstract boolean isEnabled();

	protected abstract Evaluation getLocale();
	protected abstract String getHeaderKey();
	protected abstract String getSeparatorKey();
	protected abstract String getQuoteKey();

	// These accessor pairs only read and write EvalProperty and never touch the char fields above,
	// so the string separator and quote can differ from the char ones.
	public final void setHeader(String header)
	{
		EvalProperty.setValueFor(getHeaderKey(), getLocale(), header);
	}

	public final String getHeader()
	{
		return EvalProperty.get(getHeaderKey(), getLocale()).getValue();
	}

	public final void setSeparator(String separator)
	{
		EvalProperty.setValueFor(getSeparatorKey(), getLocale(), separator);
	}

	public final String getSeparator()
	{
		return EvalProperty.get(getSeparatorKey(), getLocale()).getValue();
	}

	public final void setQuote(String quote)
	{
		EvalProperty.setValueFor(getQuoteKey(), getLocale(), quote);
	}

	public final String getQuote()
	{
		return EvalProperty.get(getQuoteKey(), getLocale()).getValue();
	}
}
