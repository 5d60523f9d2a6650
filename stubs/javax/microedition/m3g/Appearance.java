/*
 * Stand-in for JSR 184 (javax.microedition.m3g.Appearance), which no registry serves: not a renderer, it
 * keeps what it is given, with the members that this project calls.
 */
package javax.microedition.m3g;

public class Appearance {

    /**
     * Two texture units here; in JSR 184 the device sets how many.
     */
    private final Texture2D[] textures = new Texture2D[2];
    private CompositingMode compositingMode;
    private PolygonMode polygonMode;

    public void setTexture(int index, Texture2D texture) {
        textures[index] = texture;
    }

    public Texture2D getTexture(int index) {
        return textures[index];
    }

    public void setCompositingMode(CompositingMode compositingMode) {
        this.compositingMode = compositingMode;
    }

    public CompositingMode getCompositingMode() {
        return compositingMode;
    }

    public void setPolygonMode(PolygonMode polygonMode) {
        this.polygonMode = polygonMode;
    }

    public PolygonMode getPolygonMode() {
        return polygonMode;
    }
}
