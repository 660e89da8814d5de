// Stand-in for ByteDance AppLog's com.bytedance.applog.InitConfig (not served by Maven Central):
// holds the aid, channel and play setting it is given; the other settings have no effect here.
package com.bytedance.applog;

public class InitConfig {

    public final String aid, channel;
    boolean enablePlay;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setLogger(ILogger logger) {
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }
}
