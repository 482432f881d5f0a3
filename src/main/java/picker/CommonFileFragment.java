/*
 * Walks the whole external storage tree recursively on every load, keeps the files whose extension
 * is listed in TYPES, and sorts them newest first.
 */
package picker;

import android.os.Environment;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;

/** The documents, archives and packages found anywhere in the device's storage, newest first. */
public class CommonFileFragment extends FileListFragment {
    /**
     * The spaces around each entry make the lookup match whole extensions only: " ocx " finds
     * nothing, even though "docx" contains it.
     */
    private static final String TYPES = " doc docx xls xlsx ppt pptx pdf txt zip rar apk ";

    public static CommonFileFragment newInstance() {
        return new CommonFileFragment();
    }

    @Override
    void load() {
        files.clear();
        collect(Environment.getExternalStorageDirectory());
        files.sort(Comparator.comparingLong(File::lastModified).reversed());
        adapter.notifyDataSetChanged();
    }

    private void collect(File dir) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File file : children) {
            // Lower-casing lets "PDF" match; a name with no dot is checked whole, because
            // lastIndexOf returns -1.
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) collect(file);
            else if (TYPES.contains(" " + name.substring(name.lastIndexOf('.') + 1) + " ")) files.add(file);
        }
    }
}
