/*
 * Lists the regular files in the ximalaya folder under the app's internal files directory, sorted
 * by modification time.
 */
package loader;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The downloads of the old audio player: the files it left in the app's "ximalaya" folder.
 */
public class XimaLoader {
    private final Activity activity;

    public XimaLoader(Activity activity) {
        this.activity = activity;
    }

    /** The old downloaded files, newest first; empty when there are none. */
    public Object load() {
        // Folders are filtered out. listFiles gives null when the folder does not exist, and that
        // case becomes an empty list.
        File[] files = new File(activity.getFilesDir(), "ximalaya").listFiles(File::isFile);
        List<File> list = new ArrayList<>(files == null ? new ArrayList<>() : Arrays.asList(files));
        // Descending order: the most recently modified file comes first.
        list.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return list;
    }
}
