/*
 * Contract for receiving an event delivered as a DataBuffer.
 */
package game2;

public interface EventListener
{
    void onEvent(DataBuffer event);
}
