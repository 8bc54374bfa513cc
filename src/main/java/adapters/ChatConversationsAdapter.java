/*
 * Reads the conversation list fresh from the UserListCache singleton on every count and bind
 * instead of keeping a copy. The list shown changes only after the adapter is told through a
 * notify call.
 */
package adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapp.DataServices.DataModel.Chat.ConversationResponse;

import java.util.List;

import data.UserListCache;

/**
 * The chat conversations from the {@link UserListCache}, one row with the partner's name each.
 */
public class ChatConversationsAdapter extends RecyclerView.Adapter<TextItemHolder>
{
  private final Context context;

  public ChatConversationsAdapter(Context context)
  {
    this.context = context;
  }

  @NonNull
  @Override
  public TextItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
  {
    return new TextItemHolder(parent);
  }

  @Override
  public void onBindViewHolder(@NonNull TextItemHolder holder, int position)
  {
    // Assumes the cached list still holds this position; a list that shrank without a notify call
    // makes get throw.
    holder.text.setText(UserListCache.getInstance().getChatConversations().get(position).getDisplayName());
  }

  @Override
  public int getItemCount()
  {
    List<ConversationResponse> conversations = UserListCache.getInstance().getChatConversations();
    // A null list counts as empty, so no rows are created.
    return conversations == null ? 0 : conversations.size();
  }
}
