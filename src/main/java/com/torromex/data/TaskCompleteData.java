package com.torromex.data;

/**
 * Reply to a task submission: code and msg as text plus the integral result, which stays null if
 * it is never set.
 */
public class TaskCompleteData {

    private String code;
    private String msg;
    private DataBean data;

    /**
     * code is a string, so compare it as text, not as a number.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Integral gained by this submission, the new total and how many times the task may still be
     * done. Plain ints, so a missing value reads as 0.
     */
    public static class DataBean {

        private int GainIntegral;
        private int TotalIntegral;
        private int LeftTimes;

        public int getGainIntegral() {
            return GainIntegral;
        }

        public void setGainIntegral(int gainIntegral) {
            GainIntegral = gainIntegral;
        }

        public int getTotalIntegral() {
            return TotalIntegral;
        }

        public void setTotalIntegral(int totalIntegral) {
            TotalIntegral = totalIntegral;
        }

        public int getLeftTimes() {
            return LeftTimes;
        }

        public void setLeftTimes(int leftTimes) {
            LeftTimes = leftTimes;
        }
    }
}
