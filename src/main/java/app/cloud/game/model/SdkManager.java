package app.cloud.game.model;

/**
 * Placeholder the presenter holds for the streaming SDK; the SDK itself is reached through
 * HmcpManager.
 */
public class SdkManager {
}
