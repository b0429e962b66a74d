// A small stand-in, written for this project, for the ActiveAndroid ORM that no package
// registry serves. It holds only what the app calls.
package com.activeandroid.content;

import android.net.Uri;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

/**
 * Content URIs of model rows: {@code content://<app package>/<table>/<id>}. Model.save() and
 * delete() notify observers of the row's URI, so a ContentObserver registered on it sees changes.
 * No provider serves these URIs; they are used for change notification only.
 */
public final class ContentProvider {
    private ContentProvider() {
    }

    public static Uri createUri(Class<? extends Model> type, Long id) {
        Uri.Builder uri = new Uri.Builder().scheme("content")
                .authority(TableInfo.authority())
                .appendPath(TableInfo.of(type).getName());
        if (id != null) {
            uri.appendPath(id.toString());
        }
        return uri.build();
    }
}
