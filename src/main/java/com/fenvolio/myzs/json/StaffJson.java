/*
 * Wraps one staff record in the field Data, which stays null until it is filled.
 */
package com.fenvolio.myzs.json;

//服务设置--员工查询
public class StaffJson {

    public StaffDataJson Data;

    /**
     * Every value in the record is a public String, including EntryDateStr and the wage fields, so
     * callers must parse any dates or numbers themselves.
     */
    public static class StaffDataJson {
        public String Account;
        public String DepCode;
        public String DepName;
        public String EmployeeNumber;
        public String EntryDateStr;
        public String ImgPath;
        public String LevelCode;
        public String Per2;
        public String Name;
        public String Password;
        public String Per1;
        public String Phone;
        public String PositionName;
        public String Sex;
        public String ShopCode;
        public String ShopName;
        public String Status;
        public String IsAPP;
        public String WaterCode;
        public String WaterName;

        public String SkillWages;
        public String AchievementsWages;
        public String IsAppoint;

    }
}
