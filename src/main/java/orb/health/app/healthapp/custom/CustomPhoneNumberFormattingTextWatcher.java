package orb.health.app.healthapp.custom;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * Formats a ten-digit phone number as it is typed: "5551234567" shows as "(555) 123-4567".
 * Anything but digits is dropped and digits past the tenth are cut off. The field is held only
 * through a weak reference.
 */
public class CustomPhoneNumberFormattingTextWatcher implements TextWatcher {
    private final WeakReference<EditText> mEditText;
    private boolean mSelfChange;

    public CustomPhoneNumberFormattingTextWatcher(WeakReference<EditText> editText) {
        mEditText = editText;
    }

    /**
     * Example: "5551" gives "(555) 1" and "555123456" gives "(555) 123-456".
     */
    static String format(String digits) {
        StringBuilder sb = new StringBuilder();
        int n = digits.length();
        if (n == 0) {
            return "";
        }
        if (n <= 3) {
            return n == 3 ? "(" + digits + ")" : "(" + digits;
        }
        sb.append('(').append(digits, 0, 3).append(") ");
        if (n <= 6) {
            return sb.append(digits, 3, n).toString();
        }
        return sb.append(digits, 3, 6).append('-').append(digits, 6, n).toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mSelfChange) {
            return;
        }
        String digits = s.toString().replaceAll("[^0-9]", "");
        if (digits.length() > 10) {
            digits = digits.substring(0, 10);
        }
        // While deleting, the closing bracket is not put back, so backspace can remove a digit.
        String formatted = format(digits);
        if (formatted.endsWith(")") && !s.toString().endsWith(")")) {
            formatted = formatted.substring(0, formatted.length() - 1);
        }
        if (!formatted.equals(s.toString())) {
            mSelfChange = true;
            s.replace(0, s.length(), formatted);
            mSelfChange = false;
            EditText editText = mEditText.get();
            if (editText != null && editText.getText() == s) {
                editText.setSelection(s.length());
            }
        }
    }
}
