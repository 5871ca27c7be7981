/*
 * Holds a task-status response: a String code, a msg and a DataBean payload. DataBean groups a
 * TotalIntegral count, an attendance record and two task lists, NoobTasks and DayTasks, whose
 * element types have identical fields but no common type. Every nested class is static, so each
 * can be built on its own, and every reference field stays null until its setter runs.
 */
package com.torromex.data;

import java.util.List;

public class TaskStatusData {

    /**
     * The code is a String, so checking it against a value takes equals, since == compares String
     * references.
     */
    private String code;
    private String msg;
    /**
     * Null until setData is called; getData returns it as is, with no empty default.
     */
    private DataBean data;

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
     * Static nested, so a DataBean needs no enclosing TaskStatusData.
     */
    public static class DataBean {

        /**
         * An int, so it reads 0 when never set.
         */
        private int TotalIntegral;
        /**
         * This refers to the nested AttendanceBean below, not com.torromex.data.AttendanceBean,
         * because the member type shadows the package class.
         */
        private AttendanceBean Attendance;
        /**
         * Both task lists start null, not empty, so code that iterates them needs a null check
         * first.
         */
        private List<NoobTasksBean> NoobTasks;
        private List<DayTasksBean> DayTasks;

        public int getTotalIntegral() {
            return TotalIntegral;
        }

        public void setTotalIntegral(int totalIntegral) {
            TotalIntegral = totalIntegral;
        }

        /**
         * The return type resolves to the nested DataBean.AttendanceBean, so callers get getSort
         * in addition to the common fields.
         */
        public AttendanceBean getAttendance() {
            return Attendance;
        }

        public void setAttendance(AttendanceBean attendance) {
            Attendance = attendance;
        }

        public List<NoobTasksBean> getNoobTasks() {
            return NoobTasks;
        }

        /**
         * Stores the caller's own list, so later changes to that list show through getNoobTasks.
         */
        public void setNoobTasks(List<NoobTasksBean> noobTasks) {
            NoobTasks = noobTasks;
        }

        public List<DayTasksBean> getDayTasks() {
            return DayTasks;
        }

        public void setDayTasks(List<DayTasksBean> dayTasks) {
            DayTasks = dayTasks;
        }

        /**
         * A separate type from com.torromex.data.AttendanceBean, with the same fields plus Sort.
         * The two cannot be assigned to each other.
         */
        public static class AttendanceBean {

            private int TaskId;
            /**
             * Sort is the one field this nested type adds over the top-level AttendanceBean.
             */
            private int Sort;
            /**
             * DayLocation and TaskId are ints and read 0 when absent.
             */
            private int DayLocation;
            /**
             * DaysStatusBean here names the nested DataBean.AttendanceBean.DaysStatusBean, a type
             * distinct from the top-level AttendanceBean.DaysStatusBean.
             */
            private List<DaysStatusBean> DaysStatus;

            public int getTaskId() {
                return TaskId;
            }

            public void setTaskId(int taskId) {
                TaskId = taskId;
            }

            public int getSort() {
                return Sort;
            }

            public void setSort(int sort) {
                Sort = sort;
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
             * Has the same fields as the top-level AttendanceBean.DaysStatusBean but is a separate
             * type, so converting between them means copying DayCount, Glod and IsDone one by one.
             */
            public static class DaysStatusBean {

                private int DayCount;
                private int Glod;
                private boolean IsDone;

                /**
                 * By JavaBeans rules, isIsDone and setIsDone form a boolean property named isDone.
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

        /**
         * NoobTasksBean and DayTasksBean declare the same twelve fields and accessors with no
         * shared supertype, so code that handles both must treat them as two types.
         */
        public static class NoobTasksBean {

            private int TaskId;
            private String TaskName;
            private String TaskDesc;
            /**
             * Duration, Goal, Integral, DayTurn, MaxTime and Sort are ints, so each reads 0 when
             * absent.
             */
            private int Duration;
            private int Goal;
            /**
             * Integral belongs to a single task and is kept apart from DataBean.TotalIntegral;
             * nothing here adds one into the other.
             */
            private int Integral;
            private int DayTurn;
            private int MaxTime;
            private int Sort;
            /**
             * Url and Prefix are Strings stored as given; nothing here joins them.
             */
            private String Url;
            private String Prefix;
            /**
             * DurationList is a single String, not a List, and this class does no parsing of it.
             */
            private String DurationList;

            public String getDurationList() {
                return DurationList;
            }

            public void setDurationList(String durationList) {
                DurationList = durationList;
            }

            public String getPrefix() {
                return Prefix;
            }

            public void setPrefix(String prefix) {
                Prefix = prefix;
            }

            public String getUrl() {
                return Url;
            }

            public void setUrl(String url) {
                Url = url;
            }

            public int getTaskId() {
                return TaskId;
            }

            public void setTaskId(int taskId) {
                TaskId = taskId;
            }

            public String getTaskName() {
                return TaskName;
            }

            public void setTaskName(String taskName) {
                TaskName = taskName;
            }

            public String getTaskDesc() {
                return TaskDesc;
            }

            public void setTaskDesc(String taskDesc) {
                TaskDesc = taskDesc;
            }

            public int getDuration() {
                return Duration;
            }

            public void setDuration(int duration) {
                Duration = duration;
            }

            public int getGoal() {
                return Goal;
            }

            public void setGoal(int goal) {
                Goal = goal;
            }

            public int getIntegral() {
                return Integral;
            }

            public void setIntegral(int integral) {
                Integral = integral;
            }

            public int getDayTurn() {
                return DayTurn;
            }

            public void setDayTurn(int dayTurn) {
                DayTurn = dayTurn;
            }

            public int getMaxTime() {
                return MaxTime;
            }

            public void setMaxTime(int maxTime) {
                MaxTime = maxTime;
            }

            public int getSort() {
                return Sort;
            }

            public void setSort(int sort) {
                Sort = sort;
            }
        }

        /**
         * Mirrors NoobTasksBean field for field, so a field added to one type does not appear in
         * the other.
         */
        public static class DayTasksBean {

            private int TaskId;
            private String TaskName;
            private String TaskDesc;
            private int Duration;
            private int Goal;
            private int Integral;
            private int DayTurn;
            private int MaxTime;
            /**
             * Sort is a plain int, and this class defines no ordering by it.
             */
            private int Sort;
            /**
             * Url and Prefix are kept separately here too, and the class does not combine them.
             */
            private String Url;
            private String Prefix;
            /**
             * As in NoobTasksBean, DurationList is a String that sits alongside the int Duration.
             */
            private String DurationList;

            public String getDurationList() {
                return DurationList;
            }

            public void setDurationList(String durationList) {
                DurationList = durationList;
            }

            public String getPrefix() {
                return Prefix;
            }

            public void setPrefix(String prefix) {
                Prefix = prefix;
            }

            public String getUrl() {
                return Url;
            }

            public void setUrl(String url) {
                Url = url;
            }

            public int getTaskId() {
                return TaskId;
            }

            public void setTaskId(int taskId) {
                TaskId = taskId;
            }

            public String getTaskName() {
                return TaskName;
            }

            public void setTaskName(String taskName) {
                TaskName = taskName;
            }

            public String getTaskDesc() {
                return TaskDesc;
            }

            public void setTaskDesc(String taskDesc) {
                TaskDesc = taskDesc;
            }

            public int getDuration() {
                return Duration;
            }

            public void setDuration(int duration) {
                Duration = duration;
            }

            public int getGoal() {
                return Goal;
            }

            public void setGoal(int goal) {
                Goal = goal;
            }

            public int getIntegral() {
                return Integral;
            }

            public void setIntegral(int integral) {
                Integral = integral;
            }

            public int getDayTurn() {
                return DayTurn;
            }

            public void setDayTurn(int dayTurn) {
                DayTurn = dayTurn;
            }

            public int getMaxTime() {
                return MaxTime;
            }

            public void setMaxTime(int maxTime) {
                MaxTime = maxTime;
            }

            public int getSort() {
                return Sort;
            }

            public void setSort(int sort) {
                Sort = sort;
            }
        }
    }
}
