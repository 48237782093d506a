/*
 * Wraps an AlertDialog around a custom view with a title, a message, a yes button and a cancel
 * button, and forwards each press to an optional listener. The constructor inflates and wires the
 * layout, but the layout is attached to the window only in show.
 */
package melratro.vison.com.gps.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import melratro.vison.com.gps.R;

public class UnLookDialog{

    private Context context;
    private Dialog dialog;
    private View root;
    private TextView titleTv, msgTv;
    private Button cancelBtn, yesBtn;
    private OnYesListener onYesListener;
    private OnNoListener onNoListener;

    public UnLookDialog(Context context) {
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Back presses cannot cancel the dialog, so the user responds through the two buttons.
        builder.setCancelable(false);
        dialog = builder.create();
        root = LayoutInflater.from(context).inflate(R.layout.dialog_slide_unlock,null);
        titleTv = (TextView) root.findViewById(R.id.title_tv);
        msgTv = (TextView) root.findViewById(R.id.msg_tv);
        cancelBtn = (Button) root.findViewById(R.id.cancel_btn);
        yesBtn = (Button) root.findViewById(R.id.yes_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog before calling the listener, and it closes it even when
                // no listener is set.
                dismiss();
                if (onNoListener == null){
                    return;
                }
                onNoListener.onNo();
            }
        });

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes does not dismiss, so the listener must call dismiss if the dialog should
                // close.
                if (onYesListener == null){
                    return;
                }
                onYesListener.onYes();
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so a hidden title takes no space in the layout.
     */
    public void setTitleVisi(boolean visible){
        if (visible){
            titleTv.setVisibility(View.VISIBLE);
        }else {
            titleTv.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title){
        titleTv.setText(title);
    }

    public void setTitle(int title){
        titleTv.setText(title);
    }

    public void setMessage(String message){
        msgTv.setText(message);
    }

    public void setMessage(int message){
        msgTv.setText(message);
    }

    public void setMessage(CharSequence msg,int textSize){
        msgTv.setText(msg);
        // textSize is read as dp.
        msgTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
    }

    public void setOnYesListener(OnYesListener onYesListener) {
        this.onYesListener = onYesListener;
    }

    public void setOnNoListener(OnNoListener onNoListener) {
        this.onNoListener = onNoListener;
    }

    public interface OnYesListener{
        void onYes();
    }

    public interface OnNoListener{
        void onNo();
    }


    public void show() {
        dialog.show();
        // The content is set after dialog.show(), so the inflated layout replaces the window
        // content that the AlertDialog set up. The null background removes the window's default
        // background.
        dialog.getWindow().setContentView(root);
        dialog.getWindow().setBackgroundDrawable(null);
    }

    public void dismiss() {
        dialog.dismiss();
    }

}
