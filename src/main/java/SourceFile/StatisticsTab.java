/*
 * Tab whose table model is a lazily created RawDataMetaDataTableModel, kept in the inherited model
 * field.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class StatisticsTab extends QuestionnaireListPanel
{
    static
    {
        Logger.getLogger(StatisticsTab.class);
    }

    // ----------------------------------------------------------------------
    @Override
    public final BaseTableModel getTableModel()
    {
        if (model == null)
        {
            // Created once; later calls return the same model.
            model = new RawDataMetaDataTableModel();
        }

        return model;
    }

}
