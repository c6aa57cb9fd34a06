// Stand-in for the zalsaza media SDK (com.zalsaza.statistics): settings of the SDK's statistics.
package com.zalsaza.statistics;

public interface IHiidoStatisticsSettings {
    /** The SDK module a statistics session belongs to. */
    enum MODULE_TYPE {
        RECORD,
        EDIT,
        EXPORT
    }
}
