/*
 * Makes a deep copy by writing the object into an in-memory byte array with Java serialization and
 * reading it back; transient fields come back with their default values.
 */
package utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Deep copies of serializable objects.
 */
public class ObjectCopier
{
  private ObjectCopier()
  {
  }

  /** A deep copy made by serializing and reading back the object; null if that fails. */
  public static Object copy(Serializable object)
  {
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      // The writer is closed before reading so that its buffered bytes reach the byte array;
      // reading any earlier would see a cut-off stream.
      try (ObjectOutputStream out = new ObjectOutputStream(bytes))
      {
        out.writeObject(object);
      }
      try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())))
      {
        return in.readObject();
      }
    } catch (Exception e)
    {
      // Any failure, such as a non-serializable object in the graph, is logged and gives null, so
      // callers must check for null.
      Log2.Logger.error("ObjectCopier", e.getMessage(), e);
      return null;
    }
  }
}
