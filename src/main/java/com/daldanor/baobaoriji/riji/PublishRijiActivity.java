/*
 * Lets the user write a diary letter with text and picked pictures, keeps the text as a draft in
 * preferences, and passes everything to a loading screen for upload. Each text edit is counted
 * against a 2000-character limit, and the edit field's delayed callback writes the text into the
 * stored MailBean draft. onResume reloads that draft, so saveDraft has an object to write into
 * only after loadDraft has run. Picked images come back in onActivityResult with request code 3,
 * are appended to selectedPaths, and the grid adapter redraws from that list. Submitting joins the
 * paths and tag ids with commas into extras and starts the loading activity with request code
 * 2003.
 */
package com.daldanor.baobaoriji.riji;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.example.threelibrary.BaseActivity;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.PrefsUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.DelayEditText;
import com.example.threelibrary.view.SquareWidthImageView;
import com.gyf.immersionbar.ImmersionBar;
import com.daldanor.baobaoriji.R;
import com.example.threelibrary.model.CircleTagListEntity;
import com.daldanor.baobaoriji.bean.MailBean;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;

import com.example.threelibrary.util.Logger;

import com.luck.picture.lib.basic.PictureSelector;

/**
 * 写信，发布圈子
 */
public class PublishRijiActivity extends BaseActivity {
	/**
	 * The grid's item count is the size of selectedPaths, so notifyDataSetChanged must follow
	 * every change to that list for the grid to redraw.
	 */
	private PhotoGridAdapter gridAdapter;
	/**
	 * 添加图片的gridview
	 */
	private GridView picGrid;

	private DelayEditText contentEdit;
	private TextView tagText;
	private ImageView syncAlbumImage;
	/**
	 * Holds the last raw list returned by the picture picker; the paths used for display and
	 * upload live in selectedPaths instead.
	 */
	public List selectedMedia;
	public AppCompatImageView photoView;
	private TextView countText;
	private LinearLayout syncAlbumLayout;
	private TextView syncTypeTitle;
	private RelativeLayout tagLayout;
	/**
	 * Path of a chosen video; submitPublish treats both null and empty as having no video.
	 */
	private String videoPath;
	/**
	 * 视频封面
	 */
	private Bitmap videoCover;
	/**
	 * 视频缩略图
	 */
	private Bitmap videoThumb;

	/**
	 * Path of the saved 600x600 cover, filled by loadVideoCover and sent as publish_video_cover;
	 * it stays empty until then.
	 */
	private String videoCoverPath = "";
	private String videoCoverUrl = "";

	/**
	 * 已选择的图片路径
	 */
	private List selectedPaths;

	/**
	 * Upper bound on pictures; pickImages asks the picker for maxCount minus the current count.
	 */
	private int maxCount = 3;
	/**
	 * 是否同时发布到成长相册
	 */
	private boolean publishToGrowth = false;
	/**
	 * 发布模式：-1 未选择，1 视频，3 图片
	 */
	private int publishMode = -1;
	private String placeholderText;
	/**
	 * Raw list whose items submitPublish casts to CircleTagListEntity before joining their ids.
	 */
	private ArrayList tags = new ArrayList<>();
	/**
	 * Draft stored under the preferences key "mail"; it is null until loadDraft runs, and while it
	 * is null saveDraft does nothing.
	 */
	public MailBean mailDraft = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is added, so this comes before
		// setContentView.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		//去除默认的toolbar
		setContentView(R.layout.activity_publich_mail);
		barInit = false;
		hasEvenBus = true;
		Minit(this, false);
		// 沉浸式状态栏
		ImmersionBar.with(this).statusBarView(R.id.padding_top).init();
		placeholderText = "fadfasdfa";
		tagText = $(R.id.publish_tag_tv);
		selectedPaths = new ArrayList();
		picGrid = $(R.id.publish_circle_grid);
		//设置列数为屏幕宽度(dp)除以50
		picGrid.setNumColumns(TrStatic.pxToDp(TrStatic.getScreenWidth()) / 50);
		gridAdapter = new PhotoGridAdapter();
		picGrid.setAdapter(gridAdapter);
		tagLayout = $(R.id.publish_tag_layout);
		syncAlbumLayout = $(R.id.publish_sync_album_layout);
		syncAlbumImage = $(R.id.publish_sync_album);
		syncTypeTitle = $(R.id.sync_type_title);
		contentEdit = $(R.id.publish_circle_edit);
		// onDelayTextChanged saves the draft, while afterTextChanged recounts the text on every
		// edit and trims it back when it goes over the limit.
		contentEdit.setOnTextChangerListener(new DelayEditText.OnTextChangerListener() {
			@Override
			public void onDelayTextChanged(String text) {
				//保存
				Logger.debug("开始保存了");
				saveDraft();
			}

			private int selectionStart;
			private int selectionEnd;

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = contentEdit.getSelectionStart();
				selectionEnd = contentEdit.getSelectionEnd();
				int charCount = 0;

				// Both branches add one, so charCount ends up equal to s.length(); a Chinese
				// character and a Latin letter each count as 1.
				for (int i = 0; i < s.length(); i++) {
					String ch = Character.toString(s.charAt(i));
					//如果是汉字则加1个字符
					if (Pattern.matches("^[\u4e00-\u9fa5]{1}$", ch)) {
						charCount += 1;
						//其他字符同样加1个字符
					} else {
						charCount += 1;
					}
				}
				countText.setText(charCount + "/2000");

				// Over the limit, the character just before the cursor is removed: typing a 2001st
				// character at the end gives selectionStart 2001, so s.delete(2000, 2001) drops
				// it.
				if (charCount > 2000) {
					TrStatic.toast("信件内容不能超过2000字");
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					contentEdit.setText(s);
					contentEdit.setSelection(tempSelection);
				}
			}
		});
		photoView = findViewById(R.id.photo);
		countText = findViewById(R.id.texted);
		/**
		 * 提交
		 */
				$(R.id.submit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a true result from checkLogin(true) lets the submit go ahead.
					if (TrStatic.checkLogin(true)) {
						submitPublish();
					}
				}
				});
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Asks for storage access with the given reason; the picker is opened from
				// canDownLoadCallBack.
				canDownLoad("需要使用到磁盘读写权限");

			}
		});

		/**
		 * 返回
		 */
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goback(v);

			}
		});
	}

	/**
	 * 获取可用图片剩余数量
	 */
	private void pickImages() {
		// With maxCount 3 and two paths chosen, the picker is asked for 3 - 2 = 1 more; a null
		// list counts as zero.
		TrStatic.pickImagesSimple(thisActivity, maxCount - (selectedPaths == null ? 0 : selectedPaths.size()));
	}

	/**
	 * 提交发布
	 */
	public void submitPublish() {
		final String content = contentEdit.getText().toString();

		// Refuses a submit that has no text, no pictures and no video; the second check repeats
		// this on trimmed text, so whitespace-only text with no attachment is refused too.
		if (content.length() < 1 && selectedPaths.size() == 0 && (videoPath == null || videoPath.length() == 0)) {
			TrStatic.toast("请输入内容");
			return;
		}
		if (content.trim().length() < 1 && selectedPaths.size() == 0 && (videoPath == null || videoPath.length() == 0)) {
			TrStatic.toast("请输入内容");
			return;
		}

		// Length is counted in Java chars, the same unit the live counter uses.
		if (content.length() > 2000) {
			TrStatic.toast("字数过长，请限制在2000字以内");
			return;
		}
		Intent intent = new Intent();

		//拼接要上传的图片地址，用","隔开
		StringBuffer buffer = new StringBuffer();
		// Paths a.jpg and b.jpg give "a.jpg,b.jpg"; a comma is added after every entry except the
		// last, so there is no trailing comma.
		for (int i = 0; i < selectedPaths.size(); i++) {
			buffer.append(selectedPaths.get(i));
			if (i < selectedPaths.size() - 1) {
				buffer.append(",");
			}
		}
		//拼接tagID
		StringBuffer tagBuf = new StringBuffer();
		for (int i = 0; i < tags.size(); i++) {
			CircleTagListEntity tag = (CircleTagListEntity) tags.get(i);
			tagBuf.append(tag.getId());
			if (i < tags.size() - 1) {
				tagBuf.append(",");
			}
		}

		// 视频模式下生成视频封面
		if (publishMode == 1) {
			loadVideoCover();
		}
		// Writes the current text into the stored draft before this screen closes.
		saveDraft();
		Bundle extras = new Bundle();
		extras.putString("publish_pic_list", buffer.toString());
		// 文件内容
		extras.putString("publish_pic_content", content);
		extras.putInt("Quanzi_Stype", 6);
		extras.putString("publish_circle_tags", tagBuf.toString());
		extras.putString("publish_video_path", videoPath);
		extras.putString("publish_video_cover", videoCoverPath);
		extras.putBoolean("publish_circle_to_growthphoto", publishToGrowth);
		extras.putInt("publish_circle_mode", publishMode);
		intent.setClass(thisActivity, PublichRijiLoadingActivity.class);
		intent.putExtras(extras);
		startActivityForResult(intent, 2003);
		finish();
	}

	/**
	 * Returns the path that TrStatic reports for the written bitmap; loadVideoCover keeps it as
	 * videoCoverPath.
	 */
	public String saveBitmap(Bitmap bitmap) {
		return TrStatic.saveBitmapToFile(bitmap);
	}

	/**
	 * 图片列表适配器
	 *
	 */
	class PhotoGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return selectedPaths.size();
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
			View itemView = getLayoutInflater().inflate(com.example.threelibrary.R.layout.item_square_img, null);
			final SquareWidthImageView picture = itemView.findViewById(com.example.threelibrary.R.id.notice_pic_grid_item_pic);
			ImageView delButton = itemView.findViewById(com.example.threelibrary.R.id.notice_pic_grid_item_del);
			// In video mode a delete also recycles both bitmaps and clears every video field, so a
			// later submit sees no video.
			delButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (publishMode == 1) {
						if (videoCover != null) {
							videoCover.recycle();
							videoCover = null;
						}
						if (videoThumb != null) {
							videoThumb.recycle();
							videoThumb = null;
						}
						videoPath = "";
						videoCoverPath = "";
						videoCoverUrl = "";
					}

					// Removes by the position captured for this item; notifyDataSetChanged then
					// rebuilds all item views, so later deletes use fresh positions.
					selectedPaths.remove(position);
					// Once the grid is empty, syncing to the growth album is switched off and the
					// edit field gets a 30 dp bottom padding.
					if (selectedPaths.size() == 0) {
						// 如果没有添加图片，则不能同步到相册
						syncAlbumImage.setImageResource(R.drawable.ic_checkbox_uncheckednew);
						publishToGrowth = false;
					}
					if (selectedPaths.size() == 0) {
						contentEdit.setPadding(contentEdit.getPaddingLeft(), contentEdit.getPaddingTop(), contentEdit.getPaddingRight(), TrStatic.dpToPx(30.0F));
					}
					gridAdapter.notifyDataSetChanged();


				}
			});
			int count = selectedPaths.size();

			// When fewer than maxCount paths are chosen and this is the slot just past the last
			// path, the item shows the add image and hides delete; otherwise it loads the file at
			// this path.
			if (count < maxCount && position == count) {
				// 如果图片数量没有达到最大值，并且是最后一项，则显示添加图标
				picture.setImageResource(R.drawable.add_photo_bg_dotted);
				delButton.setVisibility(View.GONE);

			} else {
				Glide.with(thisActivity).load("file://" + selectedPaths.get(position)).into(picture);
			}

			picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// While the mode is unset, any tap fixes it to pictures (3), even a tap that
					// is not on the add slot; in video mode taps do nothing.
					if (publishMode == -1) {
						if (isFinishing()) {
							return;
						}
						int count = selectedPaths.size();
						if (count < maxCount && position == count) {
							// 点击的是添加图标，则申请权限后选择图片
							canDownLoad("需要使用到磁盘读写权限");

						}
						publishMode = 3;
					} else if (publishMode == 1) {
						// 视频模式下点击不做处理

					} else if (publishMode == 3) {
						int count = selectedPaths.size();
						if (count < maxCount && position == count) {
							// 点击的是添加图标，则申请权限后选择图片
							canDownLoad("需要使用到磁盘读写权限");

						}
					}
				}
			});

			return itemView;
		}
	}

	/**
	 * 加载视频封面
	 */
	private void loadVideoCover() {
		// Makes a 150x150 thumbnail and a 600x600 cover from the video, writes the cover to a
		// file, and adds that file's path to the grid list.
		if (videoPath != null) {
			videoThumb = createThumbnail(videoPath, 150, 150, MediaStore.Images.Thumbnails.MINI_KIND);
			videoCover = createThumbnail(videoPath, 600, 600, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
			videoCoverPath = saveBitmap(videoCover);
			selectedPaths.add(videoCoverPath);
			if (gridAdapter != null) {
				gridAdapter.notifyDataSetChanged();
			}
		}
	}

	private Bitmap createThumbnail(String path, int width, int height, int kind) {
		// createVideoThumbnail grabs a frame of the requested kind, then extractThumbnail
		// center-crops it to width x height; OPTIONS_RECYCLE_INPUT frees the source frame.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 3 is the picture picker's result and 2003 the loading screen's result.
		switch (requestCode) {
			case 3:
				if (data != null) {
					List paths = new ArrayList();
					List media = PictureSelector.obtainSelectorList(data);
					selectedMedia = media;
					Iterator iterator = media.iterator();

					while (iterator.hasNext()) {
						LocalMedia localMedia = (LocalMedia) iterator.next();
						paths.add(TrStatic.getMediaPath(localMedia));
					}
					// A picker result adds to the selection, in picture mode.
					selectedPaths.addAll(paths);
					publishMode = 3;
					gridAdapter.notifyDataSetChanged();
				}
				break;
			case 2003:
				// With no result intent the screen is left as it is.
				if (data == null) {
					return;
				}

				Bundle bundle = data.getExtras();

				// No extras means cancelled; a true "result" flag closes this screen, and false
				// reports failure.
				if (bundle == null) {
					TrStatic.toast("发布取消");
				} else if (bundle.getBoolean("result")) {
					TrStatic.toast("发布完毕");
					finish();
				} else {
					TrStatic.toast("发布失败");
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	@Subscribe
	public void onEvent(EventMessage event) {
		// The event's data is read but nothing changes.
		event.getData();
	}

	public void loadDraft() {
		// If nothing is stored under "mail", an empty MailBean is created and saved, so later
		// saves have an object to update.
		mailDraft = (MailBean) PrefsUtils.getObject(getApplicationContext(), "mail", MailBean.class);
		if (mailDraft == null) {
			mailDraft = new MailBean();
			PrefsUtils.putObject(getApplicationContext(), "mail", mailDraft);
		}
		contentEdit.setText(mailDraft.getContent());
		// Moves the cursor to the end of the restored text; this is skipped when the draft has no
		// content.
		if (mailDraft.getContent()!= null){
			contentEdit.setSelection(mailDraft.getContent().length());
		}

	}

	/**
	 * 保存草稿
	 */
	public void saveDraft() {
		if (mailDraft != null) {
			mailDraft.setContent(contentEdit.getText().toString());
			PrefsUtils.putObject(getApplicationContext(), "mail", mailDraft);
		}
	}

	@Override
	protected void onResume() {
		// 加载草稿
		loadDraft();
		super.onResume();
	}

	@Override
	public void canDownLoadCallBack() {
		// 获取可用图片剩余数量
		pickImages();
	}

}
