package unnamed;

import demo.MainMIDlet;

import javax.microedition.midlet.MIDlet;

/**
 * Opens GameCanvas.gmgUrl through the platform on a separate thread; any failure is ignored.
 */
final class PlatformLinkThread extends Thread{

    public final void run() {
        try {
            ((MIDlet) MainMIDlet.getInstance()).platformRequest(GameCanvas.gmgUrl);
            return;
        }
        catch (Exception e) { return;}
    }
}
