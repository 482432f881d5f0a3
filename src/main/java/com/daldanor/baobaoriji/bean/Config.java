/*
 * Carries one configuration record: an int id, a name, string timestamps, a zhifubao state and
 * content, a cachedTime value, and the two ints txShiPinAD and txShouPingAD. Each is exposed
 * through a plain getter and setter with no checks.
 */
package com.daldanor.baobaoriji.bean;

public class Config {
    /**
     * Both timestamps are kept as raw strings; nothing here parses or validates them.
     */
    private String updated_at;
    private String zhifubaoContent;
    private String created_at;
    private int id;
    /**
     * zhifubaoState is an int, so an unset state reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int zhifubaoState;
    private String name;

    /**
     * cachedTime has no unit fixed in this class, and a missing value reads as 0.
     */
    private int cachedTime;
    private int txShiPinAD;
    private int txShouPingAD;

    public int getCachedTime() {
        return cachedTime;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTxShiPinAD() {
        return txShiPinAD;
    }

    public int getTxShouPingAD() {
        return txShouPingAD;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getZhifubaoContent() {
        return zhifubaoContent;
    }

    public int getZhifubaoState() {
        return zhifubaoState;
    }

    public void setCachedTime(int cachedTime) {
        this.cachedTime = cachedTime;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTxShiPinAD(int txShiPinAD) {
        this.txShiPinAD = txShiPinAD;
    }

    public void setTxShouPingAD(int txShouPingAD) {
        this.txShouPingAD = txShouPingAD;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setZhifubaoContent(String zhifubaoContent) {
        this.zhifubaoContent = zhifubaoContent;
    }

    public void setZhifubaoState(int zhifubaoState) {
        this.zhifubaoState = zhifubaoState;
    }
}
