/*
 * Turns a recognized sentence into navigation. Keyword checks on the text choose between the
 * population list, the event form and the to-do event list, and each is opened as an H5 page
 * through the browser route. Branches are tested in order, so a sentence that contains 人口 is
 * handled as population even if it also mentions events. Both openers add the common parameters
 * from AddPublicParam to a non-empty URL and show an error tip when ARouter cannot find the route.
 * openUrlAddParams also passes an action, its parameters and two flags derived from the action.
 */
package cn.welravia.module_voice;

import android.content.Context;
import android.text.TextUtils;

import cn.welravia.common_config.ASheqUrl;
import cn.welravia.common_config.utils.FormUtils;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.utils.TextPinyinUtil;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.net.AddPublicParam;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;

import java.net.URLEncoder;

public class VoiceStrUtil {

    public static void getVoiceToActivity(String result, VoiceUtil.VoiceCallListener voiceCallListener, Context mContext) {
        // A result that is only a single full stop or comma is ignored, with no tip shown.
        if (result.equals("。") || result.equals("，")) {
        } else if (result.contains("人口")) {
            // Any of these words, including 收, makes this a search. Without one, 采集 opens
            // collection and anything else opens the plain list.
            if (result.contains("查询") || result.contains("搜索") || result.contains("查") || result.contains("搜") || result.contains("收")) {
                if (result.contains("身份证")) {
                    // FormUtils takes the id number from the sentence; an empty result means only
                    // a tip is shown.
                    String id = FormUtils.getStrIdcard(result);
                    if (!TextUtils.isEmpty(id)) {
                        openUrlAddParams("query", id, ASheqUrl.GET_SERVER_URL() + "/wap/cirs/list.jhtml?q=" + id, "人口管理", mContext);
                    } else {
                        TipsToast.makeTips(mContext, "抱歉，请说出正确的身份证号码!");
                    }
                } else {
                    // Strips every command word and punctuation mark and treats what is left as
                    // the name. For example, 搜索人口管理数据 leaves nothing, so the tip below is shown.
                    String name = result.replaceAll("人口", "").replaceAll("管理", "").replaceAll("搜索", "").replaceAll("查询", "").replaceAll("查", "").replaceAll("搜", "").replaceAll("收", "")
                            .replaceAll("姓名", "").replaceAll("数据", "").replaceAll("，", "").replaceAll("。","");
                    if (!TextUtils.isEmpty(name)) {
                        // The name is URL-encoded both in the params extra and in the q query
                        // value.
                        openUrlAddParams("query", toURLEncoded(name), ASheqUrl.GET_SERVER_URL() + "/wap/cirs/list.jhtml?q=" + toURLEncoded(name), "人口管理", mContext);
                    } else {
                        TipsToast.makeTips(mContext, "抱歉，请说出需要查询的人的名字!");
                    }
                }
            } else if (result.contains("采集")) {
                // Collection opens the same list page with action add and empty params, which
                // gives speechRecognition true and addScan false.
                openUrlAddParams("add", "", ASheqUrl.GET_SERVER_URL() + "/wap/cirs/list.jhtml", "人口管理", mContext);
            } else {
                openH5("人口管理",ASheqUrl.GET_SERVER_URL() + "/wap/cirs/list.jhtml",mContext);
            }
        } else if (result.contains("采集事件") || (result.contains("事件") && result.contains("采集"))) {
            // What is left after removing 采集, 事件 and 类 is the category. It is matched below
            // against pinyin substrings, the first match wins, and no match leaves type empty.
            String name = result.replaceAll("采集", "").replaceAll("事件", "").replaceAll("类","");
            String type = "";
            if (!TextUtils.isEmpty(name)) {
                name = TextPinyinUtil.getInstance().getPinyin(name);
                if (name.contains("chengshiguanli")) {
                    type = "城市管理";
                } else if (name.contains("chengshijianshe")) {
                    type = "城市建设";
                } else if (name.contains("huanjingbaohu")) {
                    type = "环境保护";
                } else if (name.contains("shenghuofuwu")) {
                    type = "生活服务";
                } else if (name.contains("shehuibaozhang")) {
                    type = "社会保障";
                } else if (name.contains("falvfuwu")) {
                    type = "法律服务";
                } else if (name.contains("yinhuanpaicha")) {
                    type = "隐患排查";
                } else if (name.contains("gonggongfuwu")) {
                    type = "公共服务";
                }
            } else {
                String names = "";
                type = names;
            }
            String url = ASheqUrl.GET_SERVER_URL() + "/wap/event/toadd.jhtml";
            // Only a matched category adds the dictionary-page flag and typeName; otherwise the
            // plain add form opens.
            if (!TextUtils.isEmpty(type)) {
                url += "?showDictPage=true&typeName=" + type;
            }
            openH5("采集事件",url,mContext);
        } else if (result.contains("待办事件") || result.contains("我的待办") || (result.contains("待办") && result.contains("事件"))
                || result.contains("事件管理") || (result.contains("待办") && result.contains("事件"))
                || result.contains("我的世界") || (result.contains("我的") && (result.contains("待办") || result.contains("事件")))) {
            // Any of the to-do phrases above opens the to-do list, including 我的世界, or 我的 together
            // with 待办 or 事件.
            openH5("待办事件",ASheqUrl.GET_SERVER_URL() + "/wap/event/index.jhtml?eventType=todo",mContext);
        } else {
            // Reached when no branch matched, for example a sentence with none of 人口, 事件 or 待办.
            TipsToast.makeTips(mContext, "抱歉，我没听清楚!");
        }
    }

    /**
     * 在H5窗口打开URL
     */
    private static void openH5(String title, String loadUrl,final Context mContext) {
        // An empty URL is passed on unchanged, without the public parameters.
        if (!StringUtil.isEmpty(loadUrl)) {
            loadUrl = AddPublicParam.addParamForUrl(loadUrl, mContext);
        }
        ARouter.getInstance().build("/BrowserActivity/cn.welravia.browser.BrowserActivity")
                .withString("key_browser_url", loadUrl)
                .withString("key_browser_title", title)
                .navigation(mContext, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {

                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        // Called when ARouter finds no route for the browser path.
                        TipsToast.makeErrorTips(mContext, "没有找到要启动的功能模块");
                    }
                });
    }

    /**
     * 打开URL
     *
     * @param loadTitle 加载地址标题
     * @param loadUrl   加载地址
     */
    private static void openUrlAddParams(final String action, String params, String loadUrl, String loadTitle,final Context mContext) {
        boolean speechRecognition = true;
        boolean addScan = false;
        // The flags follow the action. addScan turns scanning on and speech off, query turns both
        // off, and any other action, such as add, keeps speech on and scanning off.
        if ("addScan".equals(action)) {
            speechRecognition = false;
            addScan = true;
        } else if ("query".equals(action)) {
            speechRecognition = false;
            addScan = false;
        }
        if (!StringUtil.isEmpty(loadUrl)) {
            loadUrl = AddPublicParam.addParamForUrl(loadUrl, mContext);
        }
        ARouter.getInstance().build("/BrowserActivity/cn.welravia.browser.BrowserActivity")
                .withString("key_browser_url", loadUrl)
                .withString("key_browser_title", loadTitle)
                .withString("action", action)
                .withString("params", params)
                .withBoolean("speechRecognition", speechRecognition)
                .withBoolean("addScan", addScan)
                .navigation(mContext, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        TipsToast.makeErrorTips(mContext, "没有找到要启动的功能模块");
                    }
                });

    }

    /**
     * 方法说明：转码
     */
    public static String toURLEncoded(String text) {
        // Null or empty text gives an empty string. Otherwise the text is UTF-8 URL-encoded, so a
        // space becomes + and each Chinese character becomes %-escaped bytes. An encoding
        // exception also yields an empty string.
        if ((text == null) || (text.equals("")))
            return "";
        try {
            String encoded = URLEncoder.encode(text, "UTF-8");
            return encoded;
        } catch (Exception e) {
        }
        return "";
    }

}
