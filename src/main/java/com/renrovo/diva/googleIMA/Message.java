package com.renrovo.diva.googleIMA;

/**
 * What the Dispatcher hands to its receivers.
 */
public class Message {
}
