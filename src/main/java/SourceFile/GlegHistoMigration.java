/*
 * Supplies a RemoveDbParamMigration with the parameter key glegHisto and the date used when
 * migrations are sorted; all other behaviour is inherited from RemoveDbParamMigration.
 */
package SourceFile;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class GlegHistoMigration extends RemoveDbParamMigration
{
    private static Logger logger = Logger.getLogger(GlegHistoMigration.class);

    @Override
    public final Date getDate()
    {
        return new GregorianCalendar (2013, Calendar.DECEMBER, 21, 19, 0).getTime();
    }

    @Override
    @NonNls
    protected final String getParamKey()
    {
        return "glegHisto";
    }
}
