package stub.dispositivo;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Stand-in for the device's toasts under Robolectric, a Robolectric shadow of
 * android.widget.Toast: a text toast has its view, a LinearLayout holding a TextView
 * android.R.id.message, as the device gives it to an app that targets SDK 29 (Robolectric's ShadowToast gives none, and the
 * screens colour it).
 */
@Implements(Toast.class)
public class ToastDispositivo extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView mensagem = new TextView(context);
        mensagem.setId(android.R.id.message);
        mensagem.setText(text);
        android.widget.LinearLayout vista = new android.widget.LinearLayout(context);
        vista.addView(mensagem);
        toast.setView(vista);
        return toast;
    }
}
