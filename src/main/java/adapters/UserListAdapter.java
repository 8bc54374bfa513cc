/*
 * Shows the UserListCache list of one list type, read fresh on every count and bind, so the rows
 * follow the cache only after a notify call.
 */
package adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.constants.Identifiers.UserListTypeIdentifier;

import java.util.List;

import data.UserListCache;

/**
 * A user list from the {@link UserListCache}, one row with the user's name each; a tap on a row
 * goes to the listener.
 */
public class UserListAdapter extends RecyclerView.Adapter<TextItemHolder>
{
  /** Told which user was tapped. */
  public interface OnUserClickListener
  {
    void onUserClick(UserProfile user);
  }

  private final Context context;
  private final UserListTypeIdentifier listType;
  private final OnUserClickListener listener;

  public UserListAdapter(Context context, UserListTypeIdentifier listType, OnUserClickListener listener)
  {
    this.context = context;
    this.listType = listType;
    this.listener = listener;
  }

  private List<UserProfile> users()
  {
    // The list type chosen at construction decides which cached list is shown.
    return UserListCache.getInstance().getList(listType);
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
    // The profile is captured at bind time, so a tap reports this user even if the cached list has
    // since changed order.
    UserProfile user = users().get(position);
    holder.text.setText(user.getDisplayName());
    // A null listener passed to the constructor would throw here on tap.
    holder.itemView.setOnClickListener(v -> listener.onUserClick(user));
  }

  @Override
  public int getItemCount()
  {
    List<UserProfile> users = users();
    // A null cached list counts as empty.
    return users == null ? 0 : users.size();
  }
}
