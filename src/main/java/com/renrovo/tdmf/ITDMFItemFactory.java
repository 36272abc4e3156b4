/*
 * Declares how an Item is built from JSON text, with logging.
 */
package com.renrovo.tdmf;

import com.renrovo.common.ILoggable;

public interface ITDMFItemFactory extends ILoggable {

    Item fromJson(String content);
}
