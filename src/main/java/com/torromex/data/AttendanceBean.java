/*
 * Holds one attendance record: a TaskId, a DayLocation value and a list of DaysStatusBean entries,
 * each with DayCount, Glod and an IsDone flag. TaskStatusData declares its own nested
 * AttendanceBean with the same shape plus Sort, and the two types are not interchangeable.
 */
package com.torromex.data;

import java.util.List;

public class AttendanceBean {

    private int TaskId;
    private int DayLocation;
    private List<DaysStatusBean> DaysStatus;

    public int getTaskId() {
        return TaskId;
    }

    public void setTaskId(int taskId) {
        TaskId = taskId;
    }

    public int getDayLocation() {
        return DayLocation;
    }

    public void setDayLocation(int dayLocation) {
        DayLocation = dayLocation;
    }

    public List<DaysStatusBean> getDaysStatus() {
        return DaysStatus;
    }

    public void setDaysStatus(List<DaysStatusBean> daysStatus) {
        DaysStatus = daysStatus;
    }

    /**
     * Static nested, so entries can be built without an enclosing AttendanceBean.
     */
    public static class DaysStatusBean {

        private int DayCount;
        private int Glod;
        private boolean IsDone;

        /**
         * By JavaBeans rules, isIsDone pairs with setIsDone as a boolean property named isDone.
         */
        public boolean isIsDone() {
            return IsDone;
        }

        public void setIsDone(boolean isDone) {
            IsDone = isDone;
        }

        public int getDayCount() {
            return DayCount;
        }

        public void setDayCount(int dayCount) {
            DayCount = dayCount;
        }

        public int getGlod() {
            return Glod;
        }

        public void setGlod(int glod) {
            Glod = glod;
        }
    }
}
