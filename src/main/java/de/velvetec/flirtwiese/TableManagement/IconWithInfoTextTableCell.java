/*
 * Builds one table row view from the icon-with-info-text layout and lets the caller set its icon,
 * info text and headline before adding getView() to a parent. When extendedMode is false, the
 * headline is hidden and the info text takes its place in white.
 */
package de.velvetec.flirtwiese.TableManagement;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.velvetec.flirtwiese.R;

public class IconWithInfoTextTableCell {

    ImageView _iconView;
    TextView _infoText;
    TextView _headline;
    View _view;
    int _resourceId = R.layout.tablecell_icon_with_infotext;

    public IconWithInfoTextTableCell(Context c, boolean extendedMode) {
        // Inflated without a parent, so the view stays detached until the caller adds getView()
        // somewhere.
        _view = LayoutInflater.from(c).inflate(_resourceId, null);
        _headline = _view.findViewById(R.id.info_headline);
        _infoText = _view.findViewById(R.id.info_text);
        _iconView = _view.findViewById(R.id.icon_view);

        //! Remove headline as we only need it in extendedMode
        if(!extendedMode)
        {
            _headline.setVisibility(View.GONE);

            //! Adapt Layout
            LinearLayout.LayoutParams iparam = (LinearLayout.LayoutParams) _infoText.getLayoutParams();
            // The cast assumes the info text's parent is a LinearLayout; weight 1 lets the text
            // take the room freed by the hidden headline.
            iparam.weight = 1;
            _infoText.setGravity(Gravity.CENTER_VERTICAL);
            _infoText.setLayoutParams(iparam);
            _infoText.setTextColor(c.getResources().getColor(R.color.flirt_wiese_ci_text_color_default_white));
        }
    }

    /**
     * Has no visible effect on a cell built with extendedMode false, since its headline is GONE.
     */
    public void setHeadline(String headline)
    {
        _headline.setText(headline);
    }

    public void setInfoText(String infoText)
    {
        _infoText.setText(infoText);
    }

    public void setIcon(Drawable icon)
    {
        _iconView.setImageDrawable(icon);
    }

    public View getView()
    {
        return _view;
    }
}
