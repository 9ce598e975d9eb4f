// Stand-in for the iFlytek MSC speech SDK's listening dialog (vendor engine, not on Maven Central).
// There is no speech engine here: the user types the words into the dialog's EditText (android.R.id.input)
// and presses 确定 (android.R.id.button1). The text goes to the listener as the SDK's result JSON
// {"sn":1,"ls":true,"ws":[{"cw":[{"w":"<text>"}]}]}. Like the SDK dialog it has a "语记" link view tagged "textlink".
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pressing 确定 with non-empty text reports a result, and the dialog does not close itself. onError
 * is never called here, while the SDK reports recognition failures through it.
 */
public class RecognizerDialog extends Dialog {

    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        setTitle("请说话");

        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        final EditText input = new EditText(context);
        input.setId(android.R.id.input);
        input.setHint("输入要识别的话");
        root.addView(input, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView textlink = new TextView(context);
        textlink.setTag("textlink");
        textlink.setText("语记");
        root.addView(textlink);

        Button ok = new Button(context);
        ok.setId(android.R.id.button1);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    input.setError("您好像没有说话哦");
                    return;
                }
                if (listener != null) {
                    // Each press gives exactly one result, already flagged as last, where the SDK
                    // can deliver several partial results before the final one.
                    listener.onResult(new RecognizerResult(toResultJson(text)), true);
                }
            }
        });
        root.addView(ok, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        if (initListener != null) {
            // Initialization always reports 0 (success) here; the SDK passes a nonzero error code
            // when its engine fails to start.
            initListener.onInit(0);
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    private static String toResultJson(String text) {
        try {
            JSONObject word = new JSONObject().put("w", text).put("sc", 0);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
            return new JSONObject()
                    .put("sn", 1)
                    .put("ls", true)
                    .put("ws", new JSONArray().put(ws))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
