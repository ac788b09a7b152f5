/*
 * Builds MailTemplate instances for the cache from a MailTemplateKey, setting only evaluation and
 * name and leaving them NOT_LOADED, so the row is read on first access.
 */
package SourceFile;

final class MailTemplateFactory implements ObjectFactory {
	@Override
	public final void register(LoadableFactory cf) {
	}

	@Override
	public final Loadable create(Object objKey) {
		MailTemplateKey key = (MailTemplateKey) objKey;
		MailTemplate mailTemplate = new MailTemplate((byte) 0);
		mailTemplate.data.key.evaluation = key.evaluation;
		mailTemplate.data.setName(key.name);
		mailTemplate.loadState = LoadState.NOT_LOADED;
		return mailTemplate;
	}
}
