/*
 * Plain holder of scanned ID card fields as public Strings, plus headPath.
 */
package cn.welravia.router_export.orc.bean;

public class IdCard {
    public String Name;
    public String Sex;
    public String Num;
    public String Birt;
    public String Folk;
    public String Addr;
    public String headPath;
}
