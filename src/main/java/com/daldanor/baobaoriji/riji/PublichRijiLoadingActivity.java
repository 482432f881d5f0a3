/*
 * Publishes a diary post: it reads the screen's arguments, uploads any local files, collects their
 * uploaded keys and posts them with the text to the server. onCreate calls initFromArguments,
 * which either posts at once or starts uploads. Each successful upload sends message 2002, which
 * doHandler collects until totalCount results exist; it then sorts them by index, fills imageUrls
 * and calls publishDiary. The token field is shared with ImageUploadTask and the picture upload
 * runnables. Any failed step ends the screen through finishWithFailure with result code 2003.
 */
package com.daldanor.baobaoriji.riji;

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
import com.example.threelibrary.util.PrefsUtils;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.example.threelibrary.util.Logger;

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
import org.xutils.x;

import upload.Uploader;

public class PublichRijiLoadingActivity extends BaseActivity {
	public LoadingPopupView loadingPopup;//上传进度弹窗
	
	/**
	 * Local paths to upload, in the order their URLs must appear in the post; for a video it holds
	 * the video, then its cover.
	 */
	private List pathList = new ArrayList();
	private String videoPath = "";
	private String spareText = "";
	private String spareText2 = "";
	private String videoCover = "";
	/**
	 * -1 posts text without uploading, 1 uploads a video and its cover, and any other value
	 * uploads pictures.
	 */
	private int circleMode = -1;
	private String picContent = "";
	private int quanziStype = 0;

	private String cunId = "";
	private String circleTags = "";
	private String dateTime = "";
	private boolean circleToGrowthPhoto = false;
	

	
	/**
	 * Number of uploads started; doHandler publishes once uploadResults reaches this size.
	 */
	private int totalCount = 0;
	/**
	 * Maps with "key" set to the index in pathList and "url" set to the uploaded key, appended as
	 * uploads finish in any order.
	 */
	private List uploadResults = new ArrayList();
	/**
	 * Uploaded URLs in pathList order, filled by doHandler just before publishDiary reads them.
	 */
	private List imageUrls = new ArrayList<>();
	/**
	 * Upload token fetched by an upload task when empty and reused by the tasks that run after it.
	 */
	public String token = "";
	
	
	
	
	
	/**
	 * Sends the post to /postDiary with the uploaded URLs; a video post reads exactly two entries
	 * of imageUrls, while a picture post joins any number.
	 */
	private void publishDiary() {
		Quanzi quanzi = new Quanzi();
		quanzi.setUid(TrStatic.getUuid());
		quanzi.setSummary(picContent);
		
		RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl + "/postDiary");
		params.addQueryStringParameter("uuid", TrStatic.getUuid());
		params.addQueryStringParameter("summary", picContent);
		params.addQueryStringParameter("dateTime", dateTime);
		params.addQueryStringParameter("secondCategoryMId", mId);
		params.addQueryStringParameter("fromCunId",cunId);
		
		// Index 1 is the cover and index 0 the video, because pathList was filled video first and
		// the results were sorted by index.
		if (circleMode == 1) {
			params.addQueryStringParameter("cover",(String)imageUrls.get(1));
			params.addQueryStringParameter("videoUrl",(String)imageUrls.get(0));
		} else {
			// Joins the URLs with commas and no trailing one, so [a, b, c] gives "a,b,c"; an empty
			// list, as in the text-only case, gives an empty string.
			StringBuffer sBuffer = new StringBuffer();
			for (int i = 0; i < imageUrls.size(); i++) {
				sBuffer.append((String)imageUrls.get(i));
				if (i < imageUrls.size() -1) {
					sBuffer.append(",");
				}
			}
			params.addQueryStringParameter("sImages", sBuffer.toString());
		}
		
	    params.addQueryStringParameter("fun", "2");
		params.addQueryStringParameter("quanziStype", "" + quanziStype);

		TrStatic.postCachedRequest(params, new TrStatic.XCallBack() {
			@Override
			public void onSuccess(String result, int type) {
				// Only callbacks with type 2 are acted on; others return before parsing.
				if (type != 2) {
					return;
				}
				ResultBean resultBean = ResultParser.parseResult(result,
						SquareBean.class);
				// Only typeCode 1 closes the popup and posts the event; any other code answers
				// failure. The activity still closes in onFinished either way.
				if (resultBean.getTypeCode() == 1) {
					SquareBean squareBean = (SquareBean)resultBean.getData();
					// 添加成功
					if (loadingPopup != null) {
						loadingPopup.dismiss();
					}
					
					EventBus.getDefault().post(
							new EventMessage("publishDiarySuccess").setData(squareBean));
					// Clears the value stored under "mail" once the post succeeds.
					PrefsUtils.putObject(getApplicationContext(), "mail",
							null);
				} else {
					finishWithFailure();
				}
			}
			
			@Override
			public void onFinished() {
				// Runs after success and failure alike, so the activity closes at the latest about
				// 200 ms after the request ends.
				x.task().postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 200);
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				finishWithFailure();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {}
		});
	}
	
	
	@Override
	public void doHandler(Message msg) {
		// 2002 is the message each successful upload sends with its index and URL.
		if (msg.what == 2002) {
			//单张图片上传成功
			Map info =  (Map) msg.obj;
			uploadResults.add(info);
			if (circleMode != 1) {
				// Pictures only: with 3 uploads and 2 done, 2*100/3 = 66 shows "图片上传中 66%"; a
				// video post shows byte progress through ProgressUpdater instead.
				final int percent = uploadResults.size()*100 /totalCount;
				x.task().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (percent > 0) {
							loadingPopup.setTitle("图片上传中 " + percent + "%");
						}
					}
				}, 200);
			}
			
			// Uploads finish in any order, so results are sorted by index to keep pathList order.
			// Nothing is posted once the screen is closing (upload cancelled or failed).
			if (uploadResults.size() == totalCount && !isFinishing()) {
				// 按索引排序
				Collections.sort(uploadResults, new Comparator() {
					@Override
					public int compare(Object o1, Object o2) {
						Map info1 =  (Map) o1;
						Map info2 =  (Map) o2;
						// Compares by the index stored under "key"; parsing its text form works
						// whether it is held as an Integer or a String.
						return Integer.valueOf(Integer.parseInt(info1.get("key").toString())).
								compareTo(Integer.parseInt(info2.get("key").toString()));
					}
				});
				
				
 				loading.dismiss();

				for (Object obj : uploadResults) {
					Map map = (Map) obj;
					imageUrls.add(map.get("url").toString());
				}
				
				publishDiary();
			}
		}
		
		super.doHandler(msg);
	}




	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_publish_loading);
		
		Minit(this, true);
		
		initFromArguments();
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the upload popup is showing, back asks for confirmation instead of leaving; the
		// confirm branch shows the popup again after 200 ms, and the cancel branch dismisses it
		// and finishes with failure.
		if (keyCode == KeyEvent.KEYCODE_BACK && loadingPopup != null
				&& loadingPopup.isShow()) {
			// 上传中返回时询问是否取消上传
			new XPopup.Builder(thisActivity).asConfirm(
					"提示", "是否取消上传图片", "取消上传", "继续等待", new OnConfirmListener() {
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
									//停止上传
									loadingPopup.dismiss();
									finishWithFailure();
								}
							}, 200);
						}
					}, false).show();
			return false;

		} else {
			// With no popup showing, back just closes the screen.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				this.finish();
				return false;
			}
		}


		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Ends the screen with result code 2003 and extra "result" set to false; used by upload
	 * callbacks, the back-key cancel and failed posts.
	 */
	public void finishWithFailure() {
		Intent data = new Intent();
		Bundle extras = new Bundle();

		extras.putBoolean("result", false);

		data.putExtras(extras);
		setResult(2003, data);
		finish();
	}
	
	
	public void initFromArguments() {
		// Without arguments nothing is read and no upload starts.
		if (paramBundle == null) {
			return;
		}

		circleMode = paramBundle.getInt("publish_circle_mode", -1);
		picContent = paramBundle.getString("publish_pic_content");
		quanziStype = paramBundle.getInt("Quanzi_Stype");

		cunId = paramBundle.getString("fromCunId");
		dateTime = paramBundle.getString("dateTime");
		circleTags = paramBundle.getString("publish_circle_tags");
		circleToGrowthPhoto = paramBundle.getBoolean("publish_circle_to_growthphoto", false);
		String picList = paramBundle.getString("publish_pic_list");
		videoPath = paramBundle.getString("publish_video_path");
		videoCover = paramBundle.getString("publish_video_cover");
		
		mId = paramBundle.getString("mId");
		
		// Text-only post with no popup and no uploads; imageUrls is still empty here.
		if (circleMode == -1) {
			publishDiary();
			return;
		} else if (circleMode == 1) {
			//发视频
			loadingPopup = (LoadingPopupView) new XPopup.Builder(
					thisActivity).dismissOnBackPressed(false).dismissOnTouchOutside(false).asLoading("视频上传中")
							.show();
			

			// Order matters: index 0 is the video and index 1 the cover, which publishDiary relies
			// on.
			pathList.add(videoPath);
			pathList.add(videoCover);
		} else {
			loadingPopup = (LoadingPopupView) new XPopup.Builder(
					thisActivity).dismissOnBackPressed(false).dismissOnTouchOutside(false).asLoading("图片上传中")
							.show();
			// 发图片
			if (picList != null && !picList.equals("")) {
				String[] paths = picList.split(",");
				for (String path : paths) {
					pathList.add(path);
				}
			}
			
		}	
		
		if (circleMode == 1) {
			uploadImagesConcurrently();
		} else {
			uploadImages();
		}
	}
	
	
	/**
	 * Starts one background upload per picture path; each completion either sends message 2002 or
	 * ends the screen with failure, so a single failed picture stops the post.
	 */
	public void uploadImages() {
		uploadResults.clear();
		uploadResults = new ArrayList();
		totalCount = pathList.size();
		if (totalCount == 0) {
			// Nothing to upload: post the text alone.
			publishDiary();
			return;
		}
		for (int i = 0; i < pathList.size(); i++) {
			final String imageUrl = (String) pathList.get(i);
			final int index = i;

			x.task().run(new Runnable() {
				@Override
				public void run() {
					Logger.debug("imgurl:" + imageUrl);
					// 最多尝试三次获取上传凭证
					if (StringUtils.isEmpty(token)) {
						token = TrStatic.fetchQiniuToken();
					}
					if (StringUtils.isEmpty(token)) {
						token = TrStatic.fetchQiniuToken();
					}
					if (StringUtils.isEmpty(token)) {
						token = TrStatic.fetchQiniuToken();
					}

					if (StringUtils.isNotEmpty(token)) {
						// Picture keys use the "article" prefix, while video uploads in
						// ImageUploadTask use "article1".
						final String key = TrStatic.prefixWithPlatform("article") + "/"
								+ StringUtils.getFileName(imageUrl);

						// No progress handler is passed, so picture progress comes only from the
						// finished count in doHandler.
						TrStatic.newTaskHelper().upload(imageUrl,
								key, new Uploader.CompletionHandler() {
									@Override
									public void onComplete(String key, Uploader.Status info,
											JSONObject response) {
										if (info.isOk()) {
											String url = response
													.optString("key");
											Map map = new HashMap();
											map.put("key", index);
											map.put("url", url);
											sendMsg(
													2002,
													map);
										} else {
											finishWithFailure();
										}
									}
								}, null);
					} else {
						runOnUiThread(() -> finishWithFailure());
					}
				}
			});
		}
	}

	/**
	 * Video path: runs one ImageUploadTask per entry of pathList, which in this mode always holds
	 * the video and its cover, so no empty check is needed.
	 */
	public void uploadImagesConcurrently() {
		uploadResults.clear();
		uploadResults = new ArrayList();
		totalCount = pathList.size();
		for (int i = 0; i < pathList.size(); i++) {
			String imageUrl = (String) pathList.get(i);
			x.task().run(new ImageUploadTask(this, imageUrl, i));
		}
	}

}
