/*
 * Shows a native date or time picker when a web page asks for one, and reports the chosen time
 * back as JSON. handler parses the request into ParamPickTime and stores the page's callback in a
 * field. It builds the picker through initTimePicker when none exists yet or the request names a
 * format, then sets the initial date and shows the picker. When the user picks a time,
 * callBackTime replies with the timestamp and a string formatted with the current format field.
 * The picker, format and callback persist between calls, so a later request replaces the callback
 * that an open picker will answer.
 */
package cn.welravia.browser.utils;

import android.content.Context;
import android.view.View;

import cn.welravia.browser.bean.ParamPickTime;
import cn.welravia.common_config.utils.DateUtils;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Date;

/**
 * @Description 时间/日期选择工具
 */

public class TimePickerBridge implements BridgeHandler {
    private HandlerCallback mHandlerCallback;
    private Context mContext;
    /**
     * Cached picker, reused across requests and rebuilt only when none exists or a request carries
     * a timeFormat.
     */
    private TimePickerView pvTime;
    /**
     * Starts as year-month-day and keeps the last non-empty timeFormat received; it also formats
     * the returned "time" string.
     */
    private String format = "yyyy-MM-dd";
    /**
     * Callback of the most recent request; a selection is reported only to this one.
     */
    private CallBackFunction mCallBackFunction;

    public interface HandlerCallback {
        void handler(String data, CallBackFunction function);
    }


    public TimePickerBridge(Context mContext) {
        this.mContext = mContext;
    }

    public TimePickerBridge(Context mContext, HandlerCallback mHandlerCallback) {
        this.mContext = mContext;
        this.mHandlerCallback = mHandlerCallback;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // The optional hook sees every raw request before parsing, including ones that later fail.
        if (mHandlerCallback != null) {
            mHandlerCallback.handler(data, function);
        }
       XLogUtils.print("XWebViewLog","timePicker  " +data);
        ParamPickTime param = null;
        try {
             // Parse failures are swallowed and leave param null, which leads to the parse-error
             // toast below.
             param = GsonUtils.fromJson(data, ParamPickTime.class);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (param != null) {
            try {
                //时间选择器回调
                mCallBackFunction = function;

                //时间选择器
                if (pvTime == null || !StringUtil.isEmptyOrNull(param.timeFormat)) {
                    // Reached when no picker exists yet or the request names a format. With an
                    // empty format the previous or default format is kept, so a first request
                    // without one builds a yyyy-MM-dd picker.
                    if  (!StringUtil.isEmptyOrNull(param.timeFormat)) {
                        format = param.timeFormat;
                    }
                    // Range and dialog mode apply only when the picker is rebuilt, so a later
                    // request without timeFormat reuses the earlier range and mode.
                    initTimePicker(format, param.startTime, param.endTime,param.isDialog);
                }

                long nowTimestamp = new Date().getTime();
                if (pvTime != null) {
                    // initTime is a millisecond timestamp; zero or negative means the picker opens
                    // at the current time.
                    if (param.initTime > 0) {
                        nowTimestamp = param.initTime;
                    }

                    Calendar time = Calendar.getInstance();
                    time.setTime(new Date(nowTimestamp));
                    pvTime.setDate(time);
                    pvTime.show();
                } else {
                    XLogUtils.print("XWebViewLog","pvTime  null ");
                    ToastUtils.showShort("时间选择器出错");
                }
            } catch (Exception e) {
                XLogUtils.print("XWebViewLog","timePicker e "  + e.getLocalizedMessage());
                ToastUtils.showShort("时间选择器出错");
            }
        } else {
            ToastUtils.showShort("数据解析错误");
        }
    }


    //时间日期选择器
    private void initTimePicker(String format, long startTime, long endTime,boolean isDialog) {
        // 控制时间范围
        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //选中时间
                callBackTime(date);
            }
        }).setType(getTimeFormat(format)).isDialog(isDialog);

        //开始时间
        Calendar startDate = Calendar.getInstance();
        //结束时间
        Calendar endDate = Calendar.getInstance();

        //按设置了的开始/结束时间限制范围
        if (startTime > 0 && endTime > 0) {
            // A bound counts as set only when positive. With both set the range is limited on both
            // sides; with one set, the other side is passed as null.
            startDate.setTime(new Date(startTime));
            endDate.setTime(new Date(endTime));
            timePickerBuilder.setRangDate(startDate, endDate);
        } else if (startTime > 0) {
            startDate.setTime(new Date(startTime));
            timePickerBuilder.setRangDate(startDate, null);
        } else if (endTime > 0) {
            endDate.setTime(new Date(endTime));
            timePickerBuilder.setRangDate(null, endDate);
        }

        //设置选中项的字体大小
        timePickerBuilder.setContentTextSize(22);
        // Replaces any earlier picker in the field.
        pvTime = timePickerBuilder.build();
    }


    //时间回调
    private void callBackTime(Date date) {
        // For format yyyy-MM-dd the reply holds timeStamp in milliseconds and time as text in that
        // pattern.
        JsonObject timeObject = new JsonObject();
        timeObject.addProperty("timeStamp", date.getTime());
        timeObject.addProperty("time", DateUtils.getTimeToData(date.getTime(), format));
        // Goes to the latest request's callback, since mCallBackFunction is overwritten on each
        // request.
        mCallBackFunction.onCallBack(timeObject.toString());
    }

    /**
     * @param timeFormat 时间格式，如 yyyy-MM-dd HH:mm:ss
     * @return boolean[] 年、月、日、时、分、秒是否显示（true：显示 false：隐藏）
     * 格式为空时只显示年月日
     */
    private boolean[] getTimeFormat(String timeFormat) {
        if (StringUtil.isEmptyOrNull(timeFormat)) {
            boolean[] bytes = new boolean[6];
            bytes[0] = true;
            bytes[1] = true;
            bytes[2] = true;
            bytes[3] = false;
            bytes[4] = false;
            bytes[5] = false;
            return bytes;
        } else {
            boolean[] bytes = new boolean[6];
            // Each flag comes from a case-sensitive substring test, in the order year, month, day,
            // hour, minute, second. "MM" (month) and "mm" (minute) are told apart only by case.
            // For example, "yyyy-MM-dd HH:mm" gives true, true, true, true, true, false.
            bytes[0] = timeFormat.contains("yyyy");
            bytes[1] = timeFormat.contains("MM");
            bytes[2] = timeFormat.contains("dd");
            bytes[3] = timeFormat.contains("HH");
            bytes[4] = timeFormat.contains("mm");
            bytes[5] = timeFormat.contains("ss");
            return bytes;
        }

    }


}
