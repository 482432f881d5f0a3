/*
 * Uploads the files named in the launch bundle, then calls the server's createFolder endpoint with
 * the uploaded keys and ends with result code 2003. readParams picks the mode. Mode -1 creates the
 * folder at once with no uploads. Mode 1 uploads a video and its cover through ImageUploadTask,
 * with progress shown. Any other mode uploads a comma-separated image list. Each finished upload
 * arrives as message 2002 carrying its index and key. doHandler gathers these messages, shows a
 * percentage, and when all have arrived it restores their order and calls createFolder. A missing
 * token or a failed upload ends the activity with result false.
 */
package com.example.threelibrary.add;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.Quanzi;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import com.example.threelibrary.util.Logger;
import upload.Uploader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class AddFolderLoadingActivity extends BaseActivity {


    //=======上传========
    private List imagePaths = new ArrayList<>();
    private String videoPath = "", videoUrl = "", videoCover = "";
    /**
     * -1 means no upload, 1 means video plus cover, and any other value means an image list.
     * readParams overwrites this value and uses 1 when the bundle has no entry.
     */
    private int publishCircleMode = -1;
    private String picContent = "",picSummary = "", albumId = null, circleTags = "";
    private boolean publishToGrowthPhoto = false;

    /**
     * 图片上传
     */
    private int totalCount = 0;
    /**
     * Maps with "key" (the upload's index) and "url", kept in arrival order until doHandler sorts
     * them.
     */
    private List uploadResults = new ArrayList();
    /**
     * Filled in upload-index order. In video mode, entry 0 is the video and entry 1 is the cover,
     * because readParams adds the paths in that order.
     */
    private List uploadedUrls = new ArrayList();// 视频路径/封面
    public LoadingPopupView loadingPopup;
    /**
     * Upload token shared by every upload worker thread; whichever worker finds it empty fetches
     * it.
     */
    public String token = "";


    /**
     * Sends the folder request with the bundle's texts, the category mId, and either the video and
     * cover keys or the joined image keys. It is called either directly from readParams (mode -1)
     * or from doHandler once all uploads are in.
     */
    private void createFolder() {
        Quanzi circle = new Quanzi();
        circle.setUid(TrStatic.getUuid());
        circle.setSummary(picContent);

        RequestParams params = getDParams(TrStatic.apiBaseUrl+"/createFolder");
        params.addQueryStringParameter("summary",picSummary);
        if (StringUtils.isNotEmpty(albumId)) {
            params.addQueryStringParameter("albumMId", albumId);
        }
        params.addQueryStringParameter("name",picContent);
        params.addQueryStringParameter("fun",""+fun);
        params.addQueryStringParameter("cunId",""+TrStatic.getCunMid());
        params.addQueryStringParameter("secondCategoryMId",mId);
        if (publishCircleMode == 1) {
            params.addQueryStringParameter("cover", uploadedUrls.get(1).toString());
            params.addQueryStringParameter("videoUrl", uploadedUrls.get(0).toString());
        } else {
            // Joins the keys with commas and no trailing comma, so ["a.jpg","b.jpg"] becomes
            // "a.jpg,b.jpg". With no uploads (mode -1) the value is an empty string.
            StringBuffer strBuf = new StringBuffer();

            for (int i = 0; i < uploadedUrls.size(); i++) {
                strBuf.append(uploadedUrls.get(i).toString());
                if (i < uploadedUrls.size() - 1) {
                    strBuf.append(",");
                }
            }
            params.addQueryStringParameter("sImages", strBuf.toString());
        }


        TrStatic.sendCachedRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
                // onFinished runs after success and after error alike, so the activity closes 200
                // ms later in both cases, provided it is still running.
                org.xutils.x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AddFolderLoadingActivity.this.isRunning) {
                            AddFolderLoadingActivity.this.finish();
                        }
                    }
                }, 200L);
            }


            @Override
            public void onSuccess(String result, int type) {

                // Answers of any type other than 2 (the network's) are ignored.
                if (type != 2) {
                    return;
                }
                ResultBean resultBean = ResultParser.parseResult(result, SquareBean.class);

                // Only typeCode 1 sets a result. For any other code the activity is still finished
                // by onFinished, but without a result set here.
                switch (resultBean.getTypeCode()) {
                    case 1:
                        SquareBean squareBean= (SquareBean) resultBean.getData();
                        if (AddFolderLoadingActivity.this.loadingPopup != null) {
                            AddFolderLoadingActivity.this.loadingPopup.dismiss();
                        }
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();

                        bundle.putBoolean("result", true);
                        intent.putExtra("commentBean",squareBean);
                        intent.putExtras(bundle);
                        // Code 2003 carries result true together with the created bean;
                        // cancelAndFinish uses the same code with result false.
                        AddFolderLoadingActivity.this.setResult(2003, intent);
                        EventBus.getDefault().post(new EventMessage().setType("hasAlter"));
                        return;
                }
            }
        });



    }

    @Override
    public void doHandler(Message msg) {
        // 2002 is the message that the upload callbacks send for each successful file.
        if (msg.what == 2002) {

            Map map = (Map) msg.obj;
            uploadResults.add(map);
            if (publishCircleMode != 1) {
                // Integer division rounds down: 3 of 4 files gives 75, and 1 of 3 gives 33.
                int percent = uploadResults.size() * 100 / totalCount;
                org.xutils.x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The title change is deferred by 200 ms and skipped if the activity has
                        // stopped running.
                        if (AddFolderLoadingActivity.this.isRunning && percent > 0) {
                            AddFolderLoadingActivity.this.loadingPopup.setTitle(
                                    "图片上传中 " + percent + "%");
                        }
                    }
                }, 200L);
            }


            // Completion is detected by count, so the list is complete once the number of messages
            // equals the number of paths started.
            if (uploadResults.size() == totalCount) {
                // restore the original order of the uploads by their index
                Collections.sort(uploadResults, new Comparator() {
                    public int compareByIndex(Map first, Map second) {
                        // The "key" entry holds the Integer index and is compared through its
                        // string form; indexes arriving as 2, 0, 1 end up sorted as 0, 1, 2.
                        return Integer.valueOf(Integer.parseInt(first.get("key").toString())).compareTo(Integer.valueOf(Integer.parseInt(second.get("key").toString())));
                    }

                    @Override
                    public int compare(Object first, Object second) {
                        return compareByIndex((Map) first, (Map) second);
                    }
                });

                loading.dismiss();
                for (Map uploadResult : (List<Map>) uploadResults) {
                    uploadedUrls.add(uploadResult.get("url").toString());
                }

                createFolder();

            }
        }
        // The message is still passed to the base handler after 2002 processing.
        super.doHandler(msg);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_publish_loading);
        Minit(this, true);
        readParams();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back get default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // While the upload popup is showing, back opens a dialog. Its confirm listener shows the
        // loading popup again after 200 ms; its cancel listener dismisses the popup and ends with
        // result false.
        if (this.loadingPopup != null && this.loadingPopup.isShow()) {
            new XPopup.Builder(this.thisActivity).asConfirm("提示", "是否取消上传图片", "取消上传", "继续等待", new OnConfirmListener() {
                @Override
                public void onConfirm() {
                    org.xutils.x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (AddFolderLoadingActivity.this.isRunning) {
                                AddFolderLoadingActivity.this.loadingPopup.show();
                            }
                        }
                    }, 200L);
                }
            }, new OnCancelListener() {
                @Override
                public void onCancel() {
                    org.xutils.x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (AddFolderLoadingActivity.this.isRunning) {
                                AddFolderLoadingActivity.this.loadingPopup.dismiss();
                                AddFolderLoadingActivity.this.cancelAndFinish();
                            }
                        }
                    }, 200L);
                }
            }, false).show();
            return false;
        }
        // When no upload popup is showing, back just finishes without setting a result.
        finish();
        return false;
    }

    /**
     * Also called from upload callbacks and worker threads whenever a token cannot be fetched or
     * an upload fails.
     */
    public void cancelAndFinish() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("result", false);
        intent.putExtras(bundle);
        setResult(2003, intent);
        finish();
    }

    /**
     * Reads the launch bundle, opens the loading popup, fills imagePaths for the chosen mode and
     * starts the uploads. Without a bundle it does nothing.
     */
    public void readParams() {
        if (this.paramBundle == null) {
            return;
        }
        fun = this.paramBundle.getInt("fun");
        this.publishCircleMode = this.paramBundle.getInt("publish_circle_mode", 1);


        this.picContent = this.paramBundle.getString("publish_pic_content");
        this.picSummary = this.paramBundle.getString("publish_pic_summary");
        this.albumId = this.paramBundle.getString("albumMId");

        this.circleTags = this.paramBundle.getString("publish_circle_tags");
        this.publishToGrowthPhoto = this.paramBundle.getBoolean("publish_circle_to_growthphoto", false);

        String picList= this.paramBundle.getString("publish_pic_list");
        this.videoPath = this.paramBundle.getString("publish_video_path");

        this.videoCover = this.paramBundle.getString("publish_video_cover");

        mId=this.paramBundle.getString("mId");

        // Mode -1 shows no popup and starts no upload, so createFolder sends an empty image list.
        if (this.publishCircleMode == -1) {
            createFolder();
            return;
        }
        if (this.publishCircleMode == 1) {
            this.loadingPopup = (LoadingPopupView) new XPopup.Builder(this.thisActivity).dismissOnBackPressed(false).dismissOnTouchOutside(false).asLoading("视频上传中").show();
            // The video goes first and the cover second, giving indexes 0 and 1. createFolder
            // reads the keys in that order, and ProgressRunnable shows progress only for index 0.
            this.imagePaths.add(this.videoPath);
            this.imagePaths.add(this.videoCover);
        } else {
            this.loadingPopup = (LoadingPopupView) new XPopup.Builder(this.thisActivity).dismissOnBackPressed(false).dismissOnTouchOutside(false).asLoading("图片上传中").show();

            if (picList!=null && !picList.equals("")){
                // For example, "x.jpg,y.jpg" becomes two paths with indexes 0 and 1.
                for (String path : picList.split(",")) {
                    this.imagePaths.add(path);
                }
            }

        }
        if (this.publishCircleMode == 1) {
            uploadImagesConcurrently();
        } else {
            uploadImages();
        }

    }

    /**
     * Starts one background task per image path and fixes each path's index so results can be put
     * back in order. No progress handler is passed here, so the title changes only per finished
     * file.
     */
    public void uploadImages() {
        uploadResults.clear();
        uploadResults = new ArrayList();
        totalCount = this.imagePaths.size();
        for (int i = 0; i < this.imagePaths.size(); i++) {
            final String imagePath = (String) this.imagePaths.get(i);
            final int index = i;
            org.xutils.x.task().run(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("imgurl:" + imagePath);
                    // fetch the upload token, trying up to three times
                    if (StringUtils.isEmpty(AddFolderLoadingActivity.this.token)) {
                        AddFolderLoadingActivity.this.token = TrStatic.fetchQiniuToken();
                    }
                    if (StringUtils.isEmpty(AddFolderLoadingActivity.this.token)) {
                        AddFolderLoadingActivity.this.token = TrStatic.fetchQiniuToken();
                    }
                    if (StringUtils.isEmpty(AddFolderLoadingActivity.this.token)) {
                        AddFolderLoadingActivity.this.token = TrStatic.fetchQiniuToken();
                    }

                    if (StringUtils.isNotEmpty(AddFolderLoadingActivity.this.token)) {
                        // The object key is the prefix that prefixWithPlatform builds from
                        // "article", a slash, and the file name taken from the path.
                        String key = TrStatic.prefixWithPlatform("article") + "/" + StringUtils.getFileName(imagePath);
                        TrStatic.newTaskHelper().upload(imagePath, key, new Uploader.CompletionHandler() {
                            @Override
                            public void onComplete(String key, Uploader.Status status, JSONObject response) {
                                if (status.isOk()) {
                                    // The response's "key" field, the stored object key, is what
                                    // later goes into sImages.
                                    String url = response.optString("key");
                                    Map result = new HashMap();
                                    result.put("key", index);
                                    result.put("url", url);
                                    AddFolderLoadingActivity.this.sendMsg(2002, result);
                                    return;
                                }
                                // A single failed upload ends the whole activity with result
                                // false.
                                AddFolderLoadingActivity.this.cancelAndFinish();
                            }
                        }, null);
                    } else {
                        AddFolderLoadingActivity.this.cancelAndFinish();
                    }
                }
            });
        }
    }

    /**
     * Used in video mode: each path goes to an ImageUploadTask, which also reports progress.
     */
    public void uploadImagesConcurrently() {
        uploadResults.clear();
        uploadResults = new ArrayList();
        totalCount = imagePaths.size();
        for (int i = 0; i < imagePaths.size(); i++) {
            org.xutils.x.task().run(new ImageUploadTask(this, (String) imagePaths.get(i), i));
        }
    }
}
