/*
 * Handles a tap on one photo-grid cell and acts on the activity's publish mode. In mode -1 (no
 * media yet) it builds a video-or-image SelectDialog whose choice goes to SourceSelectListener,
 * then asks for disk permission; the activity's canDownLoadCallBack shows the dialog. In mode 3
 * (images) it opens the image picker only for the trailing add cell while below the cap. In mode 1
 * (video) the tap does nothing.
 */
package com.daldanor.baobaoriji;

import android.view.View;

import com.example.threelibrary.R;

import dialog.SelectDialog;

class GridItemClickListener implements View.OnClickListener {

    final PublichCunCircleActivity.PhotoGridAdapter adapter;
    /**
     * Index of the tapped cell; it equals the media count only for the trailing add cell.
     */
    final int position;

    GridItemClickListener(PublichCunCircleActivity.PhotoGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (PublichCunCircleActivity.getPublishMode(adapter.getActivity()) == -1) {
            if (adapter.getActivity().isFinishing()) return;
            // The dialog is only stored here; canDownLoadCallBack shows it after the permission
            // step calls back.
            adapter.getActivity().pickerDialog = new SelectDialog(adapter.getActivity().thisActivity, new int[]{
                    R.string.publish_circle_video,
                    R.string.publish_circle_image}, new SourceSelectListener(this));
            adapter.getActivity().canDownLoad("需要使用到磁盘读写权限");
        } else if (PublichCunCircleActivity.getPublishMode(adapter.getActivity()) == 1) {
            int count = PublichCunCircleActivity.getMediaPaths(adapter.getActivity()).size();
            if (count >= PublichCunCircleActivity.getMaxPicCount(adapter.getActivity()))
                ;
            else if (position == count) {
                // a chosen video takes the only slot, nothing more to add
            }
        } else if (PublichCunCircleActivity.getPublishMode(adapter.getActivity()) == 3) {
            int count = PublichCunCircleActivity.getMediaPaths(adapter.getActivity()).size();
            if (count >= PublichCunCircleActivity.getMaxPicCount(adapter.getActivity()))
                ;
            else if (position == count) {
                PublichCunCircleActivity.startImagePicker(adapter.getActivity());
            }
        }
    }

}
