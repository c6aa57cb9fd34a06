package com.yy.mobile.util.log.logger.printer;

/**
 * Makes the Printer a GeneralLogger writes to.
 */
public interface PrinterFactory {
    Printer create();
}
