package com.daldanor.baobaoriji;

import com.example.threelibrary.R;

import dialog.SelectDialog;

/**
 * Applies the media type chosen in the dialog: video sets mode 1 with a cap of 1, images set mode
 * 3 with a cap of 9.
 */
class SourceSelectListener implements SelectDialog.OnSelectListener {

    final GridItemClickListener listener;

    SourceSelectListener(GridItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelect(int resId) {
        PublichCunCircleActivity activity = this.listener.adapter.getActivity();
        if (resId == R.string.publish_circle_video) {
            // The mode and cap change before the picker opens, so it asks for one video.
            PublichCunCircleActivity.setPublishMode(activity, 1);
            PublichCunCircleActivity.setMaxPicCount(activity, 1);
            PublichCunCircleActivity.startMediaPicker(activity);
            return;
        }
        if (resId == R.string.publish_circle_image) {
            // As for video, the mode and cap change before the picker opens (a deleted video
            // left a cap of 1).
            PublichCunCircleActivity.setPublishMode(activity, 3);
            PublichCunCircleActivity.setMaxPicCount(activity, 9);
            int count = PublichCunCircleActivity.getMediaPaths(activity).size();
            if (count >= PublichCunCircleActivity.getMaxPicCount(activity))
                ;
            else if (this.listener.position == count) {
                PublichCunCircleActivity.startImagePicker(activity);
            }
            return;
        }
    }

}
