/*
 * Lets the user pick files from two tabs, a common-files fragment and an all-files fragment, which
 * share the fl_content container and are switched by hiding one and showing or adding the other.
 * The picked files live in the FileSelection singleton, and the fragments report size changes
 * through onSelectedSizeChanged, which keeps a running total and refreshes the size and count
 * labels. Views, listeners and the first tab are set up in canDownLoadCallBack, not in onCreate,
 * which only calls canDownLoad with its permission message. Confirm returns RESULT_OK and
 * finishes, and back without confirming clears the shared selection.
 */
package com.example.threelibrary.filepicker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.R;

import com.example.threelibrary.util.FileSizeUtil;
import picker.AllFileFragment;
import picker.CommonFileFragment;
import picker.FileSelection;
import picker.OnFileSelectListener;

/**
 * 描述：文件选择器
 */

public class FilePickerActivity extends BaseActivity implements View.OnClickListener, OnFileSelectListener {

    private Button commonButton;
    private Button allButton;
    private TextView sizeText;
    private TextView confirmText;

    private Fragment commonFragment;
    private Fragment allFragment;

    /**
     * Running sum of every value passed to onSelectedSizeChanged, starting at zero for each
     * activity instance; it is never read back from FileSelection.
     */
    private long totalSize; // 所选中所有文件的总大小

    /**
     * Set only by the confirm click; onBackPressed reads it to decide whether the shared selection
     * is kept.
     */
    private boolean confirmed = false;

    /**
     * hide所有fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {

        // A fragment stays null until its tab is first shown, so only fragments that already exist
        // are hidden.
        if (commonFragment != null) {
            transaction.hide(commonFragment);
        }
        if (allFragment != null) {
            transaction.hide(allFragment);
        }
    }


    /**
     * 绑定各种监听器
     */
    private void bindListeners() {

        commonButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
        confirmText.setOnClickListener(this);

    }

    /**
     * findviewbyid
     */
    private void findViews() {

        commonButton = (Button) findViewById(R.id.btn_common);
        allButton = (Button) findViewById(R.id.btn_all);
        sizeText = (TextView) findViewById(R.id.tv_size);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
    }


    /**
     * 显示fragement布局
     * @param fragmentNumber
     */
    private void showFragment(int fragmentNumber) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        // 1 is the common tab and 2 the all-files tab; any other number leaves both hidden and
        // shows nothing.
        switch (fragmentNumber) {
            case 1:
                // Each fragment is created, given the listener and added once; later visits only
                // show it again, so its state is kept.
                if (commonFragment == null) {
                    commonFragment = CommonFileFragment.newInstance();
                    ((CommonFileFragment)commonFragment).setOnFileSelectListener(this);
                    transaction.add(R.id.fl_content, commonFragment);
                } else {
                    transaction.show(commonFragment);
                }
                break;
            case 2:
                if (allFragment == null) {
                    allFragment = AllFileFragment.newInstance();
                    ((AllFileFragment)allFragment).setOnFileSelectListener(this);
                    transaction.add(R.id.fl_content, allFragment);
                } else {
                    transaction.show(allFragment);
                }
                break;

            default:
                break;
        }
        transaction.commit();
    }

    @Override
    public void onSelectedSizeChanged(long incoming) {
        // The value is added, not assigned, so it acts as a change: a report of 2048 on a total of
        // 1024 gives 3072.
        totalSize += incoming;

        sizeText.setText(getString(R.string.already_select, FileSizeUtil.formatSize(totalSize)));
        // The count against the limit, e.g. "(3/9)".
        String countText = "(" + FileSelection.getInstance().selectedFiles.size()
                + "/" + FileSelection.getInstance().maxCount + ")";
        confirmText.setText(getString(R.string.file_select_res, countText));
    }

    @Override
    public void canDownLoadCallBack() {
        findViews();
        bindListeners();
        // After a recreation the manager holds the old fragments again: take them back into the
        // fields, with the listener, so that showFragment hides and shows them instead of adding.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommonFileFragment) {
                commonFragment = fragment;
                ((CommonFileFragment) fragment).setOnFileSelectListener(this);
            } else if (fragment instanceof AllFileFragment) {
                allFragment = fragment;
                ((AllFileFragment) fragment).setOnFileSelectListener(this);
            }
        }

        // Starts on the common tab; hideFragments also hides a restored all-files fragment, so
        // only one tab is visible.
        showFragment(1);
        super.canDownLoadCallBack();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Without confirming, the picked files are removed from the singleton so the next picker
        // starts empty; after confirming they stay in FileSelection.
        if(!confirmed)
        FileSelection.getInstance().selectedFiles.clear();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each tab button swaps background and text colour with the other, so the pressed look
        // follows the fragment that is shown.
        if (id == R.id.btn_common) {

            showFragment(1);
            commonButton.setBackgroundResource(R.mipmap.no_read_pressed);
            commonButton.setTextColor(ContextCompat.getColor(this,R.color.white));
            allButton.setBackgroundResource(R.mipmap.already_read);
            allButton.setTextColor(ContextCompat.getColor(this,R.color.blue));

        } else if (id == R.id.btn_all) {

            showFragment(2);
            commonButton.setBackgroundResource(R.mipmap.no_read);
            commonButton.setTextColor(ContextCompat.getColor(this,R.color.blue));
            allButton.setBackgroundResource(R.mipmap.already_read_pressed);
            allButton.setTextColor(ContextCompat.getColor(this,R.color.white));
        } else if (id == R.id.tv_confirm) {// 确定，返回文件选择结果

            confirmed = true;//已确定标志位

            // No data intent is returned: the result is only the OK code, and the chosen files
            // stay in FileSelection.
            setResult(Activity.RESULT_OK);
            finish();
        }

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_file_picker);
        Minit(this);
        // The rest of the setup runs in canDownLoadCallBack; the string is the message asking for
        // disk read/write permission.
        canDownLoad("需要使用到磁盘读写权限");

    }

}
