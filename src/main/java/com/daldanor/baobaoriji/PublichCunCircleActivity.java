/*
 * Holds the post's media in mediaPaths, which PhotoGridAdapter shows with a trailing add cell. It
 * also keeps publishMode (-1 none, 1 video, 3 images) and maxPicCount, which the grid listeners
 * read and change through the static accessors. Picker results come back on requests 3 and 4. A
 * video either gets its thumbnails at once or is first transcoded with ffmpeg, and its cover path
 * joins mediaPaths so the grid shows it. The chosen cun comes from the launch bundle or from
 * events 10008 and 10012 and sets cunId. Submitting packs text, media, tags, video and cun into a
 * bundle, and readyToPublish blocks resubmits until request 2003 answers.
 */
package com.daldanor.baobaoriji;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.threelibrary.AppConfig;
import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.filepicker.FileUploadActivity;
import com.example.threelibrary.model.CircleTagListEntity;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.ActivityNavigator;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.FileSizeUtil;
import com.example.threelibrary.util.GlideImageLoader;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.SquareWidthImageView;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dialog.SelectDialog;
import ffmpeg.FfmpegHelper;

/**
 * Compose screen for a post with either images or one video, tied to a selected cun. The post data
 * is handed to FileUploadActivity, which does the upload and replies on request 2003.
 */
public class PublichCunCircleActivity extends BaseActivity {
    private Bitmap coverBitmap;
    private Bitmap thumbBitmap;
    /**
     * 9 for images and 1 for a video, both set by the source dialog; getCount and both pickers
     * measure remaining slots against it.
     */
    private int maxPicCount = 9;
    /**
     * Raw list of file path strings; in video mode it holds the saved cover image path, not the
     * video itself.
     */
    private List mediaPaths;
    private GridView picGrid;
    private EditText contentEdit;
    /**
     * Sent as publish_circle_to_growthphoto; the delete handler resets it to false when the last
     * media item goes.
     */
    private boolean circleToGrowth = false;
    private String tempKey;
    private PhotoGridAdapter gridAdapter;
    private LinearLayout syncAlbumLayout;
    private TextView syncTypeTitle;
    private ImageView syncAlbumImage;
    /**
     * -1 means no media chosen; the delete handler returns it to -1 when mediaPaths empties.
     */
    private int publishMode = -1;
    private String coverPath = "";
    private String videoPath;
    private String thumbPath = "";
    private RelativeLayout tagLayout;
    /**
     * Entries are cast to CircleTagListEntity when joined in publish; an empty list sends an empty
     * tag string.
     */
    private ArrayList selectedTags = new ArrayList();
    private TextView tagTitleView;
    public Boolean needSelectTag = false;
    public String cunId = null;
    private RelativeLayout tagClickLayout;
    private long videoWidth, videoHeight;
    /**
     * Cleared in publish and set again when request 2003 returns, so repeated taps on submit start
     * only one upload.
     */
    private boolean readyToPublish = true;
    public LunBoItemBean selectedCun = null;
    public LoadingPopupView loadingPopup;

    /**
     * These package-level accessors let GridItemClickListener and SourceSelectListener read and
     * change the private state; the two start methods forward to the private pickers.
     */
    static int getMaxPicCount(PublichCunCircleActivity activity) {
        return activity.maxPicCount;
    }

    static void setMaxPicCount(PublichCunCircleActivity activity, int count) {
        activity.maxPicCount = count;
    }

    static List getMediaPaths(PublichCunCircleActivity activity) {
        return activity.mediaPaths;
    }

    static int getPublishMode(PublichCunCircleActivity activity) {
        return activity.publishMode;
    }

    static void setPublishMode(PublichCunCircleActivity activity, int mode) {
        activity.publishMode = mode;
    }

    static void startImagePicker(PublichCunCircleActivity activity) {
        activity.pickImages();
    }

    static void startMediaPicker(PublichCunCircleActivity activity) {
        activity.openMediaPicker();
    }

    /**
     * Built by GridItemClickListener before canDownLoad is called, then shown from
     * canDownLoadCallBack.
     */
    SelectDialog pickerDialog;

    @Override
    public void canDownLoadCallBack() {
        pickerDialog.show();
    }

    /**
     * Grabs a frame of the given kind and scales it with extractThumbnail; it returns null when
     * ThumbnailUtils cannot read a frame.
     */
    private Bitmap createVideoThumbnail(String filePath, int width,
                                        int height, int kind) {
        //调用ThumbnailUtils类的静态方法createVideoThumbnail获取视频的截图；
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
        if (bitmap != null) {
            // A width of 600 acts as a flag to keep the frame's own size, while any other value is
            // the target box; the calls with 150 give a 150 by 150 thumbnail.
            if (width == 600) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
            //调用ThumbnailUtils类的静态方法extractThumbnail将原图片（即上方截取的图片）转化为指定大小；
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    private void pickImages() {
        // Asks only for free slots, e.g. a cap of 9 with 3 images chosen allows 6 more.
        TrStatic.pickImagesSimple(thisActivity, this.maxPicCount - (mediaPaths == null ? 0 : mediaPaths.size()));
    }

    private void openMediaPicker() {
        // Opens the gallery for videos of at most 15 seconds, with the count limited to free
        // slots; with the cap set to 1 and no media that is one video.
        PictureSelectionModel mediaPicker = PictureSelector.create(thisActivity)
                .openGallery(SelectMimeType.ofVideo())
                .setImageSpanCount(1)
                .setFilterVideoMaxSecond(15)
                .setSelectionMode(SelectModeConfig.MULTIPLE)
                .setMaxSelectNum(this.maxPicCount - (mediaPaths == null ? 0 : mediaPaths.size()))
                .isPreviewImage(true)
                .setImageEngine(GlideImageLoader.getInstance())
                .setFilterMaxFileSize(1260);
        // The result arrives in onActivityResult as request 4.
        mediaPicker.forResult(4);
    }

    @Override
    public void doEvent(EventMessage ev) {
        // SearchCategoryActivity sends the chosen cun as 10008 with its LunBoItemBean.
        if (ev.getCode() == 10008 && ev.getData() instanceof LunBoItemBean) {
            selectedCun = (LunBoItemBean) ev.getData();
            updateCunTagView();
        }
        // Fills the cun from a SuperBean's id and name and creates the bean when none is chosen,
        // so a later event replaces both id and title.
        if (ev.getCode() == 10012) {
            SuperBean data = (SuperBean) ev.getData();
            if (selectedCun == null) {
                selectedCun = new LunBoItemBean();
            }
            selectedCun.setCunId("" + data.getId());
            selectedCun.setTitle(data.getName());
            updateCunTagView();
        }
        // The base class handling runs after the cun updates.
        super.doEvent(ev);
    }


    /**
     * Switches between the cun title with its note and the choose-a-cun prompt. Only the chosen
     * branch copies the id into cunId, so a null selectedCun leaves any earlier cunId as it was.
     */
    public void updateCunTagView() {
        if (selectedCun != null) {
            findViewById(R.id.tag_type_title).setVisibility(View.VISIBLE);
            findViewById(R.id.tag_type_title_zhushi).setVisibility(View.VISIBLE);
            findViewById(R.id.tag_type_un_select).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tag_type_un_select)).setText("");
            ((TextView) findViewById(R.id.tag_type_title)).setText(selectedCun.getTitle());
            ((TextView) findViewById(R.id.tag_type_title_zhushi)).setText("（当前选择的村庄）");
            cunId = selectedCun.getCunId();
        } else {
            findViewById(R.id.tag_type_title).setVisibility(View.GONE);
            findViewById(R.id.tag_type_title_zhushi).setVisibility(View.GONE);
            findViewById(R.id.tag_type_un_select).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tag_type_un_select)).setText("请选择村庄");
            ((TextView) findViewById(R.id.tag_type_title)).setText("");
        }
    }

    public void publish() {
        String content = contentEdit.getText().toString();
        // Refuses a post with no text, no media and no video path.
        if (content.length() < 1 && mediaPaths.size() == 0 && (videoPath == null || videoPath.length() == 0)) {
            TrStatic.showToastAsync("请输入内容");
            return;
        }
        // Also refuses text that is only whitespace, e.g. "   ", when there is no media either.
        if (content.trim().length() < 1 && mediaPaths.size() == 0 && (videoPath == null || videoPath.length() == 0)) {
            TrStatic.showToastAsync("请输入内容");
            return;
        }
        // The length counts untrimmed text, so surrounding spaces count toward the 1200 limit.
        if (content.length() > 1200) {
            TrStatic.showToastAsync("字数过长，请限制在1200字以内");
            return;
        }
        // Joins the paths with commas, e.g. ["/a.jpg", "/b.jpg"] gives "/a.jpg,/b.jpg"; in video
        // mode this is the cover path.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < mediaPaths.size(); i++) {
            buffer.append((String) mediaPaths.get(i));
            if (i < mediaPaths.size() - 1) {
                buffer.append(",");
            }
        }
        StringBuffer tagsBuffer = new StringBuffer();
        for (int i = 0; i < selectedTags.size(); i++) {
            tagsBuffer.append(((CircleTagListEntity) selectedTags.get(i)).getId());
            if (i < selectedTags.size() - 1) {
                tagsBuffer.append(",");
            }
        }

        // Set before the upload screen opens; the submit handler checks it to skip further taps.
        readyToPublish = false;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("publish_pic_list", buffer.toString());
        bundle.putString("publish_pic_content", content);
        bundle.putString("publish_circle_tags", tagsBuffer.toString());
        bundle.putString("publish_video_path", videoPath);
        bundle.putString("publish_video_cover", coverPath);
        bundle.putBoolean("publish_circle_to_growthphoto", circleToGrowth);
        bundle.putInt("publish_circle_mode", publishMode);
        bundle.putString("fromCunId", cunId);
        intent.setClass(thisActivity, FileUploadActivity.class);
        intent.putExtras(bundle);
        // FileUploadActivity's reply comes back to onActivityResult as request 2003.
        startActivityForResult(intent, 2003);
    }

    public String saveBitmap(Bitmap bm) {
        return TrStatic.saveBitmapToFile(bm);
    }

    @Override
    public void doHandler(Message msg) {
        // Both video paths call sendMsg(6) after adding the cover path, and the grid refreshes
        // here.
        if (msg.what == 6) {
            if (gridAdapter != null) {
                gridAdapter.notifyDataSetChanged();
            }
        }
        super.doHandler(msg);
    }

    /**
     * Shows cells 0 to count-1 as media and one more add cell while below the cap.
     */
    class PhotoGridAdapter extends BaseAdapter {
        PublichCunCircleActivity getActivity() {
            return PublichCunCircleActivity.this;
        }
        @Override
        public int getCount() {
            // Adds one cell for the add button, capped at maxPicCount: 3 images with a cap of 9
            // give 4 cells, 9 images give 9 with no add cell, and a video cover with a cap of 1
            // gives 1.
            return mediaPaths.size() + 1 > maxPicCount ? maxPicCount : mediaPaths.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }


        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call, so each cell gets fresh listeners bound
            // to its current position.
            View itemView = getLayoutInflater().inflate(R.layout.publish_circle_grid_item, null);
            SquareWidthImageView img = itemView.findViewById(R.id.notice_pic_grid_item_pic);
            ImageView delIcon = itemView.findViewById(R.id.notice_pic_grid_item_del);
            delIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting in video mode recycles both bitmaps and clears the video, cover and
                    // thumb paths, so publish sends no video.
                    if (publishMode == 1) {
                        if (coverBitmap != null) {
                            coverBitmap.recycle();
                            coverBitmap = null;
                        }
                        if (thumbBitmap != null) {
                            thumbBitmap.recycle();
                            thumbBitmap = null;
                        }
                        videoPath = "";
                        coverPath = "";
                        thumbPath = "";
                    }
                    // The position was captured when the cell was built; notifyDataSetChanged
                    // rebuilds every cell, so later deletes use current indexes.
                    mediaPaths.remove(position);
                    // When no media is left, the post is text only again and the sync-to-album
                    // option is unchecked again.
                    if (mediaPaths.size() == 0) {
                        publishMode = -1;
                        syncAlbumImage.setImageResource(R.drawable.ic_checkbox_uncheckednew);
                        circleToGrowth = false;
                    }
                    notifyDataSetChanged();
                }
            });
            int count = mediaPaths.size();
            // Only the cell just past the media, and only while below the cap, shows the dotted
            // add image without a delete icon.
            if (count < maxPicCount && position == count) {
                img.setImageResource(R.drawable.add_photo_bg_dotted);
                delIcon.setVisibility(View.GONE);
            } else {
                delIcon.setVisibility(View.VISIBLE);
                Glide.with(thisActivity).
                        load("file://" + mediaPaths.get(position)).into(img);
            }

            // Every cell gets a listener, including media cells; GridItemClickListener acts only
            // on the add cell or when no mode is set.
            img.setOnClickListener(new GridItemClickListener(this, position));

            return itemView;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image picker results are read as a PictureSelector list and appended to mediaPaths
        // without a cap check here.
        if (requestCode == 3) {
            if (data != null) {
                ArrayList<String> paths = new ArrayList<>();
                for (LocalMedia media : PictureSelector.obtainSelectorList(data)) {
                    paths.add(TrStatic.getMediaPath(media));
                }
                mediaPaths.addAll(paths);
                gridAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 4) {
            if (data != null) {
                videoPath = "";
                // When several items come back, the last one sets videoPath and its size.
                for (LocalMedia media : PictureSelector.obtainSelectorList(data)) {
                    videoPath = TrStatic.getMediaPath(media);
                    videoWidth = media.getWidth();
                    videoHeight = media.getHeight();
                }
                // Transcoding is skipped only when the height is below the width times 105: width
                // 1080 and height 1920 give 1920 < 113400, so the thumbnails are made at once,
                // while a reported width of 0 gives 0 < 0, which goes to transcodeVideo.
                if (videoHeight < videoWidth * 105) {
                    if (videoPath != null) {
                        thumbBitmap = createVideoThumbnail(videoPath, 150, 150, MediaStore.Video.Thumbnails.MINI_KIND);
                        coverBitmap = createVideoThumbnail(videoPath, 600, 600, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                        coverPath = saveBitmap(coverBitmap);
                        thumbPath = saveBitmap(thumbBitmap);
                        // The cover image stands in the grid for the video; with the cap at 1 the
                        // grid then shows just this tile.
                        mediaPaths.add(coverPath);
                        sendMsg(6);
                    }
                } else {
                    transcodeVideo();
                }
            }
        } else if (requestCode == 2003) {
            // Reset before the data checks, so the user can submit again after a cancelled or
            // failed upload.
            readyToPublish = true;
            if (data == null) {
                return;
            }
            Bundle extras = data.getExtras();
            // A reply with no extras counts as a cancel; only a true "result" finishes this
            // screen.
            if (extras == null) {
                TrStatic.toast("发布取消");
                return;
            }
            Boolean isOk = extras.getBoolean("result");
            if (isOk) {
                TrStatic.toast("发布完毕");
                finish();
            } else {
                TrStatic.toast("发布失败");
            }
        }
    }

    public void transcodeVideo() {
        // The output folder is created if needed and emptied, so only the latest transcode is
        // kept, then created again in case clearing removed it.
        File folder = new File(TrStatic.cvDir);
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdirs();
        }
        FileSizeUtil.clearDirectory(folder);
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdirs();
        }
        // Named by the current time in milliseconds inside the cleared folder.
        File tmp = new File(folder, System.currentTimeMillis() + ".mp4");
        // Re-encodes to H.264 and AAC at 480 pixels wide, where -2 keeps the aspect ratio with an
        // even height, using CRF 28 and 128k audio; -y overwrites an existing file.
        String commandStr = "ffmpeg -y -i "
                + videoPath
                + " -c:v libx264 -c:a aac -vf scale=480:-2 -crf 28 -b:a 128k "
                + tmp;
        // The command is split on single spaces to form the argument array the helper takes.
        String[] commandArr = commandStr.split(" ");
        long start = System.currentTimeMillis();
        // The popup ignores back presses and outside touches; onKeyDown handles back while it
        // shows.
        loadingPopup = (LoadingPopupView) new XPopup.Builder(thisActivity)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading("视频转换中...")
                .show();
        FfmpegHelper.getInstance().execute(commandArr, new FfmpegHelper.Callback() {
            @Override
            public void onSuccess(String msg) {
                // On success the transcoded file replaces the picked video, and its frames become
                // the cover and thumbnail as in the direct path.
                videoPath = tmp.toString();
                thumbBitmap = createVideoThumbnail(videoPath, 150, 150, MediaStore.Video.Thumbnails.MINI_KIND);
                coverBitmap = createVideoThumbnail(videoPath, 600, 600, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                coverPath = saveBitmap(coverBitmap);
                thumbPath = saveBitmap(thumbBitmap);
                mediaPaths.add(coverPath);
                sendMsg(6);
            }

            @Override
            public void onFail(String msg) {
                TrStatic.toast("视频转码失败");
            }

            @Override
            public void onFinish(String msg) {
                // The popup is dismissed on finish, after either success or failure, through
                // x.task().post so the dismissal runs on the main thread.
                x.task().post(new Runnable() {
                    @Override
                    public void run() {
                        loadingPopup.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publich_circle);
        hasEvenBus = true;
        Minit(this, false);
        tempKey = "fadfasdfa";
        tagTitleView = $(R.id.publish_tag_tv);
        // mediaPaths is created before the adapter is attached, because getCount reads its size.
        mediaPaths = new ArrayList<>();
        picGrid = $(R.id.publish_circle_grid);
        gridAdapter = new PhotoGridAdapter();
        picGrid.setAdapter(gridAdapter);
        tagLayout = $(R.id.publish_tag_layout);
        syncAlbumLayout = $(R.id.publish_sync_album_layout);
        syncAlbumImage = $(R.id.publish_sync_album);
        syncTypeTitle = $(R.id.sync_type_title);
        contentEdit = $(R.id.publish_circle_edit);
        // A launch bundle with fromCunId preselects that cun with the given title; without one,
        // the prompt to choose a cun shows.
        if (this.paramBundle != null) {
            cunId = this.paramBundle.getString("fromCunId");
            String title = this.paramBundle.getString("title");
            if (cunId != null) {
                selectedCun = new LunBoItemBean();
                selectedCun.setCunId(cunId);
                selectedCun.setTitle(title);
            }
            updateCunTagView();
            needSelectTag = this.paramBundle.getBoolean("needSelectTag");
        }
        // Only when a cun must be chosen does the tag row open the cun search; otherwise it is
        // hidden.
        if (needSelectTag) {
            tagClickLayout = $(R.id.publish_tag_layout);
            tagClickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.openSearchCategory();
                }
            });
        } else {
            $(R.id.publish_tag_layout).setVisibility(View.GONE);
        }
        $(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a cun is required but none is chosen, the submit shows a warning and opens
                // the cun search instead of publishing.
                if (selectedCun == null && needSelectTag) {
                    TrStatic.showToastAsync("请选择要发布在哪个村庄");
                    ActivityNavigator.openSearchCategory();
                    return;
                }
                if (readyToPublish) {
                    publish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The ffmpeg helper is released only when the app config flag hasRFFpmeg is set.
        if (AppConfig.config.hasRFFpmeg) FfmpegHelper.getInstance().release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back during a transcode asks whether to cancel; confirming re-shows the loading
            // popup after 200 ms, and cancelling dismisses it and releases ffmpeg when the flag is
            // set.
            if (loadingPopup != null && loadingPopup.isShow()) {
                new XPopup.Builder(thisActivity)
                        .asConfirm("提示", "是否取消上传视频",
                                "取消上传", "继续等待", new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        x.task().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingPopup.show();
                                            }
                                        }, 200);
                                    }
                                }, new OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                        x.task().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingPopup.dismiss();
                                                if (AppConfig.config.hasRFFpmeg)
                                                    FfmpegHelper.getInstance().release();
                                            }
                                        }, 200);
                                    }
                                }, false).show();
                // Returning false in both branches still consumes the back press here, since the
                // screen either stays or closes through finish.
                return false;
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
