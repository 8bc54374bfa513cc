/*
 * Carries one event id across Android parcels: writeToParcel writes the id as a single string, and
 * the protected Parcel constructor, reached through CREATOR, reads it back in the same order.
 */
package com.example.myapp.Analytics;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An analytics event that a marketing message defines; its id is the key it is stored under.
 */
public class EventDefinition implements Parcelable
{
  private String id;

  public EventDefinition()
  {
  }

  protected EventDefinition(Parcel in)
  {
    // Must read exactly what writeToParcel writes, in the same order; a null id comes back as
    // null.
    id = in.readString();
  }

  public void setId(String id)
  {
    this.id = id;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(id);
  }

  @Override
  public int describeContents()
  {
    // Returns 0 because the parcel holds only a string and no file descriptors.
    return 0;
  }

  public static final Creator<EventDefinition> CREATOR = new Creator<EventDefinition>()
  {
    @Override
    public EventDefinition createFromParcel(Parcel in)
    {
      return new EventDefinition(in);
    }

    @Override
    public EventDefinition[] newArray(int size)
    {
      return new EventDefinition[size];
    }
  };
}
