/*
 * Callback contract that gives out a stored record and takes record events and per-host Parcelable
 * name lists.
 */
package app.settings;

import android.os.Parcelable;

import java.util.ArrayList;

public interface CertListener {
    RecordStore.Record getRecord();
    void onEvent(Integer recordId, String name);
    void onNames(String host, ArrayList<Parcelable> names);
}
