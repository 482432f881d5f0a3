/*
 * Holds one shared, mutable list of picked files and a cap that defaults to 9; getInstance always
 * returns the instance made at class load.
 */
package picker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The files picked in FilePickerActivity, read by its caller; at most maxCount of them. */
public class FileSelection {
    private static final FileSelection INSTANCE = new FileSelection();
    public final List<File> selectedFiles = new ArrayList<>();
    public int maxCount = 9;

    public static FileSelection getInstance() {
        return INSTANCE;
    }
}
