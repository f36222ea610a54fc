/* Stand-in for the channel SDK's role report. */
package com.forevernine.user;

public class FNRoleinfo {

    public int ZoneId;
    public String RoleIdStr;
    public int Level;
    public boolean IsGs;
    public String Name;
    public String Uid;
    public String Avatar;
    public long OpenZoneTime;

    @Override
    public String toString() {
        return "FNRoleinfo{ZoneId=" + ZoneId + ", RoleIdStr=" + RoleIdStr + ", Level=" + Level + ", IsGs=" + IsGs
                + ", Name=" + Name + ", Uid=" + Uid + ", Avatar=" + Avatar + ", OpenZoneTime=" + OpenZoneTime + "}";
    }
}
