/*
 * Process-wide holder, reached through getInstance, for three JSON dictionary arrays and the
 * user's org list. The org list is also saved as JSON in shared preferences under "userOrgs".
 * setOrgs writes both memory and storage. getOrgs prefers the in-memory list and otherwise
 * rebuilds one from storage, and isOrgsExist builds on getOrgs.
 */
package cn.welravia.login.activity.bo;

import cn.welravia.common_config.observer.ObserverManager;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.login.activity.bean.OrgEntity;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CommData extends ObserverManager {

	/**
	 * Volatile so the double-checked locking below publishes a fully built instance.
	 */
	private static volatile CommData commObj = null;

	/**
	 * The outer check avoids locking once the instance exists; the inner one stops two threads
	 * that both saw null from each creating one.
	 */
	public static CommData getInstance() {
		if (commObj == null) {
			synchronized (CommData.class) {
				if (commObj == null) {
					commObj = new CommData();
				}
			}
		}
		return commObj;
	}
 	
	/**
	 * Held only in memory through its setter; unlike the org list it is not saved.
	 */
	private JSONArray riskLevelDc;

	public JSONArray getRiskLevelDc() {
		return riskLevelDc;
	}

	public void setRiskLevelDc(JSONArray riskLevelDc) {
		this.riskLevelDc = riskLevelDc;
	}

	private JSONArray projectLevelDC;

	public JSONArray getProjectLevelDC() {
		return projectLevelDC;
	}

	public void setProjectLevelDC(JSONArray projectLevelDC) {
		this.projectLevelDC = projectLevelDC;
	}

	private JSONArray projectResultDc;

	public JSONArray getProjectResultDc() {
		return projectResultDc;
	}

	public void setProjectResultDc(JSONArray projectResultDc) {
		this.projectResultDc = projectResultDc;
	}

	private List<OrgEntity> orgs;

	public List<OrgEntity> getOrgs() {
		// With no list set, the stored JSON is parsed on each call without being cached into orgs;
		// a missing or empty stored string gives a new empty list, not null.
		if (orgs == null) {
			String orgStr = AppContextUtil.getValue(Utils.getApp(), "userOrgs");
			if (!StringUtil.isEmpty(orgStr)) {
				Type listType = new TypeToken<List<OrgEntity>>() {
				}.getType();
				return GsonUtils.fromJson(orgStr, listType);
			} else {
				return new ArrayList<>();
			}
		}
		return orgs;
	}

	public void setOrgs(List<OrgEntity> orgs) {
		this.orgs = orgs;
		// A null or empty list replaces the field but leaves storage untouched, so after
		// setOrgs(null) getOrgs falls back to the last saved JSON.
		if (orgs != null && orgs.size() > 0) {
			AppContextUtil.setValue(Utils.getApp(), "userOrgs", GsonUtils.toJson(orgs));
		}
	}

	/**
	 * True only when getOrgs yields at least one entry, which can come from saved JSON even before
	 * setOrgs is called.
	 */
	public static boolean isOrgsExist() {
		List<OrgEntity> orgs = getInstance().getOrgs();
		if (orgs != null && orgs.size() > 0) {
			return true;
		} else {
			return false;
		}

	}
}
