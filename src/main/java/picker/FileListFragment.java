/*
 * The base for the picker tabs. It builds a ListView on the shared files list and has the subclass
 * fill that list through load. A tapped file is toggled in the shared FileSelection, and the
 * change in selected bytes goes to the listener. Subclasses override onFileClick for folders and
 * call this one for files.
 */
package picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.example.threelibrary.util.FileSizeUtil;
import com.example.threelibrary.util.TrStatic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A list of files; a tap on a file picks or drops it in FileSelection, up to its maxCount. */
public abstract class FileListFragment extends Fragment {
    /**
     * Subclasses fill this list, and the adapter shows it directly, so
     * adapter.notifyDataSetChanged must follow every change.
     */
    final List<File> files = new ArrayList<>();
    ArrayAdapter<File> adapter;
    private OnFileSelectListener listener;

    public void setOnFileSelectListener(OnFileSelectListener listener) {
        this.listener = listener;
    }

    /** Fills files with what this tab lists. */
    abstract void load();

    /**
     * The listener is called without a null check, so setOnFileSelectListener must come before the
     * first tap. A second tap removes the file and reports a negative size. Adding is refused once
     * maxCount files are picked.
     */
    void onFileClick(File file) {
        FileSelection selection = FileSelection.getInstance();
        if (selection.selectedFiles.remove(file)) {
            listener.onSelectedSizeChanged(-file.length());
        } else if (selection.selectedFiles.size() >= selection.maxCount) {
            TrStatic.toast("最多只能选择" + selection.maxCount + "个文件");
        } else {
            selection.selectedFiles.add(file);
            listener.onSelectedSizeChanged(file.length());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        adapter = new ArrayAdapter<File>(getContext(), android.R.layout.simple_list_item_multiple_choice, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
                File file = getItem(position);
                row.setText(file.isDirectory() ? file.getName() + "/" : file.getName() + "  " + FileSizeUtil.formatSize(file.length()));
                // The check mark comes from the shared FileSelection, so a file picked in one tab
                // shows as checked in another.
                row.setChecked(FileSelection.getInstance().selectedFiles.contains(file));
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onFileClick(files.get(position)));
        // Runs only after the adapter exists, because load ends with adapter.notifyDataSetChanged.
        load();
        return list;
    }
}
