/*
 * Turns an exception or error text into a short user message by checking, in a fixed order,
 * whether it contains known exception class names or server error phrases. The first match wins;
 * null, empty or unmatched text gets the generic failure message.
 */
package cn.welravia.common_config.utils;

import cn.welravia.common_config.package_name.PackageUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class ExceptionUtil {
    /**
     * 异常转换
     * @param s 异常堆栈字符串
     * @return 具体异常说明
     */
    public static String parasException(String s){
        if(s==null || "".equals(s)){
            return "请求失败！";
        } else if(s.contains(IOException.class.getName())){
          return "服务器读取异常";
        } else if(s.contains(IllegalArgumentException.class.getName())){
            return "非法参数异常";
        } else if(s.contains(ConnectTimeoutException.class.getName())){
            // The wording depends on PackageUtils.isJx().
            return PackageUtils.isJx()? "网络连接超时，请重新登录": "网络连接超时";
        }else if(s.contains(SocketTimeoutException.class.getName())){
            return "连接超时";
        }else if(s.contains(UnsupportedEncodingException.class.getName())){
            return "不支持的编码";
        }else if(s.contains(UnknownHostException.class.getName())){
            return "无法解析域名，请检查网络连接是否正常";
        }else if(s.contains("Server Response Error (404)")){
            return "服务器对应接口未找到";
        }else if(s.contains("Server Response Error")){
            return "服务器返回异常";
        }
        return "请求失败！";
    }
}
