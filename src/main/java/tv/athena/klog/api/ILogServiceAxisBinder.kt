/*
 * Supplies a new LogServiceImpl as the ILogService on every buildAxisPoint call.
 */
package tv.athena.klog.api

import tv.athena.core.axis.AxisPointBuilder
import tv.athena.klog.hide.LogServiceImpl

class `ILogService$$AxisBinder` : AxisPointBuilder<ILogService> {

    override fun buildAxisPoint(clazz: Class<ILogService>): ILogService = LogServiceImpl()

}
