/*
 * Requests Android runtime permissions for an Activity by merging a fixed default set with any
 * permissions the caller passes in, keeping only those not yet granted, and passing that list to
 * Permissions.check. The public requestPermissions overloads build the list, the private
 * requestDenyPermissions overloads choose between asking directly, showing an explanation dialog
 * first, or showing a caller-supplied message first, and startRequestPermissions builds the dialog
 * texts and makes the check call. The callback-free path asks again each time the handler reports
 * a denial and finishes the activity on cancel; LoopPermissionCallback paths report only a grant,
 * while PermissionStatus paths also report denial and cancel. All members are static and keep no
 * state between calls.
 */
package cn.welravia.permission.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.permission.R;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.core.PermissionHandler;
import cn.welravia.permission.core.PermissionStatus;
import cn.welravia.permission.core.Permissions;

import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description //  主要处理权限，循环申请默认权限及额外传入的权限
 */
public class LoopPermissionUtil {

    /**
     * @Description //  主要请求用户权限 <p>
     *
     * TIPS: *  用户拒绝=>继续弹窗申请;<>不再询问=>添加去设置页面
     * @param activity
     * @param permissions 额外申请权限，最好和Manifest一致，(默认申请的是ACCESS_FINE_LOCATION,ACCESS_COARSE_LOCATION,WRITE_EXTERNAL_STORAGE,CAMERA,RECORD_AUDIO,CALL_PHONE)
     **/
    public static void requestPermissions(Activity activity, List<String> permissions){ //需要根据Context(Activity实现调用)
        // Runtime permissions only exist from API 23, so older devices return at once and nothing
        // is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 静态权限校验
            return;
        }
        // A fresh copy of the defaults is taken so that adding the caller's permissions never
        // changes the default list; duplicates between the two are not removed and are checked and
        // requested again.
        List<String> requestPermisssions=new ArrayList<>(getDefaultPermissions());//设定默认的权限申请
        if(permissions!=null)
            requestPermisssions.addAll(permissions);    
        // Only permissions whose check is not PERMISSION_GRANTED go on; an empty result makes the
        // next call do nothing at all.
        List<String> denyPermissions=findDeniedPermissions(activity,requestPermisssions);//校验未获得的权限 
        requestDenyPermissions(activity,denyPermissions); //一直申请到权限开通为止                                          
    }




    /**
     * Same flow as the one-argument form, but isRequestDefault decides whether the six defaults
     * are included, and the callback hears onGranted at once on devices below API 23.
     */
    public static void requestPermissions(Boolean isRequestDefault, Activity activity, List<String> permissions, LoopPermissionCallback callback){ //需要根据Context(Activity实现调用)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 静态权限校验
            if(callback!=null)
                callback.onGranted();
            return;
        }
        // Starts empty, so with isRequestDefault false and permissions null nothing is checked and
        // the callback gets onGranted straight away.
        List<String> requestPermisssions=new ArrayList<>();
        if(isRequestDefault)
            requestPermisssions=new ArrayList<>(getDefaultPermissions());//设定默认的权限申请

        if(permissions!=null)
            requestPermisssions.addAll(permissions);
        // When every permission is already granted this list is empty and requestDenyPermissions
        // answers the callback with onGranted without showing anything.
        List<String> denyPermissions=findDeniedPermissions(activity,requestPermisssions);//校验未获得的权限
        requestDenyPermissions(activity,denyPermissions,callback); //一直申请到权限开通为止
    }



    /**
     * Variant that carries tipsMsg through; a non-empty message replaces the per-permission
     * explanation dialog with a dialog showing that text.
     */
    public static void requestPermissions(Boolean isRequestDefault, Activity activity, List<String> permissions, LoopPermissionCallback callback, String tipsMsg){ //需要根据Context(Activity实现调用)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 静态权限校验
            if(callback!=null)
                callback.onGranted();
            return;
        }
        List<String> requestPermisssions=new ArrayList<>();
        if(isRequestDefault)
            requestPermisssions=new ArrayList<>(getDefaultPermissions());//设定默认的权限申请

        if(permissions!=null)
            requestPermisssions.addAll(permissions);
        List<String> denyPermissions=findDeniedPermissions(activity,requestPermisssions);//校验未获得的权限
        // Passing tipsMsg here selects the custom-message branch in requestDenyPermissions.
        requestDenyPermissions(activity,denyPermissions,callback,tipsMsg); //一直申请到权限开通为止
    }

    /**
     * @Description //初始化循环申请编辑的权限
     */
    public static void requestPermissions(Boolean isRequestDefault, Activity activity, List<String> permissions, PermissionStatus callback){ //需要根据Context(Activity实现调用)
        // Below API 23 the PermissionStatus callback gets onGranted, matching the
        // LoopPermissionCallback overloads.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 静态权限校验
            if(callback!=null)
                callback.onGranted();
            return;
        }
        List<String> requestPermisssions=new ArrayList<>();
        if(isRequestDefault)
            requestPermisssions=new ArrayList<>(getDefaultPermissions());//设定默认的权限申请
        
        if(permissions!=null)
            requestPermisssions.addAll(permissions);    
        List<String> denyPermissions=findDeniedPermissions(activity,requestPermisssions);//校验未获得的权限 
        // Resolves to the PermissionStatus overload, so denial and cancel are reported back
        // instead of being dropped.
        requestDenyPermissions(activity,denyPermissions,callback); //一直申请到权限开通为止
    }


    /**
     * Shorthand that always includes the defaults; it goes through the LoopPermissionCallback path
     * with no custom message.
     */
    public static void requestPermissions( Activity activity,List<String> permissions, LoopPermissionCallback callback){  
        requestPermissions(true,activity,permissions,callback);
    }


    /**
     * @Description //主要处理权限弹弹关闭一直申请直到权限全部通过
     * @param activity
     * @param denyPermissions 拒绝的权限
     **/
    private static void requestDenyPermissions(final Activity activity, final List<String> denyPermissions){
        // Kept because this method can be reached again from onDenied and calls
        // shouldShowRequestPermissionRationale, which exists only from API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 静态权限校验
            return;
        }
        // A null or empty list ends the repeat loop: there is nothing left to ask, and no callback
        // exists to notify.
        if(denyPermissions!=null&&denyPermissions.size()>0){
            // The cancel button here is labelled as exit, which matches onCancel finishing the
            // activity.
            Permissions.Options options= new Permissions.Options()
                    .setRationaleDialogTitle("提示")
                    .setSettingsDialogTitle("提示")
                    .setSettingsDialogMessage("前往\"设置\"开启权限")
                    .setSettingsText("设置")
                    .setCancelText("退出");
            // Ask for multiple permissions 
            // 系统弹窗，请求权限方法(仅支持系统弹窗)
            Permissions.check(activity/*context*/,  denyPermissions.toArray(new String[denyPermissions.size()]) , "请允许权限，否则无法使用APP", options,new PermissionHandler() {
                // A grant ends the cycle with no further action because this path has no callback.
                @Override
                public void onGranted() {
                  //申请成功不做处理
                }
                @Override
                public void onDenied(Context context, ArrayList<String> deniedPermissions_temp) {
                    // A null denial list stops the repeat loop without asking again.
                    if(deniedPermissions_temp==null)return;
                    // Collects the permissions for which the system would still show a rationale,
                    // meaning the user denied them without choosing not to be asked again.
                    List<String> requestPermissions_temp=new ArrayList<>(); //临时处理经过上次弹窗的权限(通过此处理，用户可以选择继续申请或者启动去设置)
                     for(String permission:deniedPermissions_temp){
                         if(activity.shouldShowRequestPermissionRationale(permission)){
                             requestPermissions_temp.add(permission);
                         }
                     }
                     // Only the emptiness of the filtered list is used; when it is non-empty, the
                     // full denied list from the handler is requested again. For example, with
                     // camera and microphone denied and only camera still rationale-eligible, both
                     // are asked for again.
                     if(requestPermissions_temp.size()>0){ //只要有被拒绝过的就申请这部分
                         requestDenyPermissions(activity,deniedPermissions_temp);
                     }else{ //全部是不在询问(此处可以处理继续关闭弹窗申请(后续根据实际情况优化))
                         // When every denied permission is no longer rationale-eligible, the
                         // original list for this round is requested again, so each denial starts
                         // another round.
                         requestDenyPermissions(activity,denyPermissions); //用户一直关闭拒绝重复申请
                     }
                }
                @Override
                public void onCancel() {
                    // Cancelling ends the repeat loop by closing the calling activity.
                    activity.finish(); //取消时直接退出
                }
            });


        }
    }

    /**
     * 申请拒绝的权限（主要处理权限错误对话框展示的问题）
     * @param activity 
     * @param denyPermissions 拒绝的权限
     * @param callback 回调函数
     * @param showMsg 需要展示的提示信息
     */
    private static void requestDenyPermissions(final Activity activity, final List<String> denyPermissions, final LoopPermissionCallback callback,String showMsg){ //第三种针对默认的弹窗处理
        // Below API 23 the request is treated as granted so callers waiting on the callback still
        // continue.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 静态权限校验
            if(callback!=null) 
                callback.onGranted();
            return;
        }
        // The empty-list branch below reports onGranted, which is how fully granted calls finish
        // without any dialog.
        if(denyPermissions!=null&&denyPermissions.size()>0){
            // A non-empty showMsg takes priority over the per-permission explanation setting.
            if(!StringUtils.isEmpty(showMsg)){ //不为空就展示(展示的信息有)
                showPermissionsReasons(activity,denyPermissions,callback,showMsg);
            }else{
                // The global flag decides between explaining each permission before asking and
                // going straight to the request.
                if(PackageUtils.isShowPermissionsReasons()){ //是否处理展示权限原因(只有部分应用需要出去需要展示原因，其余统一问题框信息)
                    showPermissionsReasons(activity,denyPermissions,callback);
                }else{
                    startRequestPermissions(activity,denyPermissions,callback);
                }
            }
        }else{ //校验权限全部通过
            // Everything was already granted, so the callback is answered without any dialog.
            if(callback!=null)
                 callback.onGranted();
        }
    }


    /**
     * TIP: 此方式请求默认申请权限的
     * 申请拒绝的权限（主要处理权限错误对话框展示的问题）
     * @param activity
     * @param denyPermissions 拒绝的权限
     * @param callback 回调函数
     */
    private static void requestDenyPermissions(final Activity activity, final List<String> denyPermissions, final LoopPermissionCallback callback){
        // Passing null as the message means showMsg is empty, so the choice falls to
        // PackageUtils.isShowPermissionsReasons.
        requestDenyPermissions(activity,denyPermissions,callback,null);
    }

    /**
     * @Description //主要处理权限弹弹关闭一直申请直到权限全部通过(详细暴露申请失败与否)
     *
     * @param activity, as default
     * @param denyPermissions 拒绝的权限
     * @param callback 回调函数
     **/
    private static void requestDenyPermissions(final Activity activity, final List<String> denyPermissions, final PermissionStatus callback){
        // Below API 23 the PermissionStatus caller is told onGranted, as in the other overloads.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 静态权限校验
            if(callback!=null)
                callback.onGranted();

            return;
        }
        // A null or empty list counts as all granted and goes to the else branch.
        if(denyPermissions!=null&&denyPermissions.size()>0){
            // Same explanation switch as the LoopPermissionCallback path; there is no
            // custom-message branch here.
            if(PackageUtils.isShowPermissionsReasons()){ //按照具体的申请提示申请
                showPermissionsReasons(activity,denyPermissions,callback);
            }else{
                startRequestPermissions(activity,denyPermissions,callback);
            }
        }else{ //校验权限全部通过
            if(callback!=null)
                 callback.onGranted();
        }
    }

    /**
     * 开始申请权限
     * @param activity
     * @param denyPermissions
     * @param callback
     */
    private static void startRequestPermissions(Activity activity, List<String> denyPermissions, LoopPermissionCallback callback){
        // Labels for the denied permissions are joined with slashes and used both in the
        // settings-dialog message and in the rationale message below.
        String denyPermissionsStr = getDenyPermissionsStr(denyPermissions);
        Permissions.Options options = new Permissions.Options()
                .setRationaleDialogTitle("提示")
                .setSettingsDialogTitle("提示")
                .setSettingsDialogMessage("前往\"设置\"开启,"+denyPermissionsStr+"权限")
                .setSettingsText("设置")
                .setCancelText("取消");

        // For example, camera and microphone denied give a message naming both labels separated by
        // a slash; permissions without a label add nothing, so an all-unlabelled list leaves the
        // name part empty.
        String reasonMsg="请允许"+denyPermissionsStr+"权限";
        // The array is sized from the list so the toArray call fills it directly and keeps the
        // list order.
        Permissions.check(activity,denyPermissions.toArray(new String[denyPermissions.size()]),reasonMsg+"，否则无法正常使用APP", options, new PermissionHandler() {
            @Override
            public void onGranted() {
                // The callback fires only while the activity is still alive; a finishing activity
                // gets no notification.
                if(activity!=null&&!activity.isFinishing()) { //处理activity判空问题
                    if (callback != null)
                        callback.onGranted();
                }
            }
            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions_temp) {
                //此处不做处理
            }
            @Override
            public void onCancel() {
                //此处不做处理
            }
        });
    }



    private static void startRequestPermissions(Activity activity, List<String> denyPermissions, PermissionStatus callback){
        // Builds the same texts as the LoopPermissionCallback version; only the handler differs.
        String denyPermissionsStr = getDenyPermissionsStr(denyPermissions);
        Permissions.Options options = new Permissions.Options()
                .setRationaleDialogTitle("提示")
                .setSettingsDialogTitle("提示")
                .setSettingsDialogMessage("前往\"设置\"开启,"+denyPermissionsStr+"权限")
                .setSettingsText("设置")
                .setCancelText("取消");

        String reasonMsg="请允许"+denyPermissionsStr+"权限";
        // Unlike the LoopPermissionCallback version, this handler forwards all three outcomes to
        // the callback.
        Permissions.check(activity,denyPermissions.toArray(new String[denyPermissions.size()]),reasonMsg+"，否则无法正常使用APP", options, new PermissionHandler() {
            @Override
            public void onGranted() {
                if(activity!=null&&!activity.isFinishing()) { //处理activity判空问题
                    if (callback != null)
                        callback.onGranted();
                }
            }
            // The handler's own denied list is passed through as is, so the caller sees which
            // permissions were refused this time.
            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions_temp) {
                if (callback != null)
                    callback.onDenied(deniedPermissions_temp);
            }
            @Override
            public void onCancel() {
                // The activity is left open; the PermissionStatus caller decides what cancelling
                // means.
                if (callback != null)
                    callback.onCancel();//不必关闭APP，交给调用方按实际情况处理
            }
        });
    }


    /**
     * @Description //展示申请对应功能的具体原因信息
     *
     * @param denyPermissions 需要申请的权限
     **/
    private static void showPermissionsReasons(final Activity activity, List<String> denyPermissions, final LoopPermissionCallback callback){
        // Lists a reason line for each known permission in the order given; permissions with no
        // reason text are left out of the dialog.
        String permissionsReasonStr = getPermissionsReasonStr(denyPermissions);
        // A final alias is needed because the anonymous click listener captures it and the
        // parameter is not declared final.
        final List<String> denyPermissions_temp = denyPermissions;
        final AlertDialog alertDialog =  new AlertDialog.Builder(activity,R.style.PermissionsDialog)
                .setTitle("即将申请以下权限")
                .setMessage(permissionsReasonStr)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //对于无权限就开始申请
                        startRequestPermissions(activity,denyPermissions_temp,callback);
                    }
                }).setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //取消不做回调
                    }
                }).create();
        // Cancelable flags are set after show; either way, only the two buttons close the dialog,
        // since back and outside taps are switched off.
        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);//点击外部不关闭
    }



    /**
     * @Description //展示申请对应功能的具体原因信息(分开处理，默认展示权限原因)
     *
     * @param denyPermissions 需要申请的权限
     **/
    private static void showPermissionsReasons(final Activity activity, List<String> denyPermissions, final LoopPermissionCallback callback,String msg){
        // Same dialog as the reason-list version, but its body is the caller's message and its
        // title is the generic prompt.
        final List<String> denyPermissions_temp = denyPermissions;
        final AlertDialog alertDialog =  new AlertDialog.Builder(activity,R.style.PermissionsDialog)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //对于无权限就开始申请
                        startRequestPermissions(activity,denyPermissions_temp,callback);
                    }
                }).setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //取消不做回调
                    }
                }).create();
        // Pressing cancel closes the dialog without calling the callback, so a
        // LoopPermissionCallback caller is never told the request was declined.
        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);//点击外部不关闭
    }
    
    

    /**
     * @Description //展示申请对应功能的具体原因信息(详细暴露申请失败与否)
     * 
     * @param denyPermissions 需要申请的权限
     **/
    private static void showPermissionsReasons(final Activity activity, List<String> denyPermissions, final PermissionStatus callback){ //第二种回调方式
        // Same reason text as the LoopPermissionCallback version; the difference is that cancel is
        // reported.
        String permissionsReasonStr = getPermissionsReasonStr(denyPermissions);
        final List<String> denyPermissions_temp = denyPermissions;
        final AlertDialog alertDialog =  new AlertDialog.Builder(activity,R.style.PermissionsDialog)
                .setTitle("即将申请以下权限")
                .setMessage(permissionsReasonStr)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //对于无权限就开始申请
                        startRequestPermissions(activity,denyPermissions_temp,callback);
                    }
                }).setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining the explanation dialog counts as cancel here, so the
                        // Permissions.check request is never made.
                        if(callback!=null)
                        callback.onCancel();
                    }
                }).create();
        // Show first, then disable back-button and outside-touch dismissal so the user must pick a
        // button.
        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);//点击外部不关闭
    }
    
    
    
    

    /**
     * @Description //解析成文字信息
     * @param denyPermissions
     * @return
     **/
    private static String getPermissionsReasonStr(List<String> denyPermissions){
        // Each known permission adds one line wrapped in a newline on both sides, so adjacent
        // entries are separated by a blank line.
        StringBuffer buffer=new StringBuffer();

       // Unlisted permissions fall to default and add nothing; BODY_SENSORS has a label in
       // getDenyPermissionsStr but no reason here.
       for(String denyStr:denyPermissions){
           switch (denyStr){
               case Manifest.permission.SEND_SMS:  //发短信
                    buffer.append("\n发送短信:用于发送短信\n");
                    break;
               case Manifest.permission.READ_SMS: //read_sms
                    buffer.append("\n读取短信:用于读取短信\n");
                    break;
               case Manifest.permission.READ_CONTACTS: //联系人
                   buffer.append("\n联系人：用于获取系统通讯录\n");
                   break;
               case Manifest.permission.READ_CALENDAR: //日历
                   buffer.append("\n日程:用于获取系统日历\n");
                   break;
               case Manifest.permission.READ_CALL_LOG: //read_call_log     
                    buffer.append("\n通话记录:用于获取通话记录\n");
                    break;
               case Manifest.permission.READ_EXTERNAL_STORAGE:  //存储读写用于存储文件
                   buffer.append("\n读取存储:用于读取数据，读取文件\n");
                    break;
               case Manifest.permission.ACCESS_FINE_LOCATION://精准位置
                   buffer.append("\n位置服务:用于采集轨迹\n");
                    break;
               case Manifest.permission.CALL_PHONE://拨号
                   buffer.append("\n拨打号码:用于拨打电话\n");
                   break;
               case Manifest.permission.CAMERA://相机
                   buffer.append("\n相机:用于打开系统摄像头\n");
                   break;
               case Manifest.permission.RECORD_AUDIO://麦克风
                   buffer.append("\n麦克风:用于打开系统麦克风\n");
                   break;
               case Manifest.permission.WRITE_EXTERNAL_STORAGE: //存储
                   buffer.append("\n写入存储:用于存储数据，写入文件\n");
                    break;
               case Manifest.permission.READ_PHONE_STATE: //手机信息 
                   buffer.append("\n手机信息:用于获取收集设备唯一标识\n");
                    break;
               case Manifest.permission.ACCESS_COARSE_LOCATION: //粗略位置
                    buffer.append("\nWIFI定位:用于WIFI环境下获取定位\n");
                       break;

               default:
                   break;
           }
       }
       // With camera and microphone the buffer is newline, camera line, two newlines, microphone
       // line, newline; only the first newline is stripped below, and the trailing one stays.
       String val=buffer.toString();
        // An empty result, when no permission was known, is returned unchanged as the empty
        // string.
        if(!StringUtils.isEmpty(val)&&val.startsWith("\n"))   //去除开头的换行
            val=val.substring(1);
       return val;
    }

    /**
     * @Description //对应信息转成文字
     * @param denyPermissions
     * @return
     **/
    private static String getDenyPermissionsStr(List<String> denyPermissions){
        // Builds a slash-prefixed label per known permission, then drops only the first slash, so
        // camera and microphone come out as their two labels joined by one slash.
        StringBuffer buffer=new StringBuffer();
       // 获取的未被允许的权限也需要转为友好提示信息
       for(String denyStr:denyPermissions){
           switch (denyStr){
               case Manifest.permission.SEND_SMS:  //发短信
                   buffer.append("/发生短信");
                   break;
               case Manifest.permission.READ_SMS: //read_sms
                   buffer.append("/读取短信");
                   break;
               case Manifest.permission.READ_CONTACTS: //联系人
                   buffer.append("/联系人");
                   break;
               case Manifest.permission.READ_CALENDAR: //日历
                   buffer.append("/日程");
                   break;
               case Manifest.permission.READ_CALL_LOG: //read_call_log
                   buffer.append("/通话记录");
                   break;
               case Manifest.permission.READ_EXTERNAL_STORAGE:  //存储读写用于存储文件
                   buffer.append("/读取存储");
                   break;
               case Manifest.permission.ACCESS_FINE_LOCATION://精准位置
                   buffer.append("/位置服务");
                   break;
               case Manifest.permission.CALL_PHONE://拨号
                   buffer.append("/拨打号码");
                   break;
               case Manifest.permission.CAMERA://相机
                   buffer.append("/相机");
                   break;
               case Manifest.permission.RECORD_AUDIO://麦克风
                   buffer.append("/麦克风");
                   break;
               case Manifest.permission.WRITE_EXTERNAL_STORAGE: //存储
                   buffer.append("/写入存储");
                   break;
               case Manifest.permission.READ_PHONE_STATE: //手机信息
                   buffer.append("/手机信息");
                   break;
               case Manifest.permission.ACCESS_COARSE_LOCATION: //粗略位置
                   buffer.append("/WIFI定位");
                   break;
                // BODY_SENSORS gets a label here even though it has no reason text in
                // getPermissionsReasonStr.
                case Manifest.permission.BODY_SENSORS: //传感器
                    buffer.append("/传感器");
                    break;

               default:
                   break;
           }
       }

       // An empty buffer means no permission had a label; the empty string is returned and the
       // messages built from it keep only their fixed text.
       String val=buffer.toString(); 
        if(!StringUtils.isEmpty(val)&&val.startsWith("/")) //去除开头的/
            val=val.substring(1);

       return val;
    }


    
    

    /**
     * @Description //获取所有的权限
     * @param permissions
     * @param activity  上下文
     * @return
     **/
    private static List<String> findDeniedPermissions(Activity activity, List<String> permissions) {
        // Keeps input order and any duplicates; a null or empty input yields an empty list, never
        // null.
        List<String> denyPermissions = new ArrayList<>();
        if(permissions!=null&&permissions.size()>0){
            for (String value : permissions) {
                // Activity.checkSelfPermission exists only from API 23, which every caller in this
                // file checks before reaching here.
                if (activity.checkSelfPermission(value) != PackageManager.PERMISSION_GRANTED) {
                    denyPermissions.add(value);
                }
            }
        }
        return denyPermissions;
    }


    /**
     * @Description //校验设定默认的权限
     * @param activity 上下文
     * @return
     **/
    public static boolean checkPermissions(Activity activity, List<String> permissions) {
        /* true：权限全部满足 */
        /* false：权限不全部满足 */
        boolean result = true;
        // Defaults are always included here, unlike the requestPermissions overloads with
        // isRequestDefault, so a true result needs the six defaults granted as well.
        List<String> requestPermisssions=new ArrayList<>(getDefaultPermissions());//设定默认的权限校验
        if(permissions!=null)
            requestPermisssions.addAll(permissions);
        
        // The loop does not stop at the first miss; any single denied permission makes the result
        // false. An empty extras list still checks the six defaults.
        for (String permission:requestPermisssions){
            // ContextCompat is used instead of Activity.checkSelfPermission, so this method works
            // without an API-level guard.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }
        }
        return result;
    }

    /**
     * @Description //不再询问时指导用户进入设置页面，手动授予权限
     **/
    public static void goIntentSetting(Context context) {
        // Opens this app's own details page in system settings, where the user can grant
        // permissions that can no longer be requested by dialog.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        try {
            // Any failure to start the settings screen is caught and ignored, so the call never
            // throws to its caller.
            context.startActivity(intent);
        } catch (Exception e) {
            //除了部分定制化设备外，绝大多数设备都支持这里的ACTION
        }
    }



    /**
     * @Description //默认申请组件需要的权限
     * @return
     **/
    private static List<String> getDefaultPermissions(){
        // A new list is built on each call, so callers may add to the returned list without
        // changing later results.
        List<String> defPermissions=new ArrayList<>();
        defPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        defPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        defPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        defPermissions.add(Manifest.permission.CAMERA);
        defPermissions.add(Manifest.permission.RECORD_AUDIO);
        defPermissions.add(Manifest.permission.CALL_PHONE);
        // Six permissions in fixed order, matching the defaults named in the public method's
        // documentation.
        return defPermissions;
    } 


}
