/*
 * Holds a membership-level payload as plain mutable properties: a current level number, a list of
 * per-level rule entries, a list of progress conditions, a commission string and an upgrade flag.
 * Values arrive only through the setters and leave through the getters. Nothing is checked or
 * derived, so callers must handle null in every reference field until its setter has run.
 */
package com.torromex.data;

import java.util.List;

public class VipInfoData {
    private List<Rules> MemberRules;
    private int MemberLevel;
    private String StatementCommission;
    private boolean CanUp;
    /**
     * Both list setters store the reference they receive, so later changes the caller makes to
     * that list show up through the getters.
     */
    private List<Condition> Threads;

    public List<Rules> getMemberRules() {
        return MemberRules;
    }

    public void setMemberRules(List<Rules> memberRules) {
        MemberRules = memberRules;
    }

    public int getMemberLevel() {
        return MemberLevel;
    }

    public void setMemberLevel(int memberLevel) {
        MemberLevel = memberLevel;
    }

    public String getStatementCommission() {
        return StatementCommission;
    }

    public void setStatementCommission(String statementCommission) {
        StatementCommission = statementCommission;
    }

    public boolean isCanUp() {
        return CanUp;
    }

    public void setCanUp(boolean canUp) {
        CanUp = canUp;
    }

    public List<Condition> getThreads() {
        return Threads;
    }

    public void setThreads(List<Condition> threads) {
        Threads = threads;
    }

    /**
     * Rules is a non-static inner class, so in Java an instance can only be created through an
     * enclosing VipInfoData object, as in outer.new Rules().
     */
    public class Rules{
        private int Level;
        private String Name;
        private String Rule;
        private String Icon;


        public int getLevel() {
            return Level;
        }

        public void setLevel(int level) {
            Level = level;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getRule() {
            return Rule;
        }

        public void setRule(String rule) {
            Rule = rule;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String icon) {
            Icon = icon;
        }
    }

    /**
     * Condition is also a non-static inner class. It keeps Max and Value side by side as doubles,
     * and nothing here checks that Value stays at or below Max.
     */
    public class Condition{
        private int ThreadType;
        private String ThreadName;
        private double Max;
        private double Value;
        private String Unit;

        public int getThreadType() {
            return ThreadType;
        }

        public void setThreadType(int threadType) {
            ThreadType = threadType;
        }

        public String getThreadName() {
            return ThreadName;
        }

        public void setThreadName(String threadName) {
            ThreadName = threadName;
        }

        public double getMax() {
            return Max;
        }

        public void setMax(double max) {
            Max = max;
        }

        public double getValue() {
            return Value;
        }

        public void setValue(double value) {
            Value = value;
        }

        public String getUnit() {
            return Unit;
        }

        public void setUnit(String unit) {
            Unit = unit;
        }
    }
}
