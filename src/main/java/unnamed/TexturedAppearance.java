/*
 * Builds an M3G Appearance from an optional texture file and integer codes for shading, texture
 * blending, compositing and culling. The constructor creates the Appearance first, then attaches
 * the texture and its blend mode, then the compositing mode, then a PolygonMode. setCulling works
 * on that same PolygonMode in place. The getters return the codes exactly as stored, even when a
 * code matched no case and no blending was changed.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;

public final class TexturedAppearance extends Material
{
    private Appearance appearance;
    private int textureMode;
    private int compositeMode;

    public TexturedAppearance(int shading, String textureFile, int texture_mode, int composite_mode, int culling)
    {
        appearance = new Appearance();

        if (textureFile != null)
        {
            try
            {
                // A failure anywhere in loading the image or building the texture is printed and
                // leaves the appearance with no texture on unit 0.
                Image image = Image.createImage(textureFile);
                Texture2D tex = new Texture2D(new Image2D(Image2D.RGBA, image));
                appearance.setTexture(0, tex);
                setTextureMode(texture_mode);
            }
            catch (Exception e)
            {
                System.out.println("Failed to create texture. Error: " + e);
                e.printStackTrace();
            }
        }

        setCompositeMode(composite_mode);
        PolygonMode polygonMode = new PolygonMode();
        polygonMode.setPerspectiveCorrectionEnable(true);

        // Culling codes are 0 back, 1 front and 2 none. Any other value leaves the PolygonMode at
        // its default.
        if (culling == 0)
        {
            polygonMode.setCulling(PolygonMode.CULL_BACK);
        }
        else if (culling == 1)
        {
            polygonMode.setCulling(PolygonMode.CULL_FRONT);
        }
        else if (culling == 2)
        {
            polygonMode.setCulling(PolygonMode.CULL_NONE);
        }

        // Only code 1 gives smooth shading. Every other value gives flat shading.
        if (shading == 1)
        {
            polygonMode.setShading(PolygonMode.SHADE_SMOOTH);
        }
        else
        {
            polygonMode.setShading(PolygonMode.SHADE_FLAT);
        }

        appearance.setPolygonMode(polygonMode);
    }

    public final Object getAppearance()
    {
        return appearance;
    }

    public final int getTextureMode()
    {
        return textureMode;
    }

    /**
     * Expects a texture on unit 0, as the constructor attaches. Codes 0 to 3 pick replace, blend,
     * add or modulate. Any other code is still stored but keeps the current blending. Each call
     * also resets wrapping to clamp and filtering to the nearest texel of the base level.
     */
    public final void setTextureMode(int newTextureMode)
    {
        Texture2D tex = appearance.getTexture(0);
        textureMode = newTextureMode;

        switch (textureMode)
        {
            case 0:
                tex.setBlending(Texture2D.FUNC_REPLACE);
                break;

            case 1:
                tex.setBlending(Texture2D.FUNC_BLEND);
                break;

            case 2:
                tex.setBlending(Texture2D.FUNC_ADD);
                break;

            case 3:
                tex.setBlending(Texture2D.FUNC_MODULATE);
        }

        tex.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
        tex.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
    }

    public final int getCompositeMode()
    {
        return compositeMode;
    }

    /**
     * Reuses the Appearance's CompositingMode, creating and attaching one on the first call. Codes
     * 0 to 4 select replace, alpha, additive alpha, modulate and double modulate. Other codes are
     * stored but change no blending.
     */
    public final void setCompositeMode(int newCompositeMode)
    {
        compositeMode = newCompositeMode;
        CompositingMode cm;

        if ((cm = appearance.getCompositingMode()) == null)
        {
            cm = new CompositingMode();
            appearance.setCompositingMode(cm);
        }

        switch (compositeMode)
        {
            case 0:
                cm.setBlending(CompositingMode.REPLACE);
                break;

            case 1:
                cm.setBlending(CompositingMode.ALPHA);
                break;

            case 2:
                cm.setBlending(CompositingMode.ALPHA_ADD);
                break;

            case 3:
                cm.setBlending(CompositingMode.MODULATE);
                break;

            case 4:
                cm.setBlending(CompositingMode.MODULATE_X2);
        }
    }

    /**
     * Uses the same culling codes as the constructor. Unknown codes are ignored.
     */
    public final void setCulling(int culling)
    {
        if (culling == 0)
        {
            appearance.getPolygonMode().setCulling(PolygonMode.CULL_BACK);
        }
        else if (culling == 1)
        {
            appearance.getPolygonMode().setCulling(PolygonMode.CULL_FRONT);
        }
        else if (culling == 2)
        {
            appearance.getPolygonMode().setCulling(PolygonMode.CULL_NONE);
        }
    }
}
