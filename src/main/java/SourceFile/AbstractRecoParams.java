package SourceFile;

/**
 * A group of options shown as one page: its settings (getOptions) with a description that serves
 * as the long title.
 */
public abstract class AbstractRecoParams extends DbParamGroup {

    public abstract Setting[] getOptions();

    public abstract String getDescription();

    @Override
    public Setting[] getSettings() {
        return getOptions();
    }

    @Override
    public String getLongTitle() {
        return getDescription();
    }
}
