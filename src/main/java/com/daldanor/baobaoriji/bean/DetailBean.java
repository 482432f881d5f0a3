/*
 * Holds one detail record with many fields, nearly all strings even where the names suggest counts
 * or flags. The exceptions are the ints id, detail_id, cid and uid and a nested play_url object
 * holding SD, HD and SHD strings. Every accessor is a plain get or set with no conversion or
 * checks. One pair breaks the name-to-field pattern: getName returns the title field, which is
 * written by setTitle, and there is no getTitle.
 */
package com.daldanor.baobaoriji.bean;

public class DetailBean {
    private String user_avatar;
    /**
     * Counts such as share_count, play_count, like_count, fav_count, comment_count and
     * download_count are strings, so callers must parse them before doing arithmetic; an unset one
     * reads as null, not 0.
     */
    private String share_count;
    /**
     * is_like, is_follow and is_favorite are also strings, so a yes-or-no test compares text
     * rather than checking a boolean.
     */
    private String is_like;
    private String publisher;
    private String artist;
    /**
     * datetime, addtime, created_at and updated_at are all kept as unparsed strings; nothing in
     * this class orders or converts them.
     */
    private String datetime;
    private String addtime;
    private String difficulty;
    private String team_id;
    /**
     * The field's type is the inner class play_url, which has the same name as the field; it stays
     * null until setPlay_url is called.
     */
    private play_url play_url;
    private String duration;
    /**
     * The int fields id, detail_id, cid and uid default to 0 when never set, so a 0 cannot be told
     * apart from a missing value.
     */
    private int id;
    private String play_count;
    private String quality;
    /**
     * detail_id is a separate int from id, and each has its own getter and setter; neither is
     * derived from the other.
     */
    private int detail_id;

    private String user_signature;
    private String updated_at;
    private String song_id;
    private String thumb;
    private String platform;
    private String album_name;
    private String alias;
    private String download_count;

    private String learntype;
    private String old_team;
    private int cid;
    private String download_url;
    /**
     * title is written by setTitle but read back only through getName.
     */
    private String title;
    private String is_follow;
    private String comment_total;
    private String remark;
    private String step;
    private String tags_scene;
    private String comment_count;
    private String tempo;



    /**
     * Each tags_ field is a single string; nothing here splits it into separate tags.
     */
    private String tags_genre;
    private String like_count;
    private String showtype;
    private String tags_type;
    private String created_at;
    private String album_id;
    private String fav_count;
    private String is_favorite;
    private int uid;
    private String provider;
    private String song;
    private String tags_show;
    private String video_status;
    private String song_name;
    private String tags_holiday;
    private String tags_function;

    /**
     * Getters return the stored reference as is, so an unset string field returns null.
     */
    public String getAddtime() {
        return addtime;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public String getAlias() {
        return alias;
    }

    public String getArtist() {
        return artist;
    }

    public int getCid() {
        return cid;
    }

    public String getComment_count() {
        return comment_count;
    }

    public String getComment_total() {
        return comment_total;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDatetime() {
        return datetime;
    }

    public int getDetail_id() {
        return detail_id;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public String getDownload_count() {
        return download_count;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getDuration() {
        return duration;
    }

    public String getFav_count() {
        return fav_count;
    }

    public int getId() {
        return id;
    }

    public String getIs_favorite() {
        return is_favorite;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public String getIs_like() {
        return is_like;
    }

    public String getLearntype() {
        return learntype;
    }

    public String getLike_count() {
        return like_count;
    }

    /**
     * Returns title, because there is no separate name field. For example, setTitle("A") followed
     * by getName() returns "A".
     */
    public String getName() {
        return title;
    }

    public String getOld_team() {
        return old_team;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPlay_count() {
        return play_count;
    }

    /**
     * The return type is written out as the full nested path, which names the same inner class as
     * the field's type.
     */
    public com.daldanor.baobaoriji.bean.DetailBean.play_url getPlay_url() {
        return play_url;
    }

    public String getProvider() {
        return provider;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getQuality() {
        return quality;
    }

    public String getRemark() {
        return remark;
    }

    public String getShare_count() {
        return share_count;
    }

    public String getShowtype() {
        return showtype;
    }




    public String getSong() {
        return song;
    }

    public String getSong_id() {
        return song_id;
    }

    public String getSong_name() {
        return song_name;
    }

    public String getStep() {
        return step;
    }

    public String getTags_function() {
        return tags_function;
    }

    public String getTags_genre() {
        return tags_genre;
    }

    public String getTags_holiday() {
        return tags_holiday;
    }

    public String getTags_scene() {
        return tags_scene;
    }

    public String getTags_show() {
        return tags_show;
    }

    public String getTags_type() {
        return tags_type;
    }

    public String getTeam_id() {
        return team_id;
    }

    public String getTempo() {
        return tempo;
    }

    public String getThumb() {
        return thumb;
    }

    public int getUid() {
        return uid;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getUser_signature() {
        return user_signature;
    }

    public String getVideo_status() {
        return video_status;
    }

    /**
     * Setters store the value exactly as given, with no trimming, parsing or null check.
     */
    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public void setComment_total(String comment_total) {
        this.comment_total = comment_total;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setDetail_id(int detail_id) {
        this.detail_id = detail_id;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public void setDownload_count(String download_count) {
        this.download_count = download_count;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFav_count(String fav_count) {
        this.fav_count = fav_count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public void setLearntype(String learntype) {
        this.learntype = learntype;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public void setOld_team(String old_team) {
        this.old_team = old_team;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlay_count(String play_count) {
        this.play_count = play_count;
    }

    /**
     * Replaces the whole play_url object; the three strings inside it are not merged with the ones
     * already held.
     */
    public void setPlay_url(com.daldanor.baobaoriji.bean.DetailBean.play_url play_url) {
        this.play_url = play_url;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShare_count(String share_count) {
        this.share_count = share_count;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public void setSong_id(String song_id) {
        this.song_id = song_id;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void setTags_function(String tags_function) {
        this.tags_function = tags_function;
    }

    public void setTags_genre(String tags_genre) {
        this.tags_genre = tags_genre;
    }

    public void setTags_holiday(String tags_holiday) {
        this.tags_holiday = tags_holiday;
    }

    public void setTags_scene(String tags_scene) {
        this.tags_scene = tags_scene;
    }

    public void setTags_show(String tags_show) {
        this.tags_show = tags_show;
    }

    public void setTags_type(String tags_type) {
        this.tags_type = tags_type;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public void setTempo(String tempo) {
        this.tempo = tempo;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * This is the only writer of title, and its value is read through getName.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public void setUser_signature(String user_signature) {
        this.user_signature = user_signature;
    }

    public void setVideo_status(String video_status) {
        this.video_status = video_status;
    }



    /**
     * play_url is an inner, non-static class, so a new instance needs an enclosing DetailBean, for
     * example bean.new play_url().
     */
    public class play_url{
        /**
         * Holds three independent strings, SD, HD and SHD. No method here picks among them, so
         * callers choose one and must handle null for any that is unset.
         */
        private String SD;
        private String HD;
        private String SHD;

        /**
         * The accessors follow the field names exactly, keeping the upper-case spelling, as in
         * getHD and setHD.
         */
        public String getHD() {
            return HD;
        }

        public String getSD() {
            return SD;
        }

        public String getSHD() {
            return SHD;
        }

        public void setHD(String HD) {
            this.HD = HD;
        }

        public void setSD(String SD) {
            this.SD = SD;
        }

        public void setSHD(String SHD) {
            this.SHD = SHD;
        }
    }
}
