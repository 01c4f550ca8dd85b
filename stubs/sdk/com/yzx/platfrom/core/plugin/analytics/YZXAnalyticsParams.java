/*
 * Stand-in for the YZX platform SDK's role info (com.yzx.platfrom.core.plugin.analytics): what
 * the game reports of its player's role.
 */
package com.yzx.platfrom.core.plugin.analytics;

public class YZXAnalyticsParams {
    private String type, openid, serverid, servername, roleid, rolename, rolelevel, props, signature;

    public void setType(String type) {
        this.type = type;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public void setProps(String props) {
        this.props = props;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /** The platform takes role info only with all of its fields given. */
    public boolean hasRequiredFields() {
        for (String s : new String[]{type, openid, serverid, servername, roleid, rolename, rolelevel, props, signature}) {
            if (s == null || s.isEmpty()) return false;
        }
        return true;
    }
}
