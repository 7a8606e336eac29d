// Stands in for the outside streaming SDK: the player's user bean.
package com.privilin.hmcp.beans;

/**
 * The user a session plays for.
 */
public class UserInfo {
    public String userId;
    public String userToken;
}
