package game5;

/**
 * Callbacks for the start of a spin, its result data and its end.
 */
public interface ConnectionListener {
   void onStart();

   void onResult(Packet buffer);

   void onStop();
}
