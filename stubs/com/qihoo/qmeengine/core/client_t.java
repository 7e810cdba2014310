// Stand-in for the qmeengine SWIG director class "client_t" (libqmeengine is not served): the app
// subclasses it to answer the engine's questions for configuration values by name.
package com.qihoo.qmeengine.core;

public class client_t {
    public String value(String name) {
        return "";
    }
}
