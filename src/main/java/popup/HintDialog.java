package popup;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrenex.business.smart.config.R;

/** How to add a device by hand when it is not found nearby; type 0 is the manual-add hint. */
public class HintDialog extends Dialog {
    public HintDialog(Context context, int type) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(context);
        text.setText(R.string.quec_pairing_tip_hand_add);
        root.addView(text);
        Button ok = new Button(context);
        ok.setText(R.string.quec_login_sure);
        ok.setOnClickListener(v -> cancel());
        root.addView(ok);
        setContentView(root);
    }
}
