/*
 * Nested classes mirror the reply's JSON, so each field name must match its key exactly, and
 * renaming one stops it from being filled. There are only getters, so values arrive by
 * deserialisation alone.
 */
package com.el.sdk.bean;

/**
 * Gson form of a login reply: {"code","msg","data":{"member_info":{...}}}.
 */
public class SDKUserDao {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Stays null when the reply carries no member_info, for example a reply with only code and
         * msg.
         */
        private MemberInfoBean member_info;

        public MemberInfoBean getMember_info() {
            return member_info;
        }
    }

    public static class MemberInfoBean {
        private int members_id;
        private String user_name;
        private String token;
        private String mobile;
        private int indulge_switch;// 1 需要实名认证

        public int getMembers_id() {
            return members_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getToken() {
            return token;
        }

        public String getMobile() {
            return mobile;
        }

        public int getIndulge_switch() {
            return indulge_switch;
        }
    }
}
