/*
 * Turns an HttpException's numeric code into a Chinese message for the user and shows it as a
 * toast through TipUtils. showError relies on paraseHttpException, which maps codes 1 to 9 and 17
 * in a switch.
 */
package cn.welravia.net;

import android.content.Context;

import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.utils.TipUtils;
import cn.welravia.net.exception.HttpException;

/**
 * 将http状态封装
 */
public class WapperHttpStatus {
    /**
     * 将Http状态码解释成为具体的描述信息
     * 
     * @param e
     *            http异常
     * @param context
     *            上下文
     * @return 描述信息，未知状态码返回"0"
     */
    public static String paraseHttpException(HttpException e, Context context) {
        // A code with no case, such as 0 or 10, leaves this "0", and showError then displays "0"
        // as the message.
        String res = "0";
        switch (e.getCode()) {
        case 1:
            res = "连接丢失，网络连接的另一端非正常关闭连接（可能是主机断电、网线出现故障等导致）";
            break;
        case 2:
            // For codes 2 and 7 the text depends on PackageUtils.isJx(); the true branch asks the
            // user to log in again.
            res = PackageUtils.isJx() ? "网络断开链接，请重新登录" : "网络连接异常,当前主机不存在";
            break;
        case 5:
            res = "网络连接超时";
            break;
        case 3:
            res = "链接非正常关闭";
            break;
        case 7:
            res = PackageUtils.isJx() ? "链接超时，请重新登录" : "链接超时";
            break;
        case 8:
            res = "客户端协议异常";
            break;
        case 6:
            res = "不支持的编码";
            break;
        case 4:
            res = "端口已被占用";
            break;
        case 9:
            res = "数据读取异常";
            break;
        case 17:
            res = "无法解析域名，请检查网络连接是否正常";
            break;
        default:
            break;
        }
        return res;
    }

    /**
     * 将Http异常错误显示出来
     * 
     * @param e
     * @param context
     */
    public static void showError(HttpException e, Context context) {

        // The message is built on the calling thread and shown at once.
        TipUtils.showToast(context, WapperHttpStatus.paraseHttpException(e,
                context));

    }

}
