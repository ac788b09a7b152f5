/*
 * Tab with no content of its own, always reported as disabled, that shows page counts from the
 * scan folders. Its status texts give the number of calibration, ignored and uploaded pages, one
 * text each, and the counts are read fresh on every call.
 */
package SourceFile;

import javax.swing.JComponent;
import javax.swing.JLabel;

public final class ManagedPagesView extends Tab {
	public ManagedPagesView(RecognizerTab f) {
		super(f);
	}

	@Override
	public final String getId() {
		// The id is the localized category title, not a fixed key; getViewKey supplies the fixed
		// key.
		return Messages.getDefaultMessage("recounuploadableview.cattitle",new Object[] {
		});
	}

	@Override
	public final String getViewKey() {
		return "verwalten";
	}

        @Override
        public final String getDescription() {
            return null;
        }

        @Override
        public final String getTitle() {
            return null;
        }

        @Override
        public final JComponent createContent() {
            return new JLabel();
        }

        /**
         * Nothing to refresh: the content is an empty label, and the counts are read in
         * getStatusTexts.
         */
        @Override
        public final void refresh() {
        }
    @Override
    public final String[] getStatusTexts() {
        // The three counts are read from the same ScanFolders instance, so all texts describe one
        // moment.
        final ScanFolders sf=AppContext.getScanFolders();
        final String[] ret=new String[]{
                Messages.getDefaultMessage(
                        "recounuploadableview.calipages",new Object[] {
                            Integer.valueOf(sf.getCount(FolderType.CALIBRATION))
                    }), 
                    Messages.getDefaultMessage(
                    		"recounuploadableview.ignored",new Object[] {
                        Integer.valueOf(sf.getCount(FolderType.IGNORED))
                    }),
                            Messages.getDefaultMessage(
                           "recounuploadableview.uploaded",new Object[] {
                               Integer.valueOf(sf.getCount(FolderType.UPLOADED))
                           })
        };
        return ret;
    }

	@Override
	public final boolean isDirty() {
		return true;
	}

    /**
     * Returns false on every call, so the tab stays disabled whatever the folder counts are.
     */
    @Override
    public final boolean isEnabled() {
        return false;
    }


}
