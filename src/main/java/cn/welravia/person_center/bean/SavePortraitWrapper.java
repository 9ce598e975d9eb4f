/*
 * Holds a parsed reply with a status and a numeric data.resultCode.
 */
package cn.welravia.person_center.bean;

public class SavePortraitWrapper {
  public String status;
  public Data data;

  public static class Data {
    public int resultCode;
  }
}
