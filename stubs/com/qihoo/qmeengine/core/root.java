// Stand-in for the qmeengine SWIG proxy "root" (libqmeengine is not served): a top-level component
// (the multitrack base).
package com.qihoo.qmeengine.core;

public class root extends component {
    public root(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }
}
