/*
 * Callback interface with start, close and ByteBuffer result notifications.
 */
package game6;

public interface ActionListener
{
  void onStart();
  
  void onResult( ByteBuffer bytebuffer );
  
  void onClose();
}
