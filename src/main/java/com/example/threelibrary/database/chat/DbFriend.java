/*
 * Maps one row of the xUtils "friend" table to an object and back. Each field is bound through
 * @Column to a column of the same name, with mId as a primary key that the caller supplies rather
 * than the database, and each field has a plain getter and setter. getList turns the rows of a raw
 * query cursor into a list of these objects and closes the cursor when done.
 */
package com.example.threelibrary.database.chat;

import android.database.Cursor;

import com.example.threelibrary.util.TrStatic;
import com.jgl.baselibrary.model.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The column names declared here are the same strings getList looks up in the cursor, so renaming
 * a column means changing both places.
 */
@Table(name="friend")
public class DbFriend extends BaseBean {
	/**
	 * autoGen = false means xUtils does not generate this key, so mId has to be set before saving;
	 * rows with an equal mId share one key.
	 */
	@Column(autoGen = false, isId = true, name = "mId")
	public String mId;
	/**
	 * Numeric id kept apart from the mId key; getList reads it with getInt.
	 */
	@Column(name = "id")
	public Integer id;
	
	@Column(name = "nickname")
	public String nickname;
	
	@Column(name = "avatar")
	public String avatar;
	
	@Column(name = "friendName")
	public String friendName;
	
	@Column(name = "status")
	public String status;
	
	@Column(name = "timestamp")
	public String timestamp;
	
	@Column(name = "tel")
	public String tel;
	
	@Column(name = "letters")
	public String letters;
	
	@Column(name = "nameSpelling")
	public String nameSpelling;
	
	@Column(name = "displayNameSpelling")
	public String displayNameSpelling;
	
	/**
	 * Both timestamps default to the current time in seconds when the object is built, so a friend
	 * saved without setting them carries its creation time. getList overwrites them with the
	 * stored values.
	 */
	@Column(name = "updated_at")
    public Integer updated_at=TrStatic.getNowSeconds();
	
	@Column(name = "created_at")
    public Integer created_at=TrStatic.getNowSeconds();

	@Column(name = "uuid")
	public String uuid;

	@Column(name = "friendType")
	public String friendType;

	@Column(name = "friendGroups")
	public String friendGroups;

	@Column(name = "friendUuid")
	public String friendUuid;

	@Column(name = "region")
	public String region;

	/**
	 * yueliu1 through yueliu4 are stored and read like the other string columns, with no logic
	 * attached.
	 */
	@Column(name = "yueliu1")
	public String yueliu1;

	@Column(name = "yueliu2")
	public String yueliu2;

	@Column(name = "yueliu3")
	public String yueliu3;

	@Column(name = "yueliu4")
	public String yueliu4;


	public void setAvatar(String avatar) {
	    this.avatar=avatar;
	}

	public void setCreated_at(Integer created_at) {
	    this.created_at=created_at;
	}

	public void setDisplayNameSpelling(String displayNameSpelling) {
	    this.displayNameSpelling=displayNameSpelling;
	}

	public void setFriendGroups(String friendGroups) {
	    this.friendGroups=friendGroups;
	}

	public void setFriendName(String friendName) {
	    this.friendName=friendName;
	}

	public void setFriendType(String friendType) {
	    this.friendType=friendType;
	}

	public void setFriendUuid(String friendUuid) {
	    this.friendUuid=friendUuid;
	}

	public void setId(Integer id) {
	    this.id=id;
	}

	public void setLetters(String letters) {
	    this.letters=letters;
	}

	public void setNameSpelling(String nameSpelling) {
	    this.nameSpelling=nameSpelling;
	}

	public void setNickname(String nickname) {
	    this.nickname=nickname;
	}

	public void setRegion(String region) {
	    this.region=region;
	}

	public void setStatus(String status) {
	    this.status=status;
	}

	public void setTel(String tel) {
	    this.tel=tel;
	}

	public void setTimestamp(String timestamp) {
	    this.timestamp=timestamp;
	}

	public void setUpdated_at(Integer updated_at) {
	    this.updated_at=updated_at;
	}

	public void setUuid(String uuid) {
	    this.uuid=uuid;
	}

	public void setYueliu1(String yueliu1) {
	    this.yueliu1=yueliu1;
	}

	public void setYueliu2(String yueliu2) {
	    this.yueliu2=yueliu2;
	}

	public void setYueliu3(String yueliu3) {
	    this.yueliu3=yueliu3;
	}

	public void setYueliu4(String yueliu4) {
	    this.yueliu4=yueliu4;
	}

	public void setmId(String mId) {
	    this.mId=mId;
	}

	public String getAvatar() {
	    return avatar;
	}

	public Integer getCreated_at() {
	    return created_at;
	}

	public String getDisplayNameSpelling() {
	    return displayNameSpelling;
	}

	public String getFriendGroups() {
	    return friendGroups;
	}

	public String getFriendName() {
	    return friendName;
	}

	public String getFriendType() {
	    return friendType;
	}

	public String getFriendUuid() {
	    return friendUuid;
	}

	public Integer getId() {
	    return id;
	}

	public String getLetters() {
	    return letters;
	}

	/**
	 * Reads each remaining row of the cursor into a new DbFriend, looking up every column by name,
	 * then closes the cursor. A null cursor yields an empty list. The method uses nothing from
	 * this instance, so any DbFriend can call it.
	 */
	public List<DbFriend> getList(Cursor cursor) {
	    List<DbFriend> friendList = new ArrayList<>();
	    if (cursor != null) {
	        // moveToNext continues from the cursor's current position, so rows the cursor has
	        // already passed are not included.
	        while (cursor.moveToNext()) {
	            DbFriend friend = new DbFriend();
	            friend.setmId(cursor.getString(cursor.getColumnIndex("mId")));
	            friend.setId(cursor.getInt(cursor.getColumnIndex("id")));
	            friend.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
	            friend.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
	            friend.setFriendName(cursor.getString(cursor.getColumnIndex("friendName")));
	            friend.setStatus(cursor.getString(cursor.getColumnIndex("status")));
	            friend.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
	            friend.setTel(cursor.getString(cursor.getColumnIndex("tel")));
	            friend.setLetters(cursor.getString(cursor.getColumnIndex("letters")));
	            friend.setNameSpelling(cursor.getString(cursor.getColumnIndex("nameSpelling")));
	            friend.setDisplayNameSpelling(cursor.getString(cursor.getColumnIndex("displayNameSpelling")));
	            friend.setUpdated_at(cursor.getInt(cursor.getColumnIndex("updated_at")));
	            friend.setCreated_at(cursor.getInt(cursor.getColumnIndex("created_at")));
	            friend.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
	            friend.setFriendType(cursor.getString(cursor.getColumnIndex("friendType")));
	            friend.setFriendGroups(cursor.getString(cursor.getColumnIndex("friendGroups")));
	            friend.setFriendUuid(cursor.getString(cursor.getColumnIndex("friendUuid")));
	            friend.setRegion(cursor.getString(cursor.getColumnIndex("region")));
	            friend.setYueliu1(cursor.getString(cursor.getColumnIndex("yueliu1")));
	            friend.setYueliu2(cursor.getString(cursor.getColumnIndex("yueliu2")));
	            friend.setYueliu3(cursor.getString(cursor.getColumnIndex("yueliu3")));
	            friend.setYueliu4(cursor.getString(cursor.getColumnIndex("yueliu4")));
	            friendList.add(friend);
	        }
	        // Closed only after the loop, so the caller cannot reuse the cursor afterwards.
	        cursor.close();
	    }
	    return friendList;
	}

	public String getNameSpelling() {
	    return nameSpelling;
	}

	public String getNickname() {
	    return nickname;
	}

	public String getRegion() {
	    return region;
	}

	public String getStatus() {
	    return status;
	}

	public String getTel() {
	    return tel;
	}

	public String getTimestamp() {
	    return timestamp;
	}

	public Integer getUpdated_at() {
	    return updated_at;
	}

	public String getUuid() {
	    return uuid;
	}

	public String getYueliu1() {
	    return yueliu1;
	}

	public String getYueliu2() {
	    return yueliu2;
	}

	public String getYueliu3() {
	    return yueliu3;
	}

	public String getYueliu4() {
	    return yueliu4;
	}

	public String getmId() {
	    return mId;
	}
}
