/*
 * An xUtils table row. Fields marked @Column map to columns of down_file, while selected and
 * downloadEntity have no annotation and so live only in memory. Apart from fileSize, percent,
 * selected and the entity, every field has a getter and no setter.
 */
package com.example.threelibrary.database.down;

import com.arialyy.aria.core.download.DownloadEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One download of the user (uuid), kept in the local database. cateGory is the kind of content
 * ("4" music, "1" and "1001" video), taskId the Aria task and the row's key (so replace and
 * update act on the row), path the local file, fileSize the size in bytes and percent the
 * progress, both as text. The Aria entity and the selection are not
 * stored.
 */
@Table(name = "down_file")
public class DownFile {
	@Column(name = "uuid")
	private String uuid;
	@Column(name = "cateGory")
	private String cateGory;
	/**
	 * Boxed, so a row may hold no creation time; unboxing a null into an int would throw.
	 */
	@Column(name = "created_at")
	private Integer created_at;
	/**
	 * With autoGen false the database never assigns this key, so it must be set before saving;
	 * unsaved rows left at the default 0 would all share one key.
	 */
	@Column(name = "taskId", isId = true, autoGen = false)
	private long taskId;
	@Column(name = "mId")
	private String mId;
	@Column(name = "parentMId")
	private String parentMId;
	@Column(name = "vIndex")
	private int vIndex;
	@Column(name = "title")
	private String title;
	@Column(name = "coverImg")
	private String coverImg;
	@Column(name = "fromWhere")
	private String fromWhere;
	@Column(name = "detailType")
	private String detailType;
	@Column(name = "fun")
	private int fun;
	@Column(name = "path")
	private String path;
	/**
	 * Text, not a number: parse it before doing arithmetic, and expect null until a size has been
	 * set.
	 */
	@Column(name = "fileSize")
	private String fileSize;
	@Column(name = "percent")
	private String percent;
	/**
	 * Not stored, so a row read back from the database always starts unselected.
	 */
	private boolean selected;
	/**
	 * Both transient and unannotated: it is never stored, and it is null on rows read from the
	 * database until setDownloadEntity is called.
	 */
	private transient DownloadEntity downloadEntity;

	public String getCateGory() {
		return cateGory;
	}

	public long getTaskId() {
		return taskId;
	}

	public String getmId() {
		return mId;
	}

	public String getParentMId() {
		return parentMId;
	}

	public int getvIndex() {
		return vIndex;
	}

	public String getTitle() {
		return title;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public String getFromWhere() {
		return fromWhere;
	}

	public String getDetailType() {
		return detailType;
	}

	public int getFun() {
		return fun;
	}

	public String getPath() {
		return path;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public DownloadEntity getDownloadEntity() {
		return downloadEntity;
	}

	public void setDownloadEntity(DownloadEntity downloadEntity) {
		this.downloadEntity = downloadEntity;
	}
}
