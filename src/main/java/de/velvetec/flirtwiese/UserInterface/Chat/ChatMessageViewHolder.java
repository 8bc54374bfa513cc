/*
 * Binds one chat row to a Message, choosing among four layouts by two tests: whether the sender's
 * profile id equals the current user's, and whether the message type is 0 (text) or anything else
 * (gift). Text rows build RelativeLayout params in code so the same inflated item puts the avatar
 * block and the bubble on the right for own messages and on the left for others. Gift rows hide
 * the text parts, look the gift up by the id carried in the message text and fill a caption and
 * picture. The services come from HelperFactory on every call, so they must be registered before
 * the first row is bound.
 */
package de.velvetec.flirtwiese.UserInterface.Chat;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;
import de.velvetec.flirtwiese.DataServices.DataModel.Chat.Message;
import de.velvetec.flirtwiese.DataServices.DataModel.Gift;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.Utils.IImageHelper;
import de.velvetec.flirtwiese.Utils.IUtilsHelper;

import java.util.Date;

import net.talrelia.helper.HelperFactory;

public class ChatMessageViewHolder extends RecyclerView.ViewHolder {

    /**
     * Inflates the row without a parent; the RecyclerView attaches the view itself when the holder
     * is shown.
     */
    public ChatMessageViewHolder(LayoutInflater inflater) {
        super(inflater.inflate(R.layout.fragment_chatview_message_item, null));
    }

    /**
     * Nothing is kept between calls, so the holder can be reused for any message; every branch
     * sets visibility of both the text parts and the gift part, so a recycled row never shows
     * leftovers from its previous message.
     */
    public void showMessage(Message message, Context context) {

        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        IUtilsHelper utilsHelper = HelperFactory.getInstance().getService(IUtilsHelper.class);
        IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);

        // The avatar container holds the avatar image and the time below it; the bubble is placed
        // beside this container by id.
        RelativeLayout userItemContainer = (RelativeLayout) itemView.findViewById(R.id.chat_message_user_item);
        TextView chatMessageTextView = (TextView) itemView.findViewById(R.id.chat_message_item_textview);
        TextView timeOfMessageTextView = (TextView) itemView.findViewById(R.id.chat_message_user_item_time_textview);
        CircleImageView userImageView = (CircleImageView) itemView.findViewById(R.id.chat_message_user_item_imageview);

        // With a null message nothing is changed, so the row keeps what it showed from an earlier
        // bind.
        if (message != null) {
            UserProfile selfUserProfile = dataService.getCurrentUser();
            UserProfile userProfile = message.getFromUser();
            int messageTyp = message.getType();
            String strMessage = message.getMessage();
            Date messageDateCreatedAt = message.getDateCreatedAt();

            // Only the profile ids are compared, not the profile objects.
            if (userProfile.getProfileId() == selfUserProfile.getProfileId()) {
                // Type 0 is the text message; every other type value is treated as a gift.
                if (messageTyp == 0) {
                    itemView.findViewById(R.id.chatMessageGift).setVisibility(View.GONE);
                    userItemContainer.setVisibility(View.VISIBLE);
                    chatMessageTextView.setVisibility(View.VISIBLE);
                    // The bubble sits left of the avatar container, so for own messages the avatar
                    // is at the far right and the text grows leftwards from it.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.LEFT_OF, userItemContainer.getId());
                    params.addRule(RelativeLayout.CENTER_VERTICAL);

                    // Own messages use the complementary colour with white text, unlike the white
                    // and black used for other senders below.
                    int color = ContextCompat.getColor(context, R.color.lov_color_complementary_two);
                    int textColor = ContextCompat.getColor(context, android.R.color.white);
                    chatMessageTextView.setBackgroundColor(color);
                    chatMessageTextView.setTextColor(textColor);
                    chatMessageTextView.setText(strMessage);
                    chatMessageTextView.setLayoutParams(params);
                    // getDimension returns pixels as a float; the cast drops the fraction, so for
                    // example 48.75 px becomes 48.
                    int w = (int) context.getResources().getDimension(R.dimen.lov_dimens_chat_user_item_image_width);
                    int h = (int) context.getResources().getDimension(R.dimen.lov_dimens_chat_user_item_image_height);

                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(w, h);
                    params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params1.addRule(RelativeLayout.CENTER_VERTICAL);
                    userImageView.setLayoutParams(params1);

                    // The time label is as wide as the avatar and stacked below it inside the
                    // container.
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params2.addRule(RelativeLayout.BELOW, userImageView.getId());
                    params2.addRule(RelativeLayout.CENTER_VERTICAL);
                    timeOfMessageTextView.setLayoutParams(params2);

                    String textMessageTime = utilsHelper.stringify(messageDateCreatedAt);
                    timeOfMessageTextView.setText(textMessageTime);

                    // The container is pinned to the right edge; the margins are raw pixels, not
                    // dp, so their visual size changes with screen density.
                    RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params3.setMargins(25, 0, 25, 0);
                    userItemContainer.setLayoutParams(params3);

                    // The avatar for own messages comes from the current user's profile, not from
                    // the message's sender object.
                    String imageUrl = selfUserProfile.getImageDescription().getImageSquareMediumURL();
                    imageHelper.displayImageInImageView(imageUrl, userImageView);

                    if (selfUserProfile.isVip()) {
                        // no VIP marker is drawn
                    }
                }
                else {
                    // Gift rows show only the gift block; the avatar container and bubble are gone
                    // so they take no space.
                    itemView.findViewById(R.id.chatMessageGift).setVisibility(View.VISIBLE);
                    userItemContainer.setVisibility(View.GONE);
                    chatMessageTextView.setVisibility(View.GONE);

                    // The gift date is formatted with the same helper as the text message time.
                    TextView dateOfGift = (TextView) itemView.findViewById(R.id.chatMessageGiftDateTextView);
                    dateOfGift.setText(utilsHelper.stringify(message.getDateCreatedAt()));

                    // For gift messages the message body holds the gift id rather than readable
                    // text.
                    Gift gift = dataService.getGiftById(message.getMessage());
                    if (gift != null) {
                        // The own-gift format takes a single argument, the gift's message term.
                        String textMessage = context.getResources().getString(R.string.IDS_GIFT_MESSAGE_FOR_CHAT_OWN_PRESENT, gift.getMessageTerm());
                        ((TextView) itemView.findViewById(R.id.chatMessageGiftNameTextView)).setText(textMessage);
                        String giftImageUrl = gift.getImageUrl();
                        ImageView chatMessageGiftImageView = ((ImageView) itemView.findViewById(R.id.chatMessageGiftImageView));
                        imageHelper.displayImageInImageView(giftImageUrl, chatMessageGiftImageView);
                    } else {
                        // When the id matches no gift, a placeholder string takes the place of the
                        // gift name in the same format; the gift image view is not set in this
                        // case.
                        String textMessage = context.getResources().getString(R.string.IDS_GIFT_MESSAGE_FOR_CHAT_OWN_PRESENT, context.getResources().getString(R.string.IDS_GIFT_MESSAGE_DUMMY));
                        ((TextView) itemView.findViewById(R.id.chatMessageGiftNameTextView)).setText(textMessage);
                    }
                }
            }
            else {
                // Same type test as above, read again from the message; 0 means text.
                if (message.getType() == 0) {
                    userItemContainer.setVisibility(View.VISIBLE);
                    chatMessageTextView.setVisibility(View.VISIBLE);
                    itemView.findViewById(R.id.chatMessageGift).setVisibility(View.GONE);
                    // For other senders the bubble sits right of the avatar container, mirroring
                    // the own-message layout.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.RIGHT_OF, userItemContainer.getId());
                    // Other senders get a white bubble with black text.
                    int color = ContextCompat.getColor(context, android.R.color.white);
                    chatMessageTextView.setBackgroundColor(color);
                    int textColor = ContextCompat.getColor(context, android.R.color.black);
                    chatMessageTextView.setTextColor(textColor);
                    chatMessageTextView.setText(strMessage);
                    chatMessageTextView.setLayoutParams(params);
                    int w = (int) context.getResources().getDimension(R.dimen.lov_dimens_chat_user_item_image_width);
                    int h = (int) context.getResources().getDimension(R.dimen.lov_dimens_chat_user_item_image_height);

                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(w, h);
                    params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params1.addRule(RelativeLayout.CENTER_VERTICAL);
                    userImageView.setLayoutParams(params1);

                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params2.addRule(RelativeLayout.BELOW, userImageView.getId());
                    params2.addRule(RelativeLayout.CENTER_VERTICAL);
                    timeOfMessageTextView.setLayoutParams(params2);
                    String textMessageTime = utilsHelper.stringify(messageDateCreatedAt);
                    timeOfMessageTextView.setText(textMessageTime);

                    // The container is pinned to the left edge, with the same 25 px margins as own
                    // messages.
                    RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params3.setMargins(25, 0, 25, 0);
                    userItemContainer.setLayoutParams(params3);

                    // The avatar here is the sender's own profile image.
                    String imageUrl = userProfile.getImageDescription().getImageSquareMediumURL();
                    imageHelper.displayImageInImageView(imageUrl, userImageView);
                }
                else {
                // Same switch to the gift block as for own gifts, hiding the text parts.
                itemView.findViewById(R.id.chatMessageGift).setVisibility(View.VISIBLE);
                userItemContainer.setVisibility(View.GONE);
                chatMessageTextView.setVisibility(View.GONE);

                    TextView dateOfGift = (TextView) itemView.findViewById(R.id.chatMessageGiftDateTextView);
                    dateOfGift.setText(utilsHelper.stringify(message.getDateCreatedAt()));

                    // The message body is again used as the gift id for the lookup.
                    Gift gift = dataService.getGiftById(message.getMessage());
                    if (gift != null) {
                        // This format takes two arguments: the sender's username first, then the
                        // gift's message term.
                        String textMessage = context.getResources().getString(R.string.IDS_GIFT_MESSAGE_FOR_CHAT, message.getFromUser().getUsername(), gift.getMessageTerm());
                        ((TextView) itemView.findViewById(R.id.chatMessageGiftNameTextView)).setText(textMessage);
                        String giftImageUrl = gift.getImageUrl();
                        ImageView chatMessageGiftImageView = ((ImageView) itemView.findViewById(R.id.chatMessageGiftImageView));
                        imageHelper.displayImageInImageView(giftImageUrl, chatMessageGiftImageView);
                    } else {
                        // A missing gift still names the sender, with the placeholder in place of
                        // the gift term.
                        String textMessage = context.getResources().getString(R.string.IDS_GIFT_MESSAGE_FOR_CHAT, message.getFromUser().getUsername(), context.getResources().getString(R.string.IDS_GIFT_MESSAGE_DUMMY));
                        ((TextView) itemView.findViewById(R.id.chatMessageGiftNameTextView)).setText(textMessage);
                    }
                }
            }
        }
    }
}
