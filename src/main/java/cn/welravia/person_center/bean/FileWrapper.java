/*
 * Holds a parsed reply with a status and data listing file paths and a domain.
 */
package cn.welravia.person_center.bean;

import java.util.ArrayList;

public class FileWrapper {
  public String status;
  public Data data;


  public static class Data {

    public ArrayList<String> filePaths;

    public String domain;


  }
}
