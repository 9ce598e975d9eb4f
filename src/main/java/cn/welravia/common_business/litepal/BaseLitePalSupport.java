package cn.welravia.common_business.litepal;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal 实体基类，子类可直接 save() 并通过 LitePal.where(...).find(Class) 查询
 */
public class BaseLitePalSupport extends LitePalSupport {
}
