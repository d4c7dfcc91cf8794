/*
 * Supplies fixed data for an expandable list. getGroupData returns four group titles. getChildData
 * returns one list per group at the same index, and each child in it is itself a list holding one
 * string. Both methods rebuild their lists on every call and keep the newest in static fields.
 * Groups 0 and 2 get four children, groups 1 and 3 get three.
 */
package com.zenvonex.travelmate.widget;

import java.util.ArrayList;

public class ExpandListChild {
    /**
     * Each getGroupData call overwrites this with a fresh list; lists returned by earlier calls
     * are left as they were.
     */
    private static ArrayList<String> groupsList = null;
    private static ArrayList<ArrayList<ArrayList<String>>> childsList = null;

    public static ArrayList<String> getGroupData() {
        groupsList = new ArrayList<String>();
        groupsList.add("รถยนต์เกิดอุบัติเหตุ");
        groupsList.add("รถยนต์เสีย");
        groupsList.add("ความช่วยเหลือ");
        groupsList.add("แผนที่");

        return groupsList;
    }

    public static ArrayList<ArrayList<ArrayList<String>>> getChildData() {
        // The outer index matches the group index from getGroupData, so a caller reads group 1's
        // second child as get(1).get(1).get(0).
        childsList = new ArrayList<ArrayList<ArrayList<String>>>();

        childsList.add(new ArrayList<ArrayList<String>>());
        // Each child list is added empty and then filled through get(n), so the add must come
        // first or get(n) throws IndexOutOfBoundsException.
        childsList.get(0).add(new ArrayList<String>());
        childsList.get(0).get(0).add("สายด่วนตำรวจ(191)");
        childsList.get(0).add(new ArrayList<String>());
        childsList.get(0).get(1).add("เบอร์กลางโรงพยาบาล(1669)");
        childsList.get(0).add(new ArrayList<String>());
        childsList.get(0).get(2).add("ประกันภัย");
        childsList.get(0).add(new ArrayList<String>());
        childsList.get(0).get(3).add("กู้ภัย");

        childsList.add(new ArrayList<ArrayList<String>>());
        childsList.get(1).add(new ArrayList<String>());
        childsList.get(1).get(0).add("Carworld");
        childsList.get(1).add(new ArrayList<String>());
        childsList.get(1).get(1).add("ศุนย์บริการกลางรถแต่ละยี่ห้อ");
        childsList.get(1).add(new ArrayList<String>());
        childsList.get(1).get(2).add("Battery");

        childsList.add(new ArrayList<ArrayList<String>>());
        childsList.get(2).add(new ArrayList<String>());
        childsList.get(2).get(0).add("สายด่วนตำรวจ(191)");
        childsList.get(2).add(new ArrayList<String>());
        childsList.get(2).get(1).add("แจ้งเหตุวิทยุ");
        childsList.get(2).add(new ArrayList<String>());
        childsList.get(2).get(2).add("เบอร์กลางโรงพยาบาล(1669)");
        childsList.get(2).add(new ArrayList<String>());
        childsList.get(2).get(3).add("หน่วยกู้ภัย");

        childsList.add(new ArrayList<ArrayList<String>>());
        childsList.get(3).add(new ArrayList<String>());
        childsList.get(3).get(0).add("ตำรวจ");
        childsList.get(3).add(new ArrayList<String>());
        childsList.get(3).get(1).add("ศูนย์บริการ");
        childsList.get(3).add(new ArrayList<String>());
        childsList.get(3).get(2).add("โรงพยาบาล");

        return childsList;
    }
}
