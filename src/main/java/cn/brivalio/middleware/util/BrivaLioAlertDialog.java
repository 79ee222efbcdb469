package cn.brivalio.middleware.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * 提示框: 标题为提示内容, 按钮交给调用者的监听器.
 */
public class BrivaLioAlertDialog extends Dialog {

    public BrivaLioAlertDialog(Context ctx, View.OnClickListener listener) {
        super(ctx);
        setCancelable(false);
        Button btn = new Button(ctx);
        btn.setText("确定");
        btn.setOnClickListener(listener);
        setContentView(btn);
    }
}
