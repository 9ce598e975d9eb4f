/*
 * Provider contract for text handling. startForResult overloads cover FragmentActivity and
 * AppCompatActivity, each with or without a TextServiceCallback. decodeText has an activity-bound
 * callback form and a form that returns the String directly.
 */
package cn.welravia.router_export.text;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ITextService extends IProvider {
    void startForResult(FragmentActivity activity, String content);

    void startForResult(FragmentActivity activity, String content, TextServiceCallback callback);


    void startForResult(AppCompatActivity activity, String content);

    void startForResult(AppCompatActivity activity, String content, TextServiceCallback callback);


    void decodeText(Activity activity, String content, TextServiceCallback callback);


    String decodeText(String content);


}
