/*
 * Declares a messaging backend: init reports success, send and retrieve handle named string
 * values.
 */
package com.priveno.highway;

public interface IMessaging {
    boolean init();
    void send(String name, String val);
    String retrieve(String name, String val);
}
