/*
 * Tags an observable stream of Boolean values as a data approver, adding no members.
 */
package com.renrovo.core.interfaces;

import com.renrovo.diva.reactive.IObservable;

public interface IDataApprover extends IObservable<Boolean> {}
