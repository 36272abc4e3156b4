// Stand-in for the Emediate ad SDK: one key/value parameter of an ad request.
package com.emediate.controller.model;

public class Param {
    public String key;
    public String value;
}
