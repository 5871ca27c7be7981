/*
 * Models a group of banner widgets, where each InnerBean classifies itself from its raw n string.
 * setExtraInfo splits n at the pipe and checks the two parts against the public constants and a
 * few literals. It then sets recognition and a numeric type. Only the local case reads shared app
 * state, through AppPrefs.
 */
package com.torromex.db.bean;

import com.torromex.manager.AppPrefs;

import java.util.ArrayList;

public class BannerDataBean {
    /**
     * These constants are public static but not final, so any code can reassign them and change
     * what setExtraInfo matches for every instance.
     */
    public static String JD = "jingdong";
    public static String TB = "taobao";
    public static String TICKETFLAG = "365";
    public static String ACTNOTLOGIN = "notLogin";
    public static String ACT_SUBSIDY = "subsidy";
    public static String MEMBER_EQUITY = "MemberPay";
    public static String ACT_BAIYUAN = "100CashOut";
    public static String ACT618FLAG = "huodong";
    public static String LOCAL_SAVE_MONEY_PRIVILIGE = "Member";

    /**
     * These are the type codes written by setExtraInfo. APP is 0, the same as an unset int type,
     * so type alone cannot tell an APP match from no match.
     */
    public static int LOCAL = 1;
    public static int WEB = 2;
    public static int API = 5;
    public static int APP = 0;
    public static int TICKET365 = 3;
    public static int ACT618 = 4;
    private String cn;
    private String ci;
    private ArrayList<InnerBean> wl;

    public String getCn() {
        return cn;
    }

    public void setCn(String channelName) {
        this.cn = channelName;
    }

    public String getCi() {
        return ci;
    }

    public void setCi(String channelId) {
        this.ci = channelId;
    }

    public ArrayList<InnerBean> getWl() {
        return wl;
    }

    public void setWl(ArrayList<InnerBean> widgetList) {
        this.wl = widgetList;
    }

    public class InnerBean {
        private String i;
        private String l;
        private String n;
        private String Pid;
        private int type;
        /**
         * recognition starts false. Once setExtraInfo sets it true, nothing in this class resets
         * it except setRecognition.
         */
        private boolean recognition = false;

        public boolean isRecognition() {
            return recognition;
        }

        public String getPid() {
            return Pid;
        }

        public void setPid(String pid) {
            Pid = pid;
        }

        /**
         * n must be set first, because split on null throws NullPointerException. Example: n
         * "365|api" gives ["365","api"]; isDefinition passes through TICKETFLAG, so recognition
         * becomes true and type becomes API (5). With "foo|api", isDefinition fails and type is
         * left unchanged.
         */
        public void setExtraInfo(boolean isEnter) {
            String s[] = n.split("\\|");

            // When isEnter is true, the item is marked recognized before any check, and the early
            // returns below do not undo it.
            if (isEnter)
                setRecognition(isEnter);

            // String.split drops trailing empty parts, so "web|" yields one part and returns here;
            // "a|b|c" also returns, with three parts.
            if (s.length != 2)
                return;

            if (!isDefinition(s))
                return;

            setRecognition(true);

            if (s[1].equals(JD) || s[1].equals(TB)) {
                setType(APP);
            }

            if (s[1].equals("web")) {
                setType(WEB);
            }
            if (s[1].equals("local")) {
                setType(LOCAL);
            }

            if (s[1].equals("api")) {
                setType(API);
            }
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getN() {
            return n;
        }

        public void setN(String rawExtra) {
            this.n = rawExtra;
        }

        public String getI() {
            return i;
        }

        public void setI(String title) {
            this.i = title;
        }

        public String getL() {
            return l;
        }

        public void setL(String link) {
            this.l = link;
        }

        /**
         * JD, TB and "web" pass for any first part; "api" and "local" pass only for certain first
         * parts.
         */
        private boolean isDefinition(String[] s) {
            return s[1].equals(JD) ||
                    s[1].equals(TB) ||
                    s[1].equals("web") ||
                    (s[1].equals("api") && (s[0].equals(TICKETFLAG) || s[0].equals(ACTNOTLOGIN) || s[0].equals(ACT_SUBSIDY) || s[0].equals(ACT618FLAG)))
                    || (s[1].equals("local") && isAdd(s[0]));
        }

        /**
         * && binds tighter than ||, so "elme" counts only when the stored "key_elemeid" label is
         * non-empty. Every other name matches by equality alone.
         */
        private boolean isAdd(String activity) {
            return activity.equals("zhijianVideo_1") ||
                    activity.equals("goldmall") ||
                    activity.equals("FreeBuy") ||
                    activity.equals("Invite") ||
                    activity.equals("elme") && !AppPrefs.INSTANCE.getLabelOrDefault("key_elemeid", "").equals("") ||
                    activity.equals(ACT_BAIYUAN) ||
                    activity.equals(MEMBER_EQUITY) ||
                    activity.equals(LOCAL_SAVE_MONEY_PRIVILIGE);
        }

        /**
         * Returns the same field as isRecognition.
         */
        public boolean getRecognition() {
            return recognition;
        }

        public void setRecognition(boolean recognition) {
            this.recognition = recognition;
        }
    }
}
