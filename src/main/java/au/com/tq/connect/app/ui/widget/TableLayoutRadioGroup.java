package au.com.tq.connect.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TableLayout;

/**
 * TableLayout whose RadioButtons, in any of its rows, act as one radio group: checking one
 * unchecks the one checked before. The buttons must have ids. The buttons are those in the table
 * when inflation finishes; one checked in the layout starts checked.
 */
public class TableLayoutRadioGroup extends TableLayout {

    private int checkedId = View.NO_ID;
    /**
     * True while this group unchecks a button, so that change is not taken as the user's.
     */
    private boolean unchecking;

    private final CompoundButton.OnCheckedChangeListener checkedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (unchecking) {
                        return;
                    }
                    if (isChecked) {
                        if (checkedId != View.NO_ID && checkedId != button.getId()) {
                            View previous = findViewById(checkedId);
                            if (previous instanceof RadioButton) {
                                unchecking = true;
                                ((RadioButton) previous).setChecked(false);
                                unchecking = false;
                            }
                        }
                        checkedId = button.getId();
                    } else if (checkedId == button.getId()) {
                        checkedId = View.NO_ID;
                    }
                }
            };

    public TableLayoutRadioGroup(Context context) {
        super(context);
    }

    public TableLayoutRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachRadioButtons(this);
    }

    private void attachRadioButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton button = (RadioButton) child;
                button.setOnCheckedChangeListener(checkedChangeListener);
                if (button.isChecked()) {
                    // Runs the listener's rule: a later checked button wins over an earlier one.
                    checkedChangeListener.onCheckedChanged(button, true);
                }
            } else if (child instanceof ViewGroup) {
                attachRadioButtons((ViewGroup) child);
            }
        }
    }

    /**
     * The id of the checked button, or View.NO_ID when none is checked.
     */
    public int getCheckedRadioButtonId() {
        return checkedId;
    }
}
