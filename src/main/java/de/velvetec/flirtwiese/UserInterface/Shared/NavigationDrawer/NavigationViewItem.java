/*
 * Binds one navigation drawer row: a title, a tinted icon, a selected highlight and a stack of
 * decoration images. Selection is driven only by the item view's selected state. The background is
 * a state list drawable, and the title and logo duplicate the parent's state, so their color state
 * lists follow it. The tint has to reach the icon drawable itself, so setIconTintColor stores the
 * tint and re-runs setIcon with the remembered resource, and setIcon applies whatever tint is
 * stored.
 */
package de.velvetec.flirtwiese.UserInterface.Shared.NavigationDrawer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.velvetec.flirtwiese.R;

import net.talrelia.helper.HelperFactory;
import net.talrelia.helper.IContextHelper;

/**
 * The view implementation for a navigation item.
 */
public class NavigationViewItem extends RecyclerView.ViewHolder {
    /**
     * Stays null until setIconTintColor runs; passing null to setTintList leaves the icon
     * untinted.
     */
    private ColorStateList _iconTintColor = null;
    /**
     * The last non-zero icon resource that was set, kept so a later tint change can rebuild the
     * icon; 0 means no icon has been set yet.
     */
    private int _iconRes;

    public NavigationViewItem(View itemView) {
        super(itemView);

        itemView.setBackgroundDrawable(this._createDefaultBackground());

        TextView textView = (TextView)itemView.findViewById(R.id.navigation_item_title);
        // Lets the text color state list react when setItemChecked marks the parent as selected.
        textView.setDuplicateParentStateEnabled(true);

        ImageView imageView = (ImageView)itemView.findViewById(R.id.navigation_item_logo);
        imageView.setDuplicateParentStateEnabled(true);
    }

    public void setTitle(String title) {
        TextView titleTextView = (TextView)itemView.findViewById(R.id.navigation_item_title);
        titleTextView.setText(title);
    }

    public void setTitle(int stringRes) {
        TextView titleTextView = (TextView)itemView.findViewById(R.id.navigation_item_title);
        titleTextView.setText(stringRes);
    }

    public void setIcon(int iconRes) {
        // A resource of 0 is ignored, which leaves both the current image and _iconRes unchanged.
        if (iconRes != 0) {
            IContextHelper contextHelper = HelperFactory.getInstance().getService(IContextHelper.class);

            this._iconRes = iconRes;
            Drawable icon = contextHelper.getContext().getResources().getDrawable(iconRes);

            if (icon != null) {
                Drawable.ConstantState state = icon.getConstantState();
                if (state != null) {
                    // Tinting a fresh instance from the constant state, wrapped and mutated, keeps
                    // the tint from changing other drawables loaded from the same resource.
                    icon = state.newDrawable();
                }

                icon = DrawableCompat.wrap(icon).mutate();
                final int size = contextHelper.getContext().getResources().getDimensionPixelSize(R.dimen.navigation_icon_size);
                icon.setBounds(0, 0, size, size);
                DrawableCompat.setTintList(icon, _iconTintColor);
            }

            ImageView imageView = (ImageView) itemView.findViewById(R.id.navigation_item_logo);
            imageView.setImageDrawable(icon);
        }
    }

    public void setIconTintColor(int colorRes) {
        IContextHelper contextHelper = HelperFactory.getInstance().getService(IContextHelper.class);
        ColorStateList iconTintList = contextHelper.getContext().getResources().getColorStateList(colorRes);
        this._iconTintColor = iconTintList;
        // Re-applies the tint to the icon already shown. Before any icon is set, _iconRes is 0 and
        // setIcon does nothing; the stored tint is then used on the next setIcon call.
        this.setIcon(this._iconRes);
    }

    public void setTitleColor(int colorRes) {
        TextView textView = (TextView)itemView.findViewById(R.id.navigation_item_title);
        IContextHelper contextHelper = HelperFactory.getInstance().getService(IContextHelper.class);
        ColorStateList colorStateList = contextHelper.getContext().getResources().getColorStateList(colorRes);
        textView.setTextColor(colorStateList);
    }

    public void setItemChecked(boolean isChecked) {
        // The selected state drives the background highlight, the title color and the icon tint
        // through their state lists.
        this.itemView.setSelected(isChecked);
    }

    public void setIconDecoration(int[] iconResIds) {
        final RelativeLayout decorationLayout = (RelativeLayout) itemView.findViewById(R.id.navigation_item_logo_decoration);
        // Existing decoration views are cleared only when the array is null or its length differs
        // from the current child count.
        if(iconResIds == null || decorationLayout.getChildCount() != iconResIds.length) {
            decorationLayout.removeAllViews();
        }

        if(iconResIds != null && iconResIds.length != 0) {
            IContextHelper contextHelper = HelperFactory.getInstance().getService(IContextHelper.class);
            Context context = contextHelper.getContext();

            // Each resource gets a full-size ImageView aligned to the start. With no layout rules,
            // the RelativeLayout draws these views on top of each other, with later ones over
            // earlier ones.
            for (int iconRes : iconResIds) {
                ImageView imageView = new ImageView(context);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_START);
                imageView.setImageResource(iconRes);
                decorationLayout.addView(imageView);
            }
        }
    }

    private StateListDrawable _createDefaultBackground() {
        IContextHelper contextHelper = HelperFactory.getInstance().getService(IContextHelper.class);
        StateListDrawable d = new StateListDrawable();

        final int[] selected = new int[]{android.R.attr.state_selected};
        final int[] normal = new int[]{};

        final int selectedColor = contextHelper.getContext().getResources().getColor(R.color.flirt_wiese_ci_text_color_dividerColor);
        // Order matters here. A StateListDrawable picks the first entry whose state set matches,
        // and the empty set matches every state, so adding the empty set first would hide the
        // selected color.
        d.addState(selected, new ColorDrawable(selectedColor));
        d.addState(normal, new ColorDrawable(Color.TRANSPARENT));

        return d;
    }
}
