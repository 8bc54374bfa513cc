/*
 * Supplies chat messages to a RecyclerView, newest first. updateList sorts the incoming array by
 * creation date in descending order and writes that order back into the caller's array. It then
 * keeps a clone of the array and requests a full redraw. Each row is a ChatMessageViewHolder that
 * renders its message with the stored context.
 */
package de.velvetec.flirtwiese.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.velvetec.flirtwiese.DataServices.DataModel.Chat.Message;
import de.velvetec.flirtwiese.UserInterface.Chat.ChatMessageViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ConversationMessagesListAdapter extends RecyclerView.Adapter<ChatMessageViewHolder>
{
  //region Member Declaration
  private Context _context;
  private LayoutInflater _inflater;
  /**
   * Stays null until updateList runs, so getItemCount reports zero rows before the first update.
   */
  private Message[] _messages;
  //endregion

  //region Constructor(s)
  public ConversationMessagesListAdapter(LayoutInflater inflater, Context context)
  {
    _inflater = inflater;
    _context  = context;
  }
  //endregion

  //region  Overridden RecyclerView.Adapter Method
  @Override
  public ChatMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    return new ChatMessageViewHolder(_inflater);
  }

  @Override
  public void onBindViewHolder(ChatMessageViewHolder holder, int position)
  {
    Message currentMessage = _messages[position];
    holder.showMessage(currentMessage, _context);
  }

  @Override
  public int getItemCount()
  {
    return (_messages!=null) ? _messages.length : 0;
  }
  //endregion

  //region Public Methods
  public void updateList(Message[] messages)
  {
    //-- sort it
    ArrayList<Message> tmp = new ArrayList<>();
    // The array must not be null, since the loop reads it without a check.
    for (Message element : messages)
    {
      tmp.add(element);
    }
    Collections.sort(tmp, new Comparator<Message>()
    {
      @Override
      public int compare(Message lhs, Message rhs)
      {
        // Negating the comparison reverses the ascending order, so a message created later sorts
        // before an earlier one.
        return lhs.getDateCreatedAt().compareTo(rhs.getDateCreatedAt())*-1;
      }
    });

    int index = 0;
    for (Message message : tmp)
    {
      // Overwrites the caller's array in place, so the caller also sees the sorted order.
      messages[index] = tmp.get(index);
      index++;
    }

    _messages = messages.clone();
    notifyDataSetChanged();
  }
  //endregion
}
