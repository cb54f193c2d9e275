// Replacement for the LDNetDiagno network diagnosis library (no registry serves it): its listener.
package LDNetDiagnoService;

public interface LDNetDiagnoListener {
    /** The whole log, once the diagnosis is over. */
    void OnNetDiagnoFinished(String log);

    /** Each step's lines, as the diagnosis goes. */
    void OnNetDiagnoUpdated(String log);
}
