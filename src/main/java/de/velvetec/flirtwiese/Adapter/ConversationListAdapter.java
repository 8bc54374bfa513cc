package de.velvetec.flirtwiese.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;
import de.velvetec.flirtwiese.DataServices.DataModel.Chat.Conversation;
import de.velvetec.flirtwiese.DataServices.DataModel.Chat.ConversationRoute;
import de.velvetec.flirtwiese.DataServices.DataModel.Chat.Message;
import de.velvetec.flirtwiese.DataServices.DataModel.Gift;
import de.velvetec.flirtwiese.DataServices.DataModel.ImageDescription;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.Utils.IImageHelper;
import de.velvetec.flirtwiese.Utils.IUtilsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import net.talrelia.helper.HelperFactory;
import net.talrelia.helper.IContextHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class ConversationListAdapter extends BaseAutoLoadAdapter<ConversationListAdapter.ViewHolder> {

   private LayoutInflater _inflater;
   private IConversationListCallback _fragmentListener;
   private ConversationRoute[] _conversationList;
   private int _maxCountOfElements;

   /**
    * Zeigt hoechstens maxCountOfElements Eintraege an (0 = unbegrenzt).
    */
   public ConversationListAdapter(LayoutInflater inflater, IConversationListCallback fragmentListener, int maxCountOfElements) {
      _inflater = inflater;
      _fragmentListener = fragmentListener;
      _maxCountOfElements = maxCountOfElements;
   }

   public ConversationListAdapter(LayoutInflater inflater, IConversationListCallback fragmentListener) {
      _inflater = inflater;
      _fragmentListener = fragmentListener;
   }

   @Override
   public ConversationListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = _inflater.inflate(R.layout.lov_chatview_list_item, null);
      return new ViewHolder(itemView);
   }

   @Override
   public void onBindAutoLoadViewHolder(final ConversationListAdapter.ViewHolder holder, final int position) {
      if (_conversationList == null || _conversationList.length <= 0 || position >= _conversationList.length) { return; }

      final ConversationRoute currentConversation = _conversationList[position];
      if (currentConversation != null) {
         TextView usernameTextView = (TextView) holder.itemView.findViewById(R.id.chatview_list_item_username_textview);
         CircleImageView conversationProfileImageView = (CircleImageView) holder.itemView.findViewById(R.id.chatview_list_item_user_image_view);
         _displayUserProfileImage(conversationProfileImageView, currentConversation, usernameTextView);

         Conversation conversation = currentConversation.getConversation();
         if (conversation != null) {
            _displayMessage(currentConversation, conversation, holder);

            IUtilsHelper utilsHelper = HelperFactory.getInstance().getService(IUtilsHelper.class);
            TextView messageTimeTextView = (TextView) holder.itemView.findViewById(R.id.chatview_list_item_message_time_textview);
            Date lastMessageAt = conversation.getLastMessageAt();
            messageTimeTextView.setText(utilsHelper.stringify(lastMessageAt));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  _fragmentListener.openConversation(currentConversation);
               }
            });
         }
      }

      if (position == 0) {
         FrameLayout divider = (FrameLayout) holder.itemView.findViewById(R.id.chatview_list_item_divider);
         assert divider != null;
         divider.setVisibility(View.GONE);
      }
      else {
         FrameLayout divider = (FrameLayout) holder.itemView.findViewById(R.id.chatview_list_item_divider);
         assert divider != null;
         divider.setVisibility(View.VISIBLE);
      }
   }

   private void _displayMessage(final ConversationRoute currentConversation, final Conversation conversation, ViewHolder holder) {
      IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
      IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
      TextView view = (TextView) holder.itemView.findViewById(R.id.chatview_list_item_username_textview);
      TextView chatmessageTextView = (TextView) holder.itemView.findViewById(R.id.chatview_list_item_chatmessage_preview_textview);
      ImageView chatmessageImageView = (ImageView) holder.itemView.findViewById(R.id.chatview_list_item_chatmessage_preview_imageview);

      Message lastMessage = conversation.getLastMessage();
      if (lastMessage != null) {
         int messageType = lastMessage.getType();
         String messageContent = lastMessage.getMessage();
         if (messageType == 0) {
            chatmessageTextView.setVisibility(View.VISIBLE);
            chatmessageTextView.setText(messageContent);
            chatmessageImageView.setVisibility(View.GONE);
         }
         else if (messageType == 1) {
            chatmessageTextView.setVisibility(View.GONE);
            chatmessageImageView.setVisibility(View.VISIBLE);
            Gift gift = flirtDataService.getGiftById(messageContent);
            if (gift != null) {
               String imageUrl = gift.getImageUrl();
               imageHelper.displayImageInImageView(imageUrl, chatmessageImageView);
            }
         }
      }
      else {
         _markAsRead(holder);
         return;
      }

      if (currentConversation.getLastReadAt() != null && conversation.getLastMessageAt() != null) {
         if (currentConversation.getLastReadAt().before(conversation.getLastMessageAt())) {
            if (conversation.getLastMessage().getFromUser() != null && conversation.getLastMessage().getFromUser().getProfileId() == flirtDataService.getCurrentUser().getProfileId()) {
               _markAsRead(holder);
            }
            else {
               _markAsUnread(holder);
            }
         }
         else {
            _markAsRead(holder);
         }
      }
      else if (currentConversation.getLastReadAt() == null) {
         if (conversation.getLastMessage().getFromUser() != null && conversation.getLastMessage().getFromUser().getProfileId() == flirtDataService.getCurrentUser().getProfileId()) {
            _markAsRead(holder);
         }
         else {
            _markAsUnread(holder);
         }
      }
      else {
         if (conversation.getLastMessage().getFromUser() != null && conversation.getLastMessage().getFromUser().getProfileId() == flirtDataService.getCurrentUser().getProfileId()) {
            _markAsUnread(holder);
         }
         else {
            _markAsRead(holder);
         }
      }
   }

   private void _markAsRead(ViewHolder holder) {
      TextView usernameTextView = (TextView) holder.itemView.findViewById(R.id.chatview_list_item_username_textview);
      TextView chatmessageTextView = (TextView) holder.itemView.findViewById(R.id.chatview_list_item_chatmessage_preview_textview);
      IContextHelper contextHelper = HelperFactory.getInstance().getService(IContextHelper.class);

      Typeface typefaceText = Typeface.createFromAsset(contextHelper.getContext().getAssets(), "fonts/SourceSansPro-Regular.otf");
      Typeface typefaceUsername = Typeface.createFromAsset(contextHelper.getContext().getAssets(), "fonts/SourceSansPro-Semibold.otf");
      CalligraphyUtils.applyFontToTextView(chatmessageTextView, typefaceText);
      CalligraphyUtils.applyFontToTextView(usernameTextView, typefaceUsername);

      Context context = contextHelper.getContext();
      if (context != null) {
         int color = ContextCompat.getColor(context, R.color.lov_color_light_gray);
         chatmessageTextView.setTextColor(color);
         color = ContextCompat.getColor(context, R.color.lov_color_main_cta);
         usernameTextView.setTextColor(color);
      }
   }

   private void _markAsUnread(ViewHolder holder) {
      TextView usernameTextView = (TextView) holder.itemView.findViewById(R.id.chatview_list_item_username_textview);
      TextView chatmessageTextView = (TextView) holder.itemView.findViewById(R.id.chatview_list_item_chatmessage_preview_textview);
      IContextHelper contextHelper = HelperFactory.getInstance().getService(IContextHelper.class);
      Typeface typeface = Typeface.createFromAsset(contextHelper.getContext().getAssets(), "fonts/SourceSansPro-Bold.otf");
      CalligraphyUtils.applyFontToTextView(chatmessageTextView, typeface);
      CalligraphyUtils.applyFontToTextView(usernameTextView, typeface);

      Context context = contextHelper.getContext();
      if (context != null) {
         int color = ContextCompat.getColor(context, R.color.lov_color_main_cta);
         usernameTextView.setTextColor(color);
      }
   }

   private void _displayUserProfileImage(CircleImageView conversationProfileImageView, ConversationRoute currentConversation, TextView usernameTextView) {
      IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
      final UserProfile withUserProfile = currentConversation.getWithUserProfile();
      if (withUserProfile != null) {
         String username = withUserProfile.getUsername();
         usernameTextView.setText(username);

         ImageDescription imageDescription = withUserProfile.getImageDescription();
         if (imageDescription != null) {
            String userProfileImageUrl = imageDescription.getImageSquareMediumURL();
            imageHelper.displayImageInImageView(userProfileImageUrl, conversationProfileImageView);
         }
      }
   }

   @Override
   public int getItemCount() {
      int returnValue = 0;
      if (_conversationList != null) {
         if (_maxCountOfElements != 0 && _maxCountOfElements < _conversationList.length) {
            returnValue = _maxCountOfElements;
         }
         else {
            returnValue = _conversationList.length;
         }
      }
      return returnValue;
   }

   class ViewHolder extends RecyclerView.ViewHolder {
      // This constructor adds the whole itemView to the Holder, gives us access to the parts like image, name, etc.
      public ViewHolder(View itemView) {
         super(itemView);
      }
   }

   public void updateList(ConversationRoute[] conversations) {
      ArrayList<ConversationRoute> tmp = new ArrayList<>();
      for (ConversationRoute element : conversations) {
         tmp.add(element);
      }
      Collections.sort(tmp, new Comparator<ConversationRoute>() {
         @Override
         public int compare(ConversationRoute lhs, ConversationRoute rhs) {
            Date lastMessageAt = rhs.getConversation().getLastMessageAt();
            Date lhsLastMessageDate = lhs.getConversation().getLastMessageAt();
            return ((lastMessageAt != null && lhsLastMessageDate != null) ? (lhsLastMessageDate.compareTo(lastMessageAt) * -1) : (lhsLastMessageDate == null ? 1 : 0) - (lastMessageAt == null ? 1 : 0));
         }
      });
      int index = 0;
      for (ConversationRoute element : tmp) {
         conversations[index] = tmp.get(index);
         index++;
      }
      _conversationList = conversations.clone();
      notifyDataSetChanged();
   }

   public interface IConversationListCallback {
      void openConversation(ConversationRoute conversation);
   }

}
