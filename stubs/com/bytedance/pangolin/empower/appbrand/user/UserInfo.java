// Stand-in for the mini-game SDK (com.bytedance.pangolin): the signed-in user handed to the games.
package com.bytedance.pangolin.empower.appbrand.user;

public class UserInfo {
    public boolean isLogin;
    public String userId;
    public String sessionId;
    public String nickName;
    public String country;
    public String language;
    public String gender;
}
