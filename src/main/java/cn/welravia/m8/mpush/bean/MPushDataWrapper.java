/*
 * Holder that nests one push payload under a field named content.
 */
package cn.welravia.m8.mpush.bean;

public class MPushDataWrapper {

    public MPushData content;

}
