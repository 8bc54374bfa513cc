/*
 * Binds an array of gifts to grid cells, each showing a gift's image, its name and a credit price
 * looked up from the flirt data service rather than taken from the gift itself. Cells are inflated
 * once and reused through convertView, and on every bind the three child views get a fresh click
 * listener that hands that cell's gift to the callback passed in at construction.
 */
package de.velvetec.flirtwiese.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.velvetec.flirtwiese.DataServices.DataModel.Gift;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.Utils.IImageHelper;

import net.talrelia.helper.HelperFactory;

public class GiftGridViewAdapter extends BaseAdapter {
    /**
     * Held by reference and indexed directly by getCount, getItem and getView, so a null array
     * makes getCount throw a NullPointerException.
     */
    private Gift[] _giftList;
    private Activity _activity;
    private IGiftGridItemCallback _itemCallback;

    public GiftGridViewAdapter(Gift[] giftList, Activity activity, IGiftGridItemCallback callback) {
        _activity = activity;
        _giftList = giftList;
        _itemCallback = callback;
    }

    @Override
    public int getCount() {
        return _giftList.length;
    }

    @Override
    public Object getItem(int position) {
        return _giftList[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the array order changes.
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its inflated layout and only its contents and listeners are
        // replaced below; inflating with a null root means the layout's own root layout parameters
        // are not applied.
        if (convertView == null) {
            LayoutInflater inflater = _activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.fragment_gift_item, null, false);
        }

        ImageView giftImageImageView = (ImageView) convertView.findViewById(R.id.giftItemImageView);
        TextView giftNameTextView = (TextView) convertView.findViewById(R.id.giftItemNameTextView);
        TextView giftPriceTextView = (TextView) convertView.findViewById(R.id.giftItemPriceTextView);

        final Gift currentGift = _giftList[position];
        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        // The price is fetched per bind from the service by gift id, so a changed price shows the
        // next time the cell is drawn.
        int giftPrice = flirtDataService.getPriceForIdentifier(currentGift.getId());
        String giftImageUrl = currentGift.getImageUrl();

        IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
        imageHelper.displayImageInImageView(giftImageUrl, giftImageImageView, R.drawable.app_icon);
        giftNameTextView.setText(currentGift.getName());
        // The price fills the placeholder of the credits string resource, so its wording and
        // number format come from that resource.
        giftPriceTextView.setText(_activity.getString(R.string.IDS_GIFT_SELECTION_CREDITS_INDICATION, giftPrice));

        // The listener captures this bind's final gift, and setting it again on each bind means a
        // recycled cell reports the gift it now shows, not the one it was first built for.
        View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _itemCallback.onGiftSelected(currentGift);
            }
        };

        giftImageImageView.setOnClickListener(onItemClickListener);
        giftNameTextView.setOnClickListener(onItemClickListener);
        giftPriceTextView.setOnClickListener(onItemClickListener);

        return convertView;
    }

    public interface IGiftGridItemCallback {
        void onGiftSelected(Gift selectedGift);
    }
}
