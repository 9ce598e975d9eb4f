/*
 * Empty public class that declares no fields, methods or constructors.
 */
package cn.welravia.pls;

public class DataBindingTriggerClass {
}
