package app.zennorio.dialog;

/**
 * Marker type with no methods; callers cast it to ZennoRioModel to reach behaviour.
 */
public interface SaasListener {
}
