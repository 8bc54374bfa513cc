/*
 * Binds one row of a characteristics list and turns the user's edits into
 * onCharacteristicChangeDesired calls. The constructor fixes the row's behaviour by its
 * identifier. Hometown and LookingFor hide the spinner, show a text area and tint an edit icon
 * whose click reports the row. Any other identifier fills the spinner with the supplied values,
 * and the selection handler reports the chosen item id. The callback given to the constructor is
 * called without a null check, so it must be non-null before any click or selection arrives.
 */
package de.velvetec.flirtwiese.UserInterface.UserProfile.ShowProfile;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.UserCharacteristicsIdentifier;
import de.velvetec.flirtwiese.R;

import java.util.ArrayList;

/**
 * This view holder is responsible for displaying one item of the user characteristics panel.
 */
public class CharacteristicsItem extends RecyclerView.ViewHolder implements AdapterView.OnItemSelectedListener {

    private View _view = null;
    public Spinner spinner;
    public TextView titleTextView;
    public ImageView iconImageView;
    public TextView contentTextView;
    public ImageView editIcon;
    /**
     * The click handlers read this field when a click happens, so changing it later changes which
     * characteristic they report.
     */
    public UserCharacteristicsIdentifier identifier;

    private ICharacteristicsItemCallback _callback = null;

    public CharacteristicsItem(Context context, View itemView, UserCharacteristicsIdentifier userCharacteristicsIdentifier, ArrayList<String> characteristicsValues, ICharacteristicsItemCallback callback) {
        super(itemView);
        _view = itemView;
        _callback = callback;

        identifier = userCharacteristicsIdentifier;

        // A null view leaves every public view field null and skips all setup.
        if (_view != null) {
            spinner = (Spinner) _view.findViewById(R.id.characteristics_item_spinner);
            titleTextView = (TextView) _view.findViewById(R.id.characteristics_item_title_textview);
            iconImageView = (ImageView) _view.findViewById(R.id.characteristics_item_icon_imageview);
            contentTextView = (TextView) _view.findViewById(R.id.characteristics_item_text_content_textview);
            editIcon = (ImageView) _view.findViewById(R.id.characteristics_item_content_edit_icon);

            switch (identifier) {
                case Hometown:
                    spinner.setVisibility(View.GONE);
                    LinearLayout textViewContainer = (LinearLayout) _view.findViewById(R.id.characteristics_item_text_content_container);
                    textViewContainer.setVisibility(View.VISIBLE);
                    if (editIcon != null) {
                        Drawable editIconDrawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_pencil);
                        editIcon.setImageDrawable(editIconDrawable);
                        editIconDrawable.setColorFilter(ContextCompat.getColor(context, R.color.lov_color_complementary_two), PorterDuff.Mode.SRC_ATOP);
                        editIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sends getItemId(), the adapter's stable id for this row, as the
                                // value. That id is RecyclerView.NO_ID (-1) unless the adapter
                                // uses stable ids, so the receiver learns the row rather than a
                                // chosen value.
                                _callback.onCharacteristicChangeDesired(identifier, getItemId());
                            }
                        });
                    }
                    break;

                case LookingFor:
                    spinner.setVisibility(View.GONE);
                    if (editIcon != null) {
                        LinearLayout textViewContainer2 = (LinearLayout) _view.findViewById(R.id.characteristics_item_text_content_container);
                        textViewContainer2.setVisibility(View.VISIBLE);
                        Drawable editIconDrawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_settings);
                                // mutate() gives this drawable its own state, so the color filter
                                // does not tint other drawables loaded from the same resource.
                                editIconDrawable = editIconDrawable.mutate();
                        editIconDrawable.setColorFilter(ContextCompat.getColor(context, R.color.lov_color_complementary_two), PorterDuff.Mode.SRC_ATOP);
                        editIcon.setImageDrawable(editIconDrawable);
                        editIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                _callback.onCharacteristicChangeDesired(identifier, getItemId());
                            }
                        });
                    }
                    break;

                default: // use spinners for all others
                    // The closed spinner uses the platform item layout, while the open list uses
                    // the app's dropdown layout set below.
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
                    spinner.setAdapter(adapter);
                    adapter.setDropDownViewResource(R.layout.lov_spinner_dropdown_item);

                    // Adding after setAdapter still updates the spinner, because ArrayAdapter
                    // notifies on change by default. The list order fixes each value's position.
                    adapter.addAll(characteristicsValues);
                    break;
            }
        }
    }

    /**
     * With an ArrayAdapter the id equals the position, so picking the third entry of
     * characteristicsValues sends 2. The receiver must map the id back using the same list order.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // pass call to the callback
        _callback.onCharacteristicChangeDesired(identifier, id);

        // Debug logs of the reported id and characteristic, tagged onItemSelected.
        Log.d("onItemSelected", String.valueOf(id));
        Log.d("onItemSelected", String.valueOf(identifier.toString()));
    }

    /**
     * A cleared selection sends nothing, so the receiver keeps the last value it got.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
