/*
 * Callback registered per command id; returning true from handle unregisters it after that call.
 */
package calnenix.command;

public interface CommandHandler {
    boolean handle(ServerCommand original, boolean success);
}
