/*
 * Entry for one mail template in the template dialog's list, holding editable copies of the
 * template's name, subject and content. Its field subject holds the name, heading the subject and
 * body the content. Items sort by name with locale-aware comparison, and toString shows the name.
 */
package SourceFile;

import de.talvano.common.Stuff;

final class MailTemplateItem implements Comparable {
    MailTemplate template;
    String subject;
    String heading;
    String body;
    private TemplateDialog owner;

    private MailTemplateItem(TemplateDialog owner, MailTemplate template) {
        this.owner = owner;
        this.template = template;
        this.subject = template.getName();
        this.heading = template.getSubject();
        this.body = template.getContent();
    }

    /**
     * Values rejected by Stuff.isEmpty are ignored, so the name cannot be cleared.
     */
    public final void setSubject(String subject) {
        if (!Stuff.isEmpty(subject, true)) {
            this.subject = subject;
        }

    }

    @Override
    public final String toString() {
        return this.subject;
    }

    @Override
    public final int compareTo(Object o) {
        // Throws ClassCastException for anything that is not a MailTemplateItem.
        MailTemplateItem item = (MailTemplateItem)o;
        return Messages.CompareLocalized(this.subject, item.subject);
    }

    // Accessor constructor used by the enclosing dialog.
    MailTemplateItem(TemplateDialog owner, MailTemplate template, byte unused) {
        this(owner, template);
    }
}
