package com.experitest.talberen;

import lombok.Getter;
import lombok.Setter;

/**
 * The login to a cloud server: its address, the user, the encrypted password and the project.
 */
@Getter
@Setter
public class CloudServerData {
    private boolean secure;
    private String host;
    private int port;
    private String userName;
    /** The password, encrypted with EncryptUtils. */
    private String auth;
    /** True when auth holds an access key instead of a password. */
    private boolean authFlag;
    private String loginProjectId;

    /**
     * The key the cloud server manager knows this login by.
     */
    @Override
    public String toString() {
        return userName + "@" + host + ":" + port;
    }

    public CloudServerData copy() {
        CloudServerData copy = new CloudServerData();
        copy.secure = secure;
        copy.host = host;
        copy.port = port;
        copy.userName = userName;
        copy.auth = auth;
        copy.authFlag = authFlag;
        copy.loginProjectId = loginProjectId;
        return copy;
    }
}
