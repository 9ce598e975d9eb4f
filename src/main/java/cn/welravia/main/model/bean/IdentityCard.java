/*
 * Serializable type with no fields or methods.
 */
package cn.welravia.main.model.bean;

import java.io.Serializable;

public class IdentityCard implements Serializable {
}
