/*
 * Modal dialog that collects a whole-number radius, shows the allowed range as both hint and tip,
 * and returns the value through OnInputListener. While the user types, values above the maximum
 * are clamped at once. The watcher enables confirm when the field has text and disables it when it
 * is empty. Confirm checks both bounds again before calling the listener.
 */
package melratro.vison.com.gps.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vison.baselibrary.utils.ObjectUtils;

import java.util.Locale;

import melratro.vison.com.gps.R;

/**
 * Dialog for entering a circle-flight radius in metres, limited to radiusMin to radiusMax (5 to
 * 100 by default).
 */
public class SurroundDialog extends Dialog {

    private Context context;
    private View contentView;
    private EditText contentEt;
    private Button cancelBtn, confirmBtn;
    private OnInputListener onInputListener;
    private TextView inputTip;
    private int radiusMin = 5,radiusMax = 100;


    public SurroundDialog(@NonNull Context context) {
        super(context, R.style.surroundDialog);
        this.context = context;
    }

    /**
     * min and max are used as given, and nothing checks that min is below max.
     */
    public SurroundDialog(@NonNull Context context, int min, int max) {
        super(context, R.style.surroundDialog);
        this.context = context;
        this.radiusMin = min;
        this.radiusMax = max;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_surround, null);
        setContentView(contentView);
        // Back presses cannot close the dialog, so only cancel or a valid confirm dismisses it.
        setCancelable(false);
        contentEt = (EditText) contentView.findViewById(R.id.content_et);
        cancelBtn = (Button) contentView.findViewById(R.id.cancel_btn);
        confirmBtn = (Button) contentView.findViewById(R.id.confirm_btn);
        inputTip = (TextView) contentView.findViewById(R.id.input_tip);
        contentEt.setHint(radiusMin + "m - " + radiusMax + "m");
        // Locale.ENGLISH makes the two numbers format as ASCII digits whatever the device language
        // is.
        inputTip.setText(String.format(Locale.ENGLISH, getContext().getString(R.string.input_circle_fly_radius),
                radiusMin, radiusMax));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())){
                    return;
                }
                // Values below radiusMin are let through here and rejected only at confirm. Typing
                // 1 on the way to 15 is therefore not altered, but typing 150 with a maximum of
                // 100 becomes 100 at once.
                int i = Integer.parseInt(s.toString());
                if (i > radiusMax){
                    // This setText fires the watcher again. The new text equals radiusMax, so it
                    // does not loop. The cursor is then moved to the end.
                    contentEt.setText(String.valueOf(radiusMax));
                    contentEt.setSelection(contentEt.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also runs after a clamp replaces the text, so the button stays enabled for
                // the clamped value.
                if (s.length() > 0){
                    confirmBtn.setEnabled(true);
                }else {
                    confirmBtn.setEnabled(false);
                }
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = contentEt.getText().toString();
                // Non-integer text and out-of-range values show the same toast and keep the dialog
                // open.
                if (!ObjectUtils.isInt(text)){
                    Toast.makeText(context,R.string.radius_should_not_be_greater_than,Toast.LENGTH_SHORT).show();
                    return;
                }
                int radius = Integer.parseInt(text);
                if (radius < radiusMin || radius > radiusMax){
                    Toast.makeText(context,R.string.radius_should_not_be_greater_than,Toast.LENGTH_SHORT).show();
                    return;
                }
                // Without a listener, confirm neither reports the value nor closes the dialog.
                if (onInputListener != null){
                    onInputListener.onInput(radius);
                    dismiss();
                }
            }
        });

    }

    /**
     * Returns this so that the call can be chained after the constructor.
     */
    public SurroundDialog setOnInputListener(OnInputListener onInputListener){
        this.onInputListener = onInputListener;
        return this;
    }

    public interface OnInputListener{
        void onInput(int value);
    }

}
