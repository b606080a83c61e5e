/*
 * Keeps app-wide settings in public static fields that any code may reassign.
 */
package io.virtualapp;

public class Constants {
    public static String Umeng_Appkey = "YOUR_UMENG_APPKEY";


    /**
     * Both stay null until assigned.
     */
    public static String pkg1;
    public static String pkg2;
}
