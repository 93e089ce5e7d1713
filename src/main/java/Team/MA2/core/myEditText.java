package Team.MA2.core;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.TextField;

/**
 * The platform edit view laid over the canvas while a TextField is being typed into. Sizes and
 * positions are in device pixels. On IME done or Enter the text goes back to the TextField whose
 * id is ownerId, and the view is removed through setEditText(2, ...).
 */
public final class myEditText extends EditText implements TextView.OnEditorActionListener {
    /**
     * True while an edit view is up.
     */
    public static boolean showing;
    public int ownerId;

    public myEditText(Context context, int width, int height) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setOnEditorActionListener(this);
    }

    public final void setPosition(int x, int y) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        setLayoutParams(params);
    }

    /**
     * 1 is numeric, 2 is masked (password), anything else plain text.
     */
    public final void setmyInputType(int type) {
        switch (type) {
            case 1:
                setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 2:
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            default:
                setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
    }

    public final void setMaxTextInput(int max) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    public final void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            for (int i = 0; i < TerrainMidlet.items.size(); i++) {
                TextField field = (TextField) TerrainMidlet.items.elementAt(i);
                if (field.textColor == ownerId) {
                    field.setText(getText().toString());
                }
            }
            showing = false;
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
            ((TerrainMidlet) CCanvas.activity).setEditText(2, this);
            return true;
        }
        return false;
    }
}
