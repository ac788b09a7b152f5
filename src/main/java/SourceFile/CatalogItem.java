package SourceFile;

import de.talvano.common.Language;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Base for catalog entries. Page start and lock state both follow the active flag, and the kind
 * comes from cachedId when that is set.
 */
public abstract class CatalogItem extends AbstractQuestionBlock
{
   private static final Logger logger = Logger.getLogger(CatalogItem.class);

   public Integer sortOrder;

   /** Ist dieser Block aktiv? */
   protected boolean active;

   public Integer parentId;

   /** Kommentar zum Block */
   public String comment;

   public Integer sequence;

   /** Bemerkungen zur Frage */
   public String remark;

   protected String label;

   /** Namen je Sprache */
   protected LocalizedText names
       = new LocalizedText(Language.getDefaultLanguage(), (String) null, false);

   protected CatalogItem(String label, boolean active)
   {
      // The label is passed both as the plain label and as canonical text in the default language.
      super( null, Language.getDefaultLanguage(), label,
             new LocalizedText(Language.getDefaultLanguage(),
                               label, true));
      // active is assigned before initHeading runs.
      this.active = active;
      initHeading();
   }

   protected CatalogItem(Integer parentId, String label, boolean active)
   {
      super(parentId, Language.getDefaultLanguage(), label,
            new LocalizedText(Language.getDefaultLanguage(),
                              label, true));
      this.active = active;
      initHeading();
   }

   @Override
   public final int getColumnRatio() {
      // A non-null cachedId takes precedence. Otherwise the ratio is read from getCatalog(), which
      // must then be non-null.
      if (cachedId != null)
            return cachedId;
      return getCatalog().getColumnRatio();
   }

   @Override
   public final void deleteStored()
   {
      // An item without a database id has nothing stored, so deleteStored does nothing.
      if (getDbId() == null)
            return;
      QuestionBlock temp;
      temp = QuestionBlock.findById(getDbId());
      // The stored block is deleted when the lookup returns one with an id. Otherwise the case is
      // logged, and the block is deleted only if force delete is enabled.
      if (temp.getId() != null)
      {
         temp.delete();
      } else
      {
         logger.error("the ominous RT 1000 has occured. My dbid: "
                        + getDbId());
         if (AppContext.isForceDelete())
            temp.delete();
      }
   }

   /** Kataloge anzeigen */
   @Override
   public final boolean acceptsMode(int mode)
   {
      return true;
   }

   @Override
   public boolean isPageStart()
   {
      return active;
   }

   public final void setActive(boolean nactive)
   {
      active = nactive;
      markChanged();
   }

   public final String getLabel2()
   {
      return label;
   }

   public final void setLabel(String nlabel)
   {
      label = nlabel;
      markChanged();
   }

   /** The item is shown under its heading in the current language. */
   @Override
   public String getDisplayName() {
      return getText();
   }

   /** The paper note of the item (its remark). */
   public final String getNote() {
      return remark;
   }

   /** Sets the item's name in one language from a question text. */
   public final void setLabel(Language language, QuestionText text) {
      names.setText(language, text == null ? null : text.textRep);
      markChanged();
   }

   /** The languages of the catalog the item belongs to. */
   public final List getLanguages() {
      final QuestionCatalog catalog = getCatalog();
      return catalog == null ? new ArrayList() : catalog.getCatalogItems();
   }

   public final String getName(Language language) {
      return names.getText(language);
   }

   public final String getDefaultName() {
      return names.getText(Language.getDefaultLanguage());
   }

   public final void setDefaultName(String nname) {
      names.setText(Language.getDefaultLanguage(), nname);
      markChanged();
   }

   protected Integer cachedId;

   public final Integer getCachedId() {
      return cachedId;
   }

   @Override
   public final boolean isLocked()
   {
      // isLocked is final but delegates to the overridable isPageStart, so a subclass that changes
      // page start also changes locking.
      return isPageStart();
   }

   public final void setComment(String comment)
   {
      setComment(comment,true);
   }

   /**
    * With markChanged false, the comment is stored without flagging the item as changed.
    */
   public final void setComment(String comment, boolean markChanged)
   {
      this.comment = comment;
      if (markChanged)
         markChanged();
   }

   public final void setRemark(String remark)
   {
      setRemark(remark,true);
   }

   /**
    * Same rule as setComment: the flag decides whether markChanged is called.
    */
   public final void setRemark(String remark, boolean markChanged)
   {
      this.remark = remark;
      if (markChanged)
         markChanged();
   }
}
