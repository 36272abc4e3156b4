/*
 * Declares an empty class with no fields or methods.
 */
package com.renrovo.diva.tdmf;

public class SafeFuture {}
