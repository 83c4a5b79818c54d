// Stand-in for the Gensee SDK's InitParam: where and as whom a player joins a room or a VOD.
package com.gensee.entity;

import com.gensee.common.ServiceType;

public class InitParam {
    private String domain;
    private String number;
    private String nickName;
    private String joinPwd;
    private String vodPwd;

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setJoinPwd(String joinPwd) {
        this.joinPwd = joinPwd;
    }

    public void setVodPwd(String vodPwd) {
        this.vodPwd = vodPwd;
    }

    /** The stand-in serves one kind of site, so the kind changes nothing. */
    public void setServiceType(ServiceType serviceType) {
    }

    public String getDomain() {
        return domain;
    }

    public String getNumber() {
        return number;
    }

    public String getNickName() {
        return nickName;
    }

    public String getJoinPwd() {
        return joinPwd;
    }

    public String getVodPwd() {
        return vodPwd;
    }
}
