/*
 * Keeps the folder being browsed in dir, starting at external storage. load lists that folder.
 * onFileClick either moves dir and reloads, or hands a plain file to the base selection logic.
 */
package picker;

import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/** The device's storage folder by folder: folders first, a tap opens one, ".." goes up. */
public class AllFileFragment extends FileListFragment {
    private final File root = Environment.getExternalStorageDirectory();
    private File dir = root;

    public static AllFileFragment newInstance() {
        return new AllFileFragment();
    }

    @Override
    void load() {
        files.clear();
        // ".." appears only below root, so browsing never goes above it.
        if (!dir.equals(root)) files.add(new File(dir, ".."));
        File[] children = dir.listFiles();
        if (children != null) {
            // false sorts before true, so folders come first and each group is ordered by name.
            Arrays.sort(children, Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(File::getName));
            files.addAll(Arrays.asList(children));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    void onFileClick(File file) {
        if (file.getName().equals("..")) {
            dir = dir.getParentFile();
            load();
        } else if (file.isDirectory()) {
            dir = file;
            load();
        } else {
            super.onFileClick(file);
        }
    }
}
