/*
 * Empty marker event; posting it on RxBus makes PersonCenterActivity reload the portrait.
 */
package cn.welravia.person_center.bean;

public class RefreshPhotoEvent {
}
