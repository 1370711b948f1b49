// Stand-in for vehicleedittext (wang.relish.widget.vehicleedittext): binds a licence-plate keyboard to an EditText in
// place of the soft keyboard. The keyboard is a PopupWindow at the bottom of the window, shown while the field has
// focus and kept as the field's tag R.id.keyboard. It offers the province abbreviations at the start of the field and
// digits and letters after it, with delete and done keys.
package wang.relish.widget.vehicleedittext;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dx.carmany.R;

public class VehicleKeyboardHelper
{
    private static final String[] PROVINCE_ROWS = {
            "京津沪渝冀豫云辽黑湘",
            "皖鲁新苏浙赣鄂桂甘晋",
            "蒙陕吉闽贵粤青藏川宁",
            "琼"};
    private static final String[] CHARACTER_ROWS = {
            "1234567890",
            "QWERTYUP",
            "ASDFGHJKL",
            "ZXCVBNM",
            "港澳学警领挂"};
    private static final String KEY_DELETE = "删除";
    private static final String KEY_DONE = "完成";

    public static void bind(final EditText editText)
    {
        editText.setShowSoftInputOnFocus(false);
        final Keyboard keyboard = new Keyboard(editText);
        editText.setTag(R.id.keyboard, keyboard.mWindow);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    keyboard.show();
                } else
                {
                    keyboard.mWindow.dismiss();
                }
            }
        });
        editText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                keyboard.show();
            }
        });
    }

    private static final class Keyboard
    {
        private final EditText mEditText;
        private final PopupWindow mWindow;
        private final LinearLayout mProvinces;
        private final LinearLayout mCharacters;

        Keyboard(EditText editText)
        {
            mEditText = editText;
            final Context context = editText.getContext();
            mProvinces = newKeys(context, PROVINCE_ROWS);
            mCharacters = newKeys(context, CHARACTER_ROWS);
            final LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setBackgroundColor(Color.parseColor("#D1D5DB"));
            content.addView(mProvinces);
            content.addView(mCharacters);
            mWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        void show()
        {
            final InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
            updateKeys();
            if (!mWindow.isShowing() && mEditText.getWindowToken() != null)
            {
                mWindow.showAtLocation(mEditText.getRootView(), Gravity.BOTTOM, 0, 0);
            }
        }

        private void updateKeys()
        {
            final boolean atStart = mEditText.getSelectionStart() <= 0;
            mProvinces.setVisibility(atStart ? View.VISIBLE : View.GONE);
            mCharacters.setVisibility(atStart ? View.GONE : View.VISIBLE);
        }

        private void onKey(String key)
        {
            final Editable text = mEditText.getText();
            final int start = Math.max(mEditText.getSelectionStart(), 0);
            final int end = Math.max(mEditText.getSelectionEnd(), 0);
            if (KEY_DONE.equals(key))
            {
                mWindow.dismiss();
                return;
            }
            if (KEY_DELETE.equals(key))
            {
                if (start != end)
                {
                    text.delete(Math.min(start, end), Math.max(start, end));
                } else if (start > 0)
                {
                    text.delete(start - 1, start);
                }
            } else
            {
                text.replace(Math.min(start, end), Math.max(start, end), key);
            }
            updateKeys();
        }

        private LinearLayout newKeys(Context context, String[] rows)
        {
            final LinearLayout keys = new LinearLayout(context);
            keys.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < rows.length; i++)
            {
                final LinearLayout row = new LinearLayout(context);
                for (int j = 0; j < rows[i].length(); j++)
                {
                    row.addView(newKey(context, String.valueOf(rows[i].charAt(j))), newKeyParams());
                }
                if (i == rows.length - 1)
                {
                    row.addView(newKey(context, KEY_DELETE), newKeyParams());
                    row.addView(newKey(context, KEY_DONE), newKeyParams());
                }
                keys.addView(row);
            }
            return keys;
        }

        private static LinearLayout.LayoutParams newKeyParams()
        {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        }

        private Button newKey(Context context, final String key)
        {
            final Button button = new Button(context);
            button.setText(key);
            button.setAllCaps(false);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onKey(key);
                }
            });
            return button;
        }
    }
}
