// Stand-in for Google Play services (data buffers): an entry that can outlive the buffer it came in.
package com.google.android.gms.common.data;

public interface Freezable<T> {

    T freeze();

    boolean isDataValid();
}
