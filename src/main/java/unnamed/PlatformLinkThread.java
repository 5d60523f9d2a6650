/*
 * Calls the MIDlet's platformRequest with GameCanvas.gmgUrl on its own thread, dropping any
 * exception.
 */
package unnamed;

import demo.MainMIDlet;

final class PlatformLinkThread extends Thread{

    public final void run() {
        try {
            MainMIDlet.getInstance().platformRequest(GameCanvas.gmgUrl);
        }
        catch (Exception e) {}
    }
}
