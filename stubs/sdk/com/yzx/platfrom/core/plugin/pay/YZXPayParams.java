/*
 * Stand-in for the YZX platform SDK's pay parameters (com.yzx.platfrom.core.plugin.pay): the
 * order the game asks the platform to charge.
 */
package com.yzx.platfrom.core.plugin.pay;

/**
 * Collects an order's fields through setters with no getters; toString, which YZXGameSDK records
 * for each pay, prints product name, count, price and trade code.
 */
public class YZXPayParams {
    private String productName, openid, extension1, serverId, serverName, roleId, roleName, tradecode, props, sign;
    private int price, buyNum, roleLevel;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setExtension1(String extension1) {
        this.extension1 = extension1;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setTradecode(String tradecode) {
        this.tradecode = tradecode;
    }

    public void setProps(String props) {
        this.props = props;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        return "pay " + productName + " x" + buyNum + " for " + price + " (" + tradecode + ")";
    }
}
