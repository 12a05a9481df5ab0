/*
 * Declares one method that callers invoke with a StreamBuffer to process.
 */
package game4;

public interface Callback {

    void handle(StreamBuffer buffer);

}
