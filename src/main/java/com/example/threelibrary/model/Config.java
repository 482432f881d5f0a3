/*
 * Only adType has a default value. The two int ad flags start at 0, and hasRFFpmeg, a public field
 * with no accessor, starts at false.
 */
package com.example.threelibrary.model;

/**
 * The server's app config (/getNewConfig). The defaults, used until it arrives, show no ad.
 */
public class Config {
    private int txShouPingAD;
    private int txShiPinAD;
    private String adType = "无";
    public boolean hasRFFpmeg;

    public int getTxShouPingAD() {
        return txShouPingAD;
    }

    public int getTxShiPinAD() {
        return txShiPinAD;
    }

    public String getAdType() {
        return adType;
    }
}
