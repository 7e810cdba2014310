/*
 * Wires up an agreement row on an existing view: a selectable image button acts as the checkbox,
 * taps on the surrounding layout toggle it and report the choice, and a text link passes clicks to
 * a subclass. analyzeView must run before isAgreed or setDocText, because it fills both fields.
 */
package login.ui.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.login.R;
import com.solradex.framework.enter.GPApplication;
import com.solradex.framework.util.tools.QTLoginUtils;
import com.solradex.framework.util.widget.GPCommonView;

public abstract class AgreementView extends GPCommonView {
    public ImageButton agreeButton;
    public TextView docLink;
    public AgreementView(View v) {
        super(v);
    }

    @Override
    public void clear() {

    }

    @Override
    public void analyzeView() {
        agreeButton = (ImageButton) getView().findViewById(R.id.agree_doc_button);
        // The button starts unchecked and not clickable, so it does not consume touches. Taps on
        // it reach agreeDocLayout's listener, which does the toggling.
        agreeButton.setSelected(false);
        agreeButton.setClickable(false);
        LinearLayout agreeDocLayout = (LinearLayout) getView().findViewById(R.id.agree_doc);
        agreeDocLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reported action names the state being left: a selected button reports
                // "cancel" and an unselected one reports "agree". A failed report is only printed,
                // so the toggle below still runs.
                if (agreeButton.isSelected()) {
                    try {
                        QTLoginUtils.setQHStatLoginKS(GPApplication.getInstance(), "agreement_click", "action",
                                "cancel");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    try {
                        QTLoginUtils.setQHStatLoginKS(GPApplication.getInstance(), "agreement_click", "action",
                                "agree");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                agreeButton.setSelected(!agreeButton.isSelected());
            }
        });
        docLink = (TextView) getView().findViewById(R.id.doc);
        docLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDocClick();
            }
        });
    }
    public abstract void onDocClick();

    public boolean isAgreed() {
        return agreeButton.isSelected();
    }

    public void setDocText(String text) {
        docLink.setText(text);
    }
}
