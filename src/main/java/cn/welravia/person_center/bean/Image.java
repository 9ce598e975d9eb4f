/*
 * Describes one portrait image; it is Serializable so PersonCenterActivity can pass it as an
 * Intent extra.
 */
package cn.welravia.person_center.bean;

import java.io.Serializable;

public class Image implements Serializable {

  private static final long serialVersionUID = 6151835907118926157L;
  public String id;
  public String filePath;
  public String downloadUrl;
  public String uploadedUrl;// 上传后的url
  public String domain;

}
