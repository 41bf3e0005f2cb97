// Stand-in for the lock screen app's content provider: answers getType for /version and /used_theme.
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class LockScreenProvider extends ContentProvider {
    /** Present when the lock screen supports themes. */
    public static String version = "12";
    /** The package of the theme in use, or empty. */
    public static String usedTheme = "";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        if ("/version".equals(uri.getPath())) {
            return version;
        }
        if ("/used_theme".equals(uri.getPath())) {
            return usedTheme;
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
